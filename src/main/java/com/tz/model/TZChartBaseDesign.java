/*
 * Holds the shared design settings of chart-like components and fills them from a Gson JSON
 * object. ParseJson first drops string-form duplicates of keys that also arrive as nested JSON. It
 * then walks every non-null entry through _parse_key_value, which sets title, visibility,
 * data-range, drill and axis fields and hands any key it doesn't know to TZComponentDesign. Axis
 * designs from either axis-config form are kept both in a list and in a map by field name, and
 * format_value looks them up there, so it only works for fields parsed earlier.
 * GetValueByFirstLastNumber later trims a row table using the DataFirstNumber and DataLastNumber
 * strings read during parsing.
 */
package com.tz.model;

import android.graphics.Color;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tz.util.PixelUtil;

import echart.TZTextFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import zrender.tool.util;

public class TZChartBaseDesign extends TZComponentDesign {

    public TZChartBaseDesign(EnumComponentType component_type) {
        super(component_type);

        // Only these chart types start with UseXColumnCount set to 1; every other type keeps the
        // field default of 0.
        if (component_type == EnumComponentType.TZColumnChart
                || component_type == EnumComponentType.TZColumnLineChart
                || component_type == EnumComponentType.TZBandChart
                || component_type == EnumComponentType.TZLineChart
                || component_type == EnumComponentType.TZTrendChart
                || component_type == EnumComponentType.TZPieChart
                || component_type == EnumComponentType.TZRadarChart
                || component_type == EnumComponentType.TZPointChart
                || component_type == EnumComponentType.TZTable
                || component_type == EnumComponentType.TZMap
                ) {
            this.UseXColumnCount = 1;
        }
    }

    public String Title = "";
    public int TitleSize = 14;
    public boolean TitleBold = false;
    //Left,Center,Right
    public String TitleHorizontalAlign = "Center";
    public int TitleForeground = Color.BLACK;
    public int TitleBackground = Color.WHITE;
    public int TitleHeight = PixelUtil.dp2px(30);
    public boolean ShowTitle = true;
    public boolean ShowConfigButton = true;
    public boolean ShowFilter = false;
    //是否显示选项器
    public boolean ShowXSelector = true;
    //选项器是否联动
    public boolean SelectorUnionChange = true;
    //图表是否联动
    public boolean ChartUnionChange = true;
    /**
     * Either a row count such as "5" or a percentage of the row count such as "30%"; null or empty
     * means no limit from that side. Read by GetValueByFirstLastNumber, like DataLastNumber below.
     */
    public String DataFirstNumber;
    public String DataLastNumber;
    public String DataFilter;

    //数据显示及联动设置
    public boolean ShowXValue = true;
    public boolean ShowYValue = false;
    //是否使用X轴数据前N列(以每个图表自身决定前2,前3)
    public int UseXColumnCount = 0;

    //数据分组
    //数据源表
    public int SourceTableId = 0;
    //是否先分组后计算
    public boolean GroupData = true;
    //是否隐藏数据源
    public boolean IsDrillSourceHidden = false;

    //联动设置
    //是否钻取下级
    public int DrillDownID = 0;
    //是否钻取上级
    public int DrillUpID = 0;
    //钻取下级时设置分组列，仅在DrillDownID>0时才有效
    public String DrillDownGroupName = "";
    //钻取下级是的第几橡图，仅在DrillDownID>0时才有效
    public int DrillDownPageIndex = 0;

    /**
     * Distinct positive drill_down_chart_id values collected from the parsed axis designs, in the
     * order they were first seen.
     */
    public ArrayList<Integer> ar_drill_down_chart_id = new ArrayList<Integer>();

    public TZTextFormatter YAxisFormat = new TZTextFormatter();
    public TZTextFormatter YAxisFormat2 = new TZTextFormatter();

    public ArrayList<TZAxisDesign> ar_axis = new ArrayList<TZAxisDesign>();
    /**
     * Axis designs keyed by field_name; if two designs share a field name, the later one replaces
     * the earlier here while both stay in ar_axis.
     */
    public HashMap<String, TZAxisDesign> dict_field_name_axis_design = new HashMap<>();

    /**
     * When this chart is reached by drilling up (DrillUpID above 0), the drill-specific hidden
     * flag decides visibility instead of the plain IsHidden.
     */
    @Override
    public boolean IsHiddenWithCheckDrill() {
        if (DrillUpID>0){
            return IsDrillSourceHidden;
        }else {
            return IsHidden;
        }
    }

    /**
     * Returns null when no axis design was parsed for the field.
     */
    public TZAxisDesign GetAxisDesignByFieldName(String field_name) {
        return this.dict_field_name_axis_design.get(field_name);
    }

    public String format_value(String field_name, Object value) {
        TZAxisDesign vc = this.GetAxisDesignByFieldName(field_name);
        return vc.formatter.format(value);
    }

    //得到第一行和最后一行
    public ArrayList<ArrayList<Object>> GetValueByFirstLastNumber(ArrayList<ArrayList<Object>> ar_value) {
        // Each limit is read as a plain count or, with a trailing %, as that share of the row
        // count rounded to the nearest row: "30%" of 20 rows gives 6. A string that fails to parse
        // is swallowed and leaves its limit null, as if it were unset.
        Integer first_number = null, last_number = null;

        //处理第一行
        if (!util.IsNullOrEmpty(this.DataFirstNumber)) {
            try {
                if (this.DataFirstNumber.endsWith("%")) {
                    float percent = Float.parseFloat(this.DataFirstNumber.substring(0, this.DataFirstNumber.length() - 1)) / 100;
                    first_number = Math.round(ar_value.size() * percent);

                } else {
                    first_number = Integer.parseInt(this.DataFirstNumber);
                }
            } catch (Exception ex) {
            }
        }

        //处理最后一行
        if (!util.IsNullOrEmpty(this.DataLastNumber)) {
            try {
                if (this.DataLastNumber.endsWith("%")) {
                    float percent = Float.parseFloat(this.DataLastNumber.substring(0, this.DataLastNumber.length() - 1)) / 100;
                    last_number = Math.round(ar_value.size() * percent);
                } else {
                    last_number = Integer.parseInt(this.DataLastNumber);
                }
            } catch (Exception ex) {
            }
        }

        //最小值
        if (first_number != null) {
            // Both limits are clamped to 0..size, so "-3" acts as 0 and 50 on a 10-row table acts
            // as 10.
            if (first_number < 0) {
                first_number = 0;
            }
            if (first_number > ar_value.size()) {
                first_number = ar_value.size();
            }
        }
        if (last_number != null) {
            if (last_number < 0) {
                last_number = 0;
            }
            if (last_number > ar_value.size()) {
                last_number = ar_value.size();
            }
        }

        // With both limits set and overlapping, only the shared rows are returned: on 10 rows,
        // first 6 (rows 0-5) and last 7 (rows 3-9) become first=3, last=6, and rows 3 to 5 are
        // copied. Ranges that just touch, such as 4 and 6, give an empty result.
        if (first_number != null && last_number != null) {
            if ((first_number + last_number) >= ar_value.size()) {
                int temp = first_number;
                first_number = ar_value.size() - last_number;
                last_number = temp;

                if (first_number < 0) {
                    first_number = 0;
                }
                if (last_number > ar_value.size()) {
                    last_number = ar_value.size();
                }

                ArrayList<ArrayList<Object>> ar2d = new ArrayList<ArrayList<Object>>();

                for (int row = first_number; row < last_number; ++row) {
                    ArrayList<Object> ar = ar_value.get(row);
                    ar2d.add(ar);
                }
                return ar2d;
            } else {
                // Disjoint ranges return the first rows followed by the last rows: on 10 rows,
                // first 2 and last 3 give rows 0, 1, 7, 8, 9.
                ArrayList<ArrayList<Object>> ar2d = new ArrayList<ArrayList<Object>>();

                for (int row = 0; row < first_number; ++row) {
                    ArrayList<Object> ar = ar_value.get(row);
                    ar2d.add(ar);
                }

                for (int row = ar_value.size() - last_number; row < ar_value.size(); ++row) {
                    ArrayList<Object> ar = ar_value.get(row);
                    ar2d.add(ar);
                }
                return ar2d;
            }

        } else if (first_number != null && last_number == null) {
            // A limit covering the whole table returns the caller's list itself rather than a new
            // one.
            if (first_number >= ar_value.size()) {
                return ar_value;
            } else {
                ArrayList<ArrayList<Object>> ar2d = new ArrayList<ArrayList<Object>>();
                for (int row = 0; row < first_number; ++row) {
                    ArrayList<Object> ar = ar_value.get(row);
                    ar2d.add(ar);
                }
                return ar2d;
            }
        } else if (first_number == null && last_number != null) {
            // Same as the first-only case: a limit covering every row returns the input list
            // unchanged.
            if (last_number >= ar_value.size()) {
                return ar_value;
            } else {
                ArrayList<ArrayList<Object>> ar2d = new ArrayList<ArrayList<Object>>();

                for (int row = ar_value.size() - last_number; row < ar_value.size(); ++row) {
                    ArrayList<Object> ar = ar_value.get(row);
                    ar2d.add(ar);
                }

                return ar2d;
            }
        }

        // Neither limit set, or both unparsable: the input list is returned as is.
        return ar_value;
    }

    @Override
    public boolean ParseJson(JsonElement json) {
        // Returns false without touching any field when the input is missing or not an object.
        if (json == null || !json.isJsonObject()) {
            return false;
        }
        JsonObject jobject = json.getAsJsonObject();
        // A nested ValueConfig array wins over the string-encoded @AxisConfig; removing the latter
        // keeps the same axes from being added twice. The removal changes the caller's JsonObject.
        if (jobject.get("ValueConfig") != null) {
            jobject.remove("@AxisConfig");
        }
        // Same rule for both Y-axis formats: the nested object form is parsed and the string form
        // dropped.
        if (jobject.get("YAxisFormat") != null) {
            jobject.remove("@YAxisFormat");
        }
        if (jobject.get("YAxisFormat2") != null) {
            jobject.remove("@YAxisFormat2");
        }

        //逐行解析
        for (Map.Entry<String, JsonElement> entry : jobject.entrySet()) {
            JsonElement value = entry.getValue();
            String key = entry.getKey();
            // JSON nulls are skipped so the matching field keeps its default.
            if (value.isJsonNull()) {
                continue;
            }
            _parse_key_value(key, value);
        }
        return true;
    }

    @Override
    protected void _parse_key_value(String key, JsonElement value) {
        // Keys starting with @ carry attribute-style scalar values; keys without it carry nested
        // JSON. Anything not matched here falls through to the base class at the end.
        if (key.equals("@Title")) {
            this.Title = value.getAsString();
        } else if (key.equals("@TitleSize")) {
            this.TitleSize = value.getAsInt();
        } else if (key.equals("@TitleHeight")) {
            // Stored in pixels, converted from the dp value in the JSON, matching the 30 dp
            // default.
            this.TitleHeight = PixelUtil.dp2px(value.getAsInt());
        } else if (key.equals("@TitleBold")) {
            this.TitleBold = value.getAsBoolean();
        } else if (key.equals("@TitleHorizontalAlign")) {
            this.TitleHorizontalAlign = value.getAsString();
        } else if (key.equals("@TitleForeground")) {
            // Color.parseColor throws IllegalArgumentException on an unknown color string, which
            // aborts the rest of the parse.
            this.TitleForeground = Color.parseColor(value.getAsString());
        } else if (key.equals("@TitleBackground")) {
            this.TitleBackground = Color.parseColor(value.getAsString());
        } else if (key.equals("@ShowTitle")) {
            this.ShowTitle = value.getAsBoolean();
        } else if (key.equals("@ShowConfigButton")) {
            this.ShowConfigButton = value.getAsBoolean();
        } else if (key.equals("@ShowXSelector")) {
            this.ShowXSelector = value.getAsBoolean();
        } else if (key.equals("@SelectorUnionChange")) {
            this.SelectorUnionChange = value.getAsBoolean();
        } else if (key.equals("@ChartUnionChange")) {
            this.ChartUnionChange = value.getAsBoolean();
        } else if (key.equals("@ShowFilter")) {
            this.ShowFilter = value.getAsBoolean();
        } else if (key.equals("@ShowXValue")) {
            this.ShowXValue = value.getAsBoolean();
        } else if (key.equals("@ShowYValue")) {
            this.ShowYValue = value.getAsBoolean();
        } else if (key.equals("@SourceTableId")) {
            this.SourceTableId = value.getAsInt();
        } else if (key.equals("@GroupData")) {
            this.GroupData = value.getAsBoolean();
        } else if (key.equals("@DataFirstNumber")) {
            this.DataFirstNumber = value.getAsString();
        } else if (key.equals("@DataLastNumber")) {
            this.DataLastNumber = value.getAsString();
        } else if (key.equals("@DataFilter")) {
            this.DataFilter = value.getAsString();
        } else if (key.equals("@DrillDownID")) {
            this.DrillDownID = value.getAsInt();
        } else if (key.equals("@DrillDownGroupName")) {
            this.DrillDownGroupName = value.getAsString();
        } else if (key.equals("@DrillDownPageIndex")) {
            this.DrillDownPageIndex = value.getAsInt();
        } else if (key.equals("@YAxisFormat")) {
            // The @ form gives the format as one string, the plain form as a JSON object;
            // ParseJson keeps only one of the two when both exist.
            this.YAxisFormat.ParseString(value.getAsString());
        } else if (key.equals("YAxisFormat")) {
            this.YAxisFormat.ParseJson(value);
        } else if (key.equals("@YAxisFormat2")) {
            this.YAxisFormat2.ParseString(value.getAsString());
        } else if (key.equals("YAxisFormat2")) {
            this.YAxisFormat2.ParseJson(value);
        } else if (key.equals("@AxisConfig")) {
            // @AxisConfig holds a JSON array encoded inside a string, so it is parsed a second
            // time before each element becomes a TZAxisDesign.
            JsonParser jp = new JsonParser();
            JsonElement json = jp.parse(value.getAsString());
            if (json != null && json.isJsonArray()) {
                JsonArray json_array = json.getAsJsonArray();
                for (JsonElement e : json_array) {
                    TZAxisDesign ad = new TZAxisDesign();
                    // Elements whose ParseJson returns false are skipped; accepted ones go into
                    // both the list and the field-name map, and a positive drill-down chart id is
                    // recorded once.
                    if (ad.ParseJson(e)) {
                        ar_axis.add(ad);
                        dict_field_name_axis_design.put(ad.field_name, ad);

                        if (ad.drill_down_chart_id > 0 && !ar_drill_down_chart_id.contains(ad.drill_down_chart_id)) {
                            ar_drill_down_chart_id.add(ad.drill_down_chart_id);
                        }
                    }
                }
            }
        } else if (key.equals("ValueConfig")) {
            // ValueConfig is already a JSON array and goes through the same steps as @AxisConfig;
            // getAsJsonArray throws if it holds any other JSON type.
            JsonArray json_array = value.getAsJsonArray();
            for (JsonElement e : json_array) {
                TZAxisDesign ad = new TZAxisDesign();
                if (ad.ParseJson(e)) {
                    ar_axis.add(ad);
                    dict_field_name_axis_design.put(ad.field_name, ad);

                    if (ad.drill_down_chart_id > 0 && !ar_drill_down_chart_id.contains(ad.drill_down_chart_id)) {
                        ar_drill_down_chart_id.add(ad.drill_down_chart_id);
                    }
                }
            }
        } else {
            super._parse_key_value(key, value);
        }
    }
}
