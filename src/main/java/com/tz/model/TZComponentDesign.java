/*
 * Base design model for every dashboard component: its type, position, size, colors, text size,
 * borders and stacking order. ParseJson walks each non-null entry of a JSON object and dispatches
 * it to the overridable _parse_key_value. Subclasses therefore see every key first and pass
 * unknown ones up here. Keys this class does not know are silently ignored.
 */
package com.tz.model;

import android.graphics.Color;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

//组件基类
public class TZComponentDesign {
    public enum EnumComponentType {
        None,
        //---------------容器控件----------------
        //容器控件
        TZContainer,
        //格线
        TZGridLine,

        //---------------输出控件----------------
        //文本
        TZText,
        //图片
        TZImage,
        //信号灯
        TZSignalLight,
        //进度条
        TZProgressBar,
        //表格
        TZDataSheet,
        //表格2
        TZDataGrid,
        //代码表格
        TZCodeDataGrid,

        //---------------输入控件----------------
        //输入框
        TZInput,
        //按钮
        TZButton,
        //选择器
        TZXSelector,


        //---------------图表控件----------------
        //数据表
        TZTable,
        //柱状图
        TZColumnChart,
        //柱线图
        TZColumnLineChart,
        //条形图
        TZBandChart,
        //折线图
        TZLineChart,
        //趋势图
        TZTrendChart,
        //饼状图
        TZPieChart,
        //雷达图
        TZRadarChart,
        //仪表盘
        TZDailChart,
        //多指针仪表盘
        TZDashboardChart,
        //气泡图
        TZBubbleChart,
        //散点图
        TZPointChart,


        //---------------多图控件----------------
        //多文本
        TZMultiText,
        //多图片
        TZMultiImage,
        //多进度条
        TZMultiProgress,
        //地图
        TZMap,
        TZEChart,
    };

    /**
     * Set once by the constructor from the type each subclass passes up.
     */
    public EnumComponentType ComponentType = EnumComponentType.None;

    //ID
    public int ID = -1;
    //是否隐藏
    public boolean IsHidden = false;
    //左
    public float Left = 0;
    //顶
    public float Top = 0;
    //宽度
    public float Width = 800;
    //高度
    public float Height = 510;

    //前景色
    public int Foreground = Color.BLACK;
    //背景色
    public int Background = Color.WHITE;

    //文字尺寸
    public float TextSize = 12;

    //4边线宽
    public int BorderThicknessLeft = 1;
    public int BorderThicknessTop = 1;
    public int BorderThicknessRight = 1;
    public int BorderThicknessBottom = 1;

    //边线颜色
    public int BorderBrush = Color.GRAY;

    public int ZIndex = 0;

    /**
     * Subclasses override this to bring drill state into the visibility check; here it is just
     * IsHidden.
     */
    public boolean IsHiddenWithCheckDrill() {
        return IsHidden;
    }

    public TZComponentDesign(EnumComponentType component_type) {
        this.ComponentType = component_type;
    }

    public boolean ParseJson(JsonElement json) {

        // Returns false for null or non-object input, leaving all defaults in place.
        if (json == null || !json.isJsonObject()) {
            return false;
        }
        JsonObject jobject = (JsonObject) json.getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : jobject.entrySet()) {
            JsonElement value = entry.getValue();
            String key = entry.getKey();
            if (value.isJsonNull()) continue;
            _parse_key_value(key, value);
        }


        return true;
    }

    protected void _parse_key_value(String key, JsonElement value) {
        if (key.equals("@ID")) {
            this.ID = value.getAsInt();
        } else if (key.equals("@IsHidden") || key.equals("@d:IsHidden")) {
            this.IsHidden = value.getAsBoolean();
        } else if (key.equals("@Left")) {
            this.Left = value.getAsFloat();
        } else if (key.equals("@Top")) {
            this.Top = value.getAsFloat();
        } else if (key.equals("@Width")) {
            this.Width = value.getAsFloat();
        } else if (key.equals("@Height")) {
            this.Height = value.getAsFloat();
        } else if (key.equals("@Foreground")) {
            // Color.parseColor throws IllegalArgumentException for an unrecognized color string,
            // as for Background and BorderBrush.
            this.Foreground = Color.parseColor(value.getAsString());
        } else if (key.equals("@Background")) {
            this.Background = Color.parseColor(value.getAsString());
        } else if (key.equals("@TextSize")) {
            this.TextSize = value.getAsFloat();
        } else if (key.equals("@BorderBrush")) {
            this.BorderBrush = Color.parseColor(value.getAsString());
        } else if (key.equals("@BorderThickness")) {
            // Up to four comma-separated integers fill left, top, right and bottom in that order;
            // sides not given keep their previous value, so "2,4" sets only left and top. Entries
            // go to Integer.parseInt untrimmed, so "2, 4" throws NumberFormatException.
            String[] border_array = value.getAsString().split(",");
            if (border_array.length >= 1) {
                this.BorderThicknessLeft = Integer.parseInt(border_array[0]);
            }
            if (border_array.length >= 2) {
                this.BorderThicknessTop = Integer.parseInt(border_array[1]);
            }
            if (border_array.length >= 3) {
                this.BorderThicknessRight = Integer.parseInt(border_array[2]);
            }
            if (border_array.length >= 4) {
                this.BorderThicknessBottom = Integer.parseInt(border_array[3]);
            }
        } else if (key.equals("@ZIndex")) {
            // The stored z-index is one above the JSON value, so 0 becomes 1. If no @ID has been
            // read yet, ID is still -1 and takes that z-index; an @ID key parsed later overrides
            // it.
            this.ZIndex = value.getAsInt() + 1;

            if (this.ID < 0) {
                this.ID = this.ZIndex;
            }
        }
    }
}
