/*
 * Extends the chart design with layout, axis-label, legend, data-zoom slice and color settings,
 * parsed from the same key/value stream. Its _parse_key_value checks these keys first and passes
 * the rest up to TZChartBaseDesign. An OptionJson object is turned into an ecConfig on the spot,
 * using the ShowLegend value set so far. Gson keeps the object's key order, so @ShowLegend only
 * counts for that config if it comes earlier in the JSON.
 */
package com.tz.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import echart.ecConfig;

import java.util.ArrayList;

import zrender.shape.EnumOrient;
import zrender.shape.EnumPosition;
import zrender.tool.ZColor;
import zrender.tool.util;

public class TZChartDesign extends TZChartBaseDesign {
    public TZChartDesign(EnumComponentType omponent_type) {
        super(omponent_type);
    }

    /**
     * Sizes, centers and paddings are kept as the raw strings from the JSON, such as these
     * percentage defaults.
     */
    public String Radius = "75%";
    public String InnerRadius = "0%";
    public String CenterX = "50%";
    public String CenterY = "50%";
    public String PaddingLeft = "10%";
    public String PaddingRight = "5%";
    public String PaddingTop = "10%";
    public String PaddingBottom = "10%";
    public float XAxisLabelRotate = 0;
    public float XAxisLabelMargin = 8;
    public float YAxisLabelRotate = 0;
    public float YAxisLabelMargin = 8;

    public boolean ShowLegend = false;
    public EnumOrient LegendOrientation = EnumOrient.horizontal;
    public EnumPosition LegendHorizontalAlign = EnumPosition.center;
    public EnumPosition LegendVerticalAlign = EnumPosition.top;

    public boolean ShowSlice = false;
    public EnumOrient SliceOrientation = EnumOrient.horizontal;
    public String SliceHandleWidth = "5%";
    public String SliceHandleHeight = "5%";
    public float SliceBegin = 0;
    public float SliceEnd = 100;

    public ArrayList<String> _color = null;
    public ecConfig ConfigObject = null;

    @Override
    protected void _parse_key_value(String key, JsonElement value) {
        if (key.equals("@Radius")) {
            this.Radius = value.getAsString();
        } else if (key.equals("@InnerRadius")) {
            this.InnerRadius = value.getAsString();
        } else if (key.equals("@CenterX")) {
            this.CenterX = value.getAsString();
        } else if (key.equals("@CenterY")) {
            this.CenterY = value.getAsString();
        } else if (key.equals("@PaddingLeft")) {
            this.PaddingLeft = value.getAsString();
        } else if (key.equals("@PaddingRight")) {
            this.PaddingRight = value.getAsString();
        } else if (key.equals("@PaddingTop")) {
            this.PaddingTop = value.getAsString();
        } else if (key.equals("@PaddingBottom")) {
            this.PaddingBottom = value.getAsString();
        } else if (key.equals("@XAxisLabelRotate")) {
            this.XAxisLabelRotate = value.getAsFloat();
        } else if (key.equals("@XAxisLabelMargin")) {
            this.XAxisLabelMargin = value.getAsFloat();
        } else if (key.equals("@YAxisLabelRotate")) {
            this.YAxisLabelRotate = value.getAsFloat();
        } else if (key.equals("@YAxisLabelMargin")) {
            this.YAxisLabelMargin = value.getAsFloat();
        } else if (key.equals("@ShowLegend")) {
            this.ShowLegend = value.getAsBoolean();
        } else if (key.equals("@LegendOrientation")) {
            // Only "Vertical" changes the orientation; any other string leaves the current value,
            // horizontal by default.
            if (value.getAsString().equals("Vertical")) {
                this.LegendOrientation = EnumOrient.vertical;
            }
        } else if (key.equals("@LegendHorizontalAlign")) {
            String _align = value.getAsString();
            // Only "Left" and "Right" are mapped; other strings, including "Center", keep the
            // current alignment.
            if (_align.equals("Left")) {
                this.LegendHorizontalAlign = EnumPosition.left;
            } else if (_align.equals("Right")) {
                this.LegendHorizontalAlign = EnumPosition.right;
            }
        } else if (key.equals("@LegendVerticalAlign")) {
            String _align = value.getAsString();
            // "Stretch" is treated as centered; "Top" or any unknown string keeps the current
            // value, top by default.
            if (_align.equals("Center") || _align.equals("Stretch")) {
                this.LegendVerticalAlign = EnumPosition.center;
            } else if (_align.equals("Bottom")) {
                this.LegendVerticalAlign = EnumPosition.bottom;
            }
        } else if (key.equals("@ShowSlice")) {
            this.ShowSlice = value.getAsBoolean();
        } else if (key.equals("@SliceOrientation")) {
            if (value.getAsString().equals("Vertical")) {
                this.SliceOrientation = EnumOrient.vertical;
            }
        } else if (key.equals("@SliceHandleWidth")) {
            this.SliceHandleWidth = value.getAsString();
        } else if (key.equals("@SliceHandleHeight")) {
            this.SliceHandleHeight = value.getAsString();
        } else if (key.equals("@SliceBegin")) {
            this.SliceBegin = value.getAsFloat();
        } else if (key.equals("@SliceEnd")) {
            this.SliceEnd = value.getAsFloat();
        } else if (key.equals("@DefaultColor")) {
            String default_color = value.getAsString();
            // A comma-separated list of colors, each trimmed and converted by ZColor.s_ARGBToRGBA.
            // A string of only commas splits to an empty array, so _color stays null.
            if (!util.IsNullOrEmpty(default_color)) {
                String[] ar = default_color.split(",");
                if (ar.length > 0) {
                    this._color = new ArrayList<String>();
                    for (String item : ar) {
                        this._color.add(ZColor.s_ARGBToRGBA(item.trim()));
                    }
                }
            }
        } else if (key.equals("OptionJson")) {
            // Non-object OptionJson is ignored and ConfigObject stays null.
            if (value.isJsonObject()) {
                //创建echarts配置项
                this.ConfigObject = new ecConfig();
                // Reads this.ShowLegend at this moment, so the result depends on whether
                // @ShowLegend was parsed before OptionJson.
                this.ConfigObject.ParseJObject((JsonObject) value, this.ShowLegend);
                this.ConfigObject.EnsureNotNull();
            }
        } else {
            super._parse_key_value(key, value);
        }
    }
}
