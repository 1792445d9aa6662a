/*
 * Holds one section-image rule read from a JSON object: an image reference plus lower and upper
 * bounds, kept both as the raw strings and as nullable doubles. ParseJson fills these fields from
 * matching keys and skips JSON nulls and unknown keys. TZSectionImageDesignContainer matches
 * numbers against dmin and dmax, and strings against min and max.
 */
package com.tz.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tz.util.TZSqliteValueUtil;

import java.util.Map;

public class TZSectionImageDesign {
    public  TZSectionImageDesign(){
        image = "";
        min = "";
        max = "";
        dmin = null;
        dmax = null;
    }
    public String image;
    // 最小量
    public String min;
    // 最大量
    public String max;
    // 最小量
    public Double dmin;
    // 最大量
    public Double dmax;

    /**
     * Returns false only when the element is null or not an object. An object with none of the
     * keys still returns true and keeps the empty defaults.
     */
    public boolean ParseJson(JsonElement je_config){
        if(je_config == null || !je_config.isJsonObject()) return false;
        JsonObject jo_tech = je_config.getAsJsonObject();
        for(Map.Entry<String, JsonElement> entry : jo_tech.entrySet()){
            String key = entry.getKey();
            JsonElement je_value = entry.getValue();
            if(je_value.isJsonNull()) continue;

            if(key.equals("image")) {
                image = je_value.getAsString();
            } else if(key.equals("min")) {
                min = je_value.getAsString();
                // The text form is kept for exact string matching and the double for range checks.
                // When the conversion gives null, the container treats that side as having no
                // bound.
                dmin = TZSqliteValueUtil.s_ValueToNullableDouble(min);
            } else if(key.equals("max")) {
                max = je_value.getAsString();
                dmax = TZSqliteValueUtil.s_ValueToNullableDouble(max);
            }
        }
        return true;
    }
}
