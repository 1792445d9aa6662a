/*
 * Gson adapter that writes each Date as a JSON string produced by the formatter from
 * TZUtil.s_create_rfc3339_formatter.
 */
package com.tz.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Writes dates in the web API form "yyyy-MM-ddTHH:mm:ss" (GMT+8).
 */
public class WebDateSerializer implements JsonSerializer<Date> {

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        // A new formatter is created on every call, so calls share no formatter state.
        return new JsonPrimitive(TZUtil.s_create_rfc3339_formatter().format(src));
    }
}
