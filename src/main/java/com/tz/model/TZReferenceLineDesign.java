/*
 * Reads one reference line's settings from a JSON object: color, width, a fixed position value or
 * SQL text for the position, and a centering flag. It returns false and changes nothing when the
 * element is null or is not an object. Unknown keys and null values are skipped.
 */
package com.tz.model;

import android.graphics.Color;

import com.google.gson.JsonElement;

import java.util.Map;

public class TZReferenceLineDesign {
    public int line_color = Color.BLACK;
    /**
     * Has no initializer, so the width is 0 until "line_width" is parsed.
     */
    public float line_width;
    public String position_value = "";
    public String position_sql = "";
    public boolean position_center = false;

    //parse
    public boolean ParseJson(JsonElement json) {
        if (null != json && json.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                String key = entry.getKey();
                JsonElement value = entry.getValue();
                if (value.isJsonNull()) {
                    continue;
                }

                if (key.equals("line_width")) {
                    this.line_width = value.getAsFloat();
                } else if (key.equals("line_color")) {
                    // Unparsable color text throws here and stops the loop; keys already read stay
                    // applied.
                    this.line_color =  Color.parseColor(value.getAsString());
                } else if (key.equals("position_value")) {
                    this.position_value =  value.getAsString();
                }  else if (key.equals("position_sql")) {
                    this.position_sql =  value.getAsString();
                } else if (key.equals("position_center")) {
                    this.position_center =  value.getAsBoolean();
                }
            }
            return true;
        } else {
            return false;
        }
    }
}
