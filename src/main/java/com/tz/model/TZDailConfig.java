/*
 * Holds a dial's value range and colours read from a JSON object; ParseJson sets only the keys
 * present and leaves the defaults for the rest.
 */
package com.tz.model;

import android.graphics.Color;

import com.google.gson.JsonElement;
import com.tz.util.TZSqliteValueUtil;

import java.util.Map;

public class TZDailConfig {

    /**
     * Null until a "min" or "max" key is parsed; each is read from the value's string form.
     */
    public Double dmin = null;
    public Double dmax = null;
    public int foreground_color = Color.DKGRAY;
    public int background_color = Color.DKGRAY;

    /**
     * Returns false only for a null or non-object element. JSON nulls and unknown keys are
     * skipped, and a colour string that Color.parseColor cannot read throws
     * IllegalArgumentException.
     */
    public boolean ParseJson(JsonElement json) {
        boolean success = false;
        if (json != null && json.isJsonObject()) {
            success = true;
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                String key = entry.getKey();

                JsonElement value = entry.getValue();
                if (value.isJsonNull())
                    continue;

                if (key.equals("min")) {
                    dmin = TZSqliteValueUtil.s_ValueToDouble(value.getAsString());
                } else if (key.equals("max")) {
                    dmax = TZSqliteValueUtil.s_ValueToDouble(value.getAsString());
                } else if (key.equals("foreground_color")) {
                    foreground_color = Color.parseColor(value.getAsString());
                } else if (key.equals("background_color")) {
                    background_color = Color.parseColor(value.getAsString());
                }
            }
        }
        return success;
    }
}
