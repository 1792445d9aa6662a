/*
 * Holds a progress bar design. It parses the range, the end colors and a text-visibility flag from
 * "@" keys, and hands every other key to the SQL-text component base. The defaults give a 0 to 100
 * range drawn green at both ends.
 */
package com.tz.model;

import android.graphics.Color;

import com.google.gson.JsonElement;

public class TZProgressBarDesign extends TZComponentWithSqlTextDesign {
    public double ProgressMin = 0;
    public double ProgressMax = 100;
    public int ProgressMinColor = Color.GREEN;
    public int ProgressMaxColor = Color.GREEN;
    public boolean ShowProgressText = true;
    public TZProgressBarDesign() {
        super(EnumComponentType.TZProgressBar);
    }

    @Override
    protected void _parse_key_value(String key, JsonElement value) {
        if (key.equals("@ProgressMin")) {
            this.ProgressMin = value.getAsDouble();
        } else if (key.equals("@ProgressMax")) {
            this.ProgressMax = value.getAsDouble();
        } else if (key.equals("@ProgressMinColor")) {
            // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a known color name, and throws
            // IllegalArgumentException on any other text; that exception leaves this method.
            this.ProgressMinColor = Color.parseColor(value.getAsString());
        } else if (key.equals("@ProgressMaxColor")) {
            this.ProgressMaxColor = Color.parseColor(value.getAsString());
        } else if (key.equals("@ShowProgressText")) {
            this.ShowProgressText = value.getAsBoolean();
        }  else {
            super._parse_key_value(key, value);
        }
    }

}
