/*
 * Gson adapter that turns a JSON element into a Date by handing its string form to
 * TZDateTimeUtil.s_json_string_to_datetime.
 */
package com.tz.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Reads the web API's date texts back (see TZDateTimeUtil.s_json_string_to_datetime).
 */
public class WebDateDeserializer implements JsonDeserializer<Date> {

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // All parsing is left to TZDateTimeUtil; an element that is not a JSON primitive makes
        // getAsString throw before that call.
        return TZDateTimeUtil.s_json_string_to_datetime(json.getAsString());
    }
}
