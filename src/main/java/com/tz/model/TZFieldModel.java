/*
 * Reads one field's settings from JSON: its names, declared type and the SQLite storage type
 * derived from it, an expression, a custom error value and a column path. After the keys are read,
 * ParseJson fills a missing name or display name from the other and trims the expression.
 * GetCustomErrorValue later reformats the error value to match the storage type.
 */
package com.tz.model;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.tz.util.EnumSqliteFieldType;
import com.tz.util.TZSqliteValueUtil;
import com.tz.util.TZUtil;

import java.util.Map;

public class TZFieldModel {

    public String name = "";
    public String display_name = "";
    public String type_name = "String";
    public EnumSqliteFieldType db_field_type = EnumSqliteFieldType.TEXT;
    public boolean x_field = false;
    public String expression = "";
    public String custom_error_value = "";//将计算表达式的出错值，用户定义
    public String column_power = "";//语句所在行的cid路径

    public String getShowName() {
        return !TextUtils.isEmpty(display_name) ? display_name : name;
    }

    /**
     * Parses the stored text by db_field_type and returns its string form. Text and byte-array
     * types keep it unchanged, REAL turns "3" into "3.0", and other types parse an integer, so
     * "7.5" fails. An empty value or any parse failure returns an empty string.
     */
    public String GetCustomErrorValue() {
        String value;
        if (TextUtils.isEmpty(custom_error_value))
            value = "";
        else {
            value = "";
            try {
                Object parsed;
                if (db_field_type == EnumSqliteFieldType.TEXT || db_field_type == EnumSqliteFieldType.BYTEARRAY)
                    parsed = custom_error_value;
                else if (db_field_type == EnumSqliteFieldType.REAL)
                    parsed = Double.parseDouble(custom_error_value);
                else
                    parsed = Integer.parseInt(custom_error_value);
                value = parsed.toString();
            } catch (Exception ignored) {
                //忽略错误
            }
        }
        return value;
    }

    @SuppressWarnings("ConstantConditions")
    public boolean ParseJson(JsonElement json) {
        boolean success = false;
        if (json != null && json.isJsonObject()) {
            success = true;
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                String key = entry.getKey();

                JsonElement value = entry.getValue();
                if (value.isJsonNull())
                    continue;

                _parse_key_value(key, value);
            }
            // Each name falls back to the other, so both stay empty only when neither key was
            // given.
            if (TextUtils.isEmpty(name))
                name = display_name;
            if (TextUtils.isEmpty(display_name))
                display_name = name;

            // Strips one leading "return " (7 is its length) and one trailing ";", so "return
            // a+b;" becomes "a+b".
            if (expression.startsWith("return "))
                expression = TZUtil.mid(7, expression);
            if (expression.endsWith(";"))
                expression = TZUtil.left(expression.length() - 1, expression);
        }
        return success;
    }

    void _parse_key_value(String key, JsonElement value) {
        if (key.equals("name")) {
            name = value.getAsString();
        } else if (key.equals("display_name")) {
            display_name = value.getAsString();
        } else if (key.equals("type_name")) {
            // type_name keeps the raw string, and db_field_type is the SQLite type derived from
            // it.
            type_name = value.getAsString();
            db_field_type = TZSqliteValueUtil.s_ConfigTypeToSqliteFieldType(value.getAsString());
        } else if (key.equals("x_field")) {
            x_field = value.getAsBoolean();
        } else if (key.equals("expression")) {
            expression = value.getAsString();
        } else if (key.equals("custom_error_value")) {
            custom_error_value = value.getAsString();
        } else if (key.equals("column_power")) {
            // Only the cid_path of the nested object is kept; column_power stays unchanged when
            // that object fails to parse.
            TZColumnPowerModel config = new TZColumnPowerModel();
            if (config.ParseJson(value)) {
                column_power = config.cid_path;
            }
        }
    }

}
