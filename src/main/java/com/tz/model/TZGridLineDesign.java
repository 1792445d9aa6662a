/*
 * Describes a grid-line component: line width, colour, background and the counts of horizontal and
 * vertical lines, read from "@"-prefixed keys, with other keys passed to the base class.
 */
package com.tz.model;

import android.graphics.Color;

import com.google.gson.JsonElement;

public class TZGridLineDesign extends TZComponentDesign {
    public TZGridLineDesign() {
        super(EnumComponentType.TZGridLine);
        // The inherited border thicknesses are zeroed, so the component starts with no border.
        TZComponentDesign _this = this;
        _this.BorderThicknessLeft = 0;
        _this.BorderThicknessTop = 0;
        _this.BorderThicknessRight = 0;
        _this.BorderThicknessBottom = 0;
    }

    public float GridLineWidth = 1.0f;
    public int GridLineColor = Color.BLACK;
    public int H_Line = 4;
    public int V_Line = 4;
    public int Background = Color.TRANSPARENT;

    @Override
    protected void _parse_key_value(String key, JsonElement value) {
        if (key.equals("@GridLineWidth")) {
            GridLineWidth = value.getAsFloat();
        } else if (key.equals("@GridLineColor")) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot read.
            GridLineColor = Color.parseColor(value.getAsString());
        } else if (key.equals("@H_Line")) {
            H_Line = value.getAsInt();
        } else if (key.equals("@V_Line")) {
            V_Line = value.getAsInt();
        } else if (key.equals("@V_Line")) {
            V_Line = value.getAsInt();
        } else if (key.equals("@Background")) {
            Background = Color.parseColor(value.getAsString());
        } else {
            super._parse_key_value(key, value);
        }
    }
}
