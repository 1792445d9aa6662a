/*
 * Parses a multi-text chart design: "@Text" sets the text, and every other key goes to both the
 * text style and the chart base parser, so one key can set values in each.
 */
package com.tz.model;

import com.google.gson.JsonElement;

public class TZMultiTextDesign extends TZChartBaseDesign {
    public String Text = "";
    public TZTextStyle text_style = new TZTextStyle();
    public TZMultiTextDesign() {
        super(EnumComponentType.TZMultiText);
    }

    @Override
    protected void _parse_key_value(String key, JsonElement value) {
        if (key.equals("@Text")) {
            this.Text = value.getAsString();
        }else {
            text_style.ParseKeyValue(key, value);
            super._parse_key_value(key, value);
        }
    }

}
