package com.tz.model;

import com.google.gson.JsonElement;

import java.util.Map;

/**
 * A field's "column_power": the cid path of the users who may see the column.
 */
public class TZColumnPowerModel {
    public String cid_path = "";

    /**
     * False when e is not a JSON object.
     */
    public boolean ParseJson(JsonElement e) {
        if (e == null || !e.isJsonObject()) {
            return false;
        }
        for (Map.Entry<String, JsonElement> kv : e.getAsJsonObject().entrySet()) {
            if (kv.getKey().equals("cid_path") && !kv.getValue().isJsonNull()) {
                cid_path = kv.getValue().getAsString();
            }
        }
        return true;
    }
}
