/*
 * Design model for display components that carry text, a source table id, an SQL string, a text
 * style and a number formatter. ParseJson drops the string-form number format whenever the object
 * form is present. It then feeds each non-null entry to _parse_key_value, which falls back to the
 * text style and the base class.
 */
package com.tz.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import echart.TZTextFormatter;

import java.util.Map;

//包含sql语句的显示控件基类
public class TZComponentWithSqlTextDesign extends TZComponentDesign {

    public TZComponentWithSqlTextDesign(EnumComponentType ComponentType) {
        super(ComponentType);
    }

    public String Text = "";
    public int SourceTableId = 0;
    public String Sql = "";

    public TZTextStyle text_style = new TZTextStyle();

    //数字显示格式
    public TZTextFormatter formatter = new TZTextFormatter();

    @Override
    public boolean ParseJson(JsonElement json) {

        if (json == null || !json.isJsonObject()) {
            return false;
        }
        JsonObject jobject = json.getAsJsonObject();
        // When the nested NumberFormat object exists, the string @NumberFormat is removed so the
        // formatter is set from one source; the same holds for NumPresetation. This edits the
        // caller's JsonObject.
        if (jobject.get("NumberFormat") != null) {
            jobject.remove("@NumberFormat");
        }
        if (jobject.get("NumPresetation") != null) {
            jobject.remove("@NumPresetation");
        }

        //逐行解析
        for (Map.Entry<String, JsonElement> entry : jobject.entrySet()) {
            JsonElement value = entry.getValue();
            String key = entry.getKey();
            if (value.isJsonNull()) {
                continue;
            }
            this._parse_key_value(key, value);
        }


        return true;
    }

    @Override
    protected void _parse_key_value(String key, JsonElement value) {
        // @Title is stored in Text as well, so whichever of the two comes later in the object
        // wins.
        if (key.equals("@Text") || key.equals("@Title")) {
            this.Text = value.getAsString();
        } else if (key.equals("@SourceTableId")) {
            this.SourceTableId = value.getAsInt();
        } else if (key.equals("@Sql")) {
            this.Sql = value.getAsString();
        } else if (key.equals("@NumPresetation")||key.equals("@NumberFormat")) {
            this.formatter.ParseString(value.getAsString());
        }else if (key.equals("NumPresetation") || key.equals("NumberFormat")) {
            this.formatter.ParseJson(value);
        }
        else {
            // Keys not handled above go to both the text style and the base class, so one key can
            // take effect in both.
            this.text_style.ParseKeyValue(key, value);
            super._parse_key_value(key, value);
        }
    }
}
