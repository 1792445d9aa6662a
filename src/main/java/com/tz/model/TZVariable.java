/*
 * Holds one variable definition read from a JSON object: its name, type, default input and data
 * input, all as strings. ParseJson skips null values and passes each key to _parse_key_value,
 * which sets the matching field and ignores the rest. It returns false only when given null or a
 * non-object.
 */
package com.tz.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public class TZVariable {
    public TZVariable(){
        Name = "";
        Type = "";
        DefaultInput = "";
        DataInput = "";
    }

    public String Name;
    public String Type;
    public String DefaultInput;
    public String DataInput;

    public boolean ParseJson(JsonElement je_config){
        if(je_config == null || !je_config.isJsonObject()) return false;
        JsonObject jo_tech = je_config.getAsJsonObject();
        for(Map.Entry<String, JsonElement> entry : jo_tech.entrySet()){
            String key = entry.getKey();
            JsonElement je_value = entry.getValue();
            if(je_value.isJsonNull()) continue;

            _parse_key_value(key, je_value);
        }
        return true;
    }

    void _parse_key_value(String key, JsonElement je_value) {
        // getAsString also accepts number and boolean primitives, so a Type of 1 is stored as "1".
        // An array or object value throws.
        if(key.equals("Name")) {
            this.Name = je_value.getAsString();
        }else if(key.equals("Type")) {
            this.Type = je_value.getAsString();
        }else if(key.equals("DefaultInput")) {
            this.DefaultInput = je_value.getAsString();
        }else if(key.equals("DataInput")) {
            this.DataInput = je_value.getAsString();
        }
    }
}
