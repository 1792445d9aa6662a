/*
 * Design model for an X selector component: style name, source table, text bold and size, selected
 * colours, and a list of axis configurations that is also indexed by field name. ParseJson
 * overrides the base parsing so that, when the newer ValueConfig array is present, the older
 * @AxisConfig string is dropped before the keys are walked. Each key then goes to
 * _parse_key_value, which passes unknown keys to the base class. Both axis formats fill the same
 * list and map.
 */
package com.tz.model;

import android.graphics.Color;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TZXSelectorDesign extends TZComponentDesign {
    public TZXSelectorDesign(){
        super(EnumComponentType.TZXSelector);

        XSelectorStyle = "ComboBox";
        SourceTableId = 0;
        TextBold = false;
        TextSize = 14;
        SelectedForeground = Color.WHITE;
        SelectedBackground = Color.GRAY;
        ar_axis = new ArrayList<TZAxisDesign>();
        dict_field_name_axis_design = new HashMap<String, TZAxisDesign>();
    }

    /**
     * 选择器样式
     */
    public String XSelectorStyle;

    /**
     * 哪一张表生成选择器
     */
    public int SourceTableId;

    /**
     * 字体是否加粗
     */
    public boolean TextBold;

    /**
     * 字体大小
     */
    public int TextSize;

    /**
     * 选择器选中前景色
     */
    public int SelectedForeground;

    /**
     * 选中背景色
     */
    public int SelectedBackground;

    /**
     * 轴配置
     * */
    public ArrayList<TZAxisDesign> ar_axis;

    /**
     * 根据字段名获取轴配置
     * */
    public HashMap<String, TZAxisDesign> dict_field_name_axis_design;

    @Override
    public boolean ParseJson(JsonElement je_design)
    {
        // Returns false only for null or non-object input; otherwise it returns true, whatever the
        // keys contain.
        if(je_design == null || !je_design.isJsonObject()) return false;
        JsonObject design_config = je_design.getAsJsonObject();
        if(design_config.get("ValueConfig") != null){
            // 新格式，忽略旧的AxisConfig
            design_config.remove("@AxisConfig");
        }
        for(Map.Entry<String, JsonElement> entry : design_config.entrySet()){
            JsonElement je_value = entry.getValue();
            String key = entry.getKey();
            if(je_value.isJsonNull()) continue;

            _parse_key_value(key, je_value);
        }

        return true;
    }

    @Override
    protected void _parse_key_value(String key, JsonElement je_value) {
        if(key.equals("@XSelectorStyle")) {
            this.XSelectorStyle = je_value.getAsString();
        }else if(key.equals("@SourceTableId")) {
            this.SourceTableId = je_value.getAsInt();
        }else if(key.equals("@TextBold")) {
            this.TextBold = je_value.getAsBoolean();
        }else if(key.equals("@TextSize")) {
            this.TextSize = je_value.getAsInt();
        }else if(key.equals("@SelectedForeground")) {
            // Colours arrive as strings such as #FFFFFF and are turned into ARGB ints. parseColor
            // throws IllegalArgumentException on an unknown colour, and nothing here catches it.
            this.SelectedForeground = Color.parseColor(je_value.getAsString());
        }else if(key.equals("@SelectedBackground")) {
            this.SelectedBackground = Color.parseColor(je_value.getAsString());
        }else if(key.equals("@AxisConfig")) {
            // 轴配置为json字符串
            JsonParser jparser = new JsonParser();
            // @AxisConfig carries the array as a JSON string, which is parsed a second time. A
            // string that does not hold an array adds nothing.
            JsonElement je_config = jparser.parse(je_value.getAsString());
            if(je_config != null && je_config.isJsonArray()) {
                JsonArray ar_config = je_config.getAsJsonArray();
                for(JsonElement je_axis_config : ar_config) {
                    TZAxisDesign axis = new TZAxisDesign();
                    if (axis.ParseJson(je_axis_config)) {
                        this.ar_axis.add(axis);
                        // Axes that share a field_name all stay in the list, but the map keeps
                        // only the last one.
                        this.dict_field_name_axis_design.put(axis.field_name, axis);
                    }
                }
            }
        }else if(key.equals("ValueConfig")){
            // ValueConfig must be a real JSON array; getAsJsonArray throws IllegalStateException
            // if it is anything else.
            JsonArray ar_config = je_value.getAsJsonArray();
            for(JsonElement je_axis_config : ar_config){
                TZAxisDesign axis = new TZAxisDesign();
                if (axis.ParseJson(je_axis_config)) {
                    this.ar_axis.add(axis);
                    this.dict_field_name_axis_design.put(axis.field_name, axis);
                }
            }
        }else{
            super._parse_key_value(key, je_value);
        }
    }
}
