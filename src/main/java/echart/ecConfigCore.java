/*
 * Holds a chart configuration as a tree of nested objects whose field initializers and
 * constructors supply the defaults, and fills that tree from a JSON object. ParseJObject hands the
 * JSON to _parse_jobject, which uses a Gson instance with two custom enum deserializers. Each
 * series element is dispatched on its "type" string to Line, Bar or Radar, and each axis element
 * to CategoryAxis or ValueAxis. The "grid" and "tooltip" sections are always filled, with a new
 * default object when the key is absent; "legend" is filled the same way only when show_legend is
 * true. The tooltip's axis-pointer default depends on the last series type seen, so series are
 * parsed first. EnsureNotNull is meant to run after parsing and replaces nulls left in the data
 * section.
 */
package echart;

import android.graphics.Typeface;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.tz.util.EnumCalculation;
import com.tz.util.EnumFieldOrder;
import com.tz.util.EnumSqliteFieldType;
import com.tz.util.PixelUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import zrender.shape.EnumBrushType;
import zrender.shape.EnumLineType;
import zrender.shape.EnumOrient;
import zrender.shape.EnumPosition;
import zrender.shape.EnumTextAlign;
import zrender.shape.EnumTextBaseline;
import zrender.shape.EnumTextPosition;
import zrender.shape.Position;
import zrender.tool.Font;

/**
 * Echarts 的配置类
 * 此类每个变量都是一个配置项，每个变量的初始值都是默认值
 */
public class ecConfigCore {
    /**
     * _parse_jobject never assigns this field, nor title, dataRange, toolbox, polar, timeline,
     * island or markPoint; they keep whatever value they had before parsing.
     */
    public ArrayList<String> color = null;  //      默认为 null
    public DataConfig data = null;          //      默认为 null
    public Title title = null;              //      默认为 null
    public Legend legend = null;            //      默认为 null
    public DataRange dataRange = null;      //      默认为 null
    public Toolbox toolbox = null;          //      默认为 null
    public Tooltip tooltip = null;          //      默认为 null
    public DataZoom dataZoom = null;        //      默认为 null
    public Grid grid = null;                //      默认为 null
    public ArrayList<BaseAxis> xAxis = null;//      默认为 null
    public ArrayList<BaseAxis> yAxis = null;//      默认为 null
    public ArrayList<Polar> polar = null;   //      默认为 null
    public Timeline timeline = null;        //      默认为 null
    public ArrayList<Serie> series = null;  //      默认为 null
    public Island island = null;            //      默认为 null
    public MarkPoint markPoint = null;      //      默认为 null
    /**
     * Unlike the fields above, this starts as a real instance, and the parser never replaces it,
     * so callers can read it without a null check.
     */
    public TextStyle textStyle = new TextStyle();   //     整体默认文字样式

    /**
     * Only descends when a "data" section was parsed; with no "data" key in the JSON this does
     * nothing. Call it after ParseJObject, because the parse is what assigns data and it may leave
     * nested lists or fields null.
     */
    public void EnsureNotNull() {
        if (data != null)
            data.EnsureNotNull();
    }

    /**
     * Wraps the parse so that any exception is logged instead of thrown. Fields already assigned
     * before the failure keep their new values and later ones are left untouched. For example, if
     * "xAxis" is a string rather than an array, getAsJsonArray throws, so series, grid, legend,
     * tooltip and dataZoom are set but yAxis and data are not.
     */
    public void ParseJObject(JsonObject jobject, Boolean show_legend) {
        try {
            _parse_jobject(jobject, show_legend);
        } catch (Exception ex) {
            // The trace goes both to standard error and to the Android log under the "com.tz" tag.
            ex.printStackTrace();
            Log.e("com.tz",  Log.getStackTraceString(ex));
        }
    }

    /**
     * Does the actual work for ParseJObject and lets exceptions escape to it. Each top-level
     * section is looked up by key and parsed on its own, in a fixed order: series, grid, legend,
     * tooltip, dataZoom, xAxis, yAxis, data.
     */
    void _parse_jobject(JsonObject jobject, Boolean show_legend) {
        // A new Gson is built on every call. The two adapters turn JSON strings into
        // EnumFieldOrder and EnumCalculation values through the deserializers at the end of this
        // class; every other field uses Gson's reflective mapping by field name.
        Gson gson_temp = new GsonBuilder()
                .registerTypeAdapter(EnumFieldOrder.class, new EnumFieldOrderSerializer())
                .registerTypeAdapter(EnumCalculation.class, new EnumCalculationSerializer())
                .create();
        // Logs the whole input JSON at debug level, which can be long for large configurations.
        Log.d("com.tz", "ecConfigCore:" + jobject.toString());
        // Series are read before the other sections because serie_type, set in this loop, decides
        // the default tooltip pointer further down.
        JsonElement jtoken = jobject.get("series");
        // Starts empty so that, with no series or none carrying a "type", neither branch of the
        // tooltip default below matches and the AxisPointer default type stays in place.
        String serie_type = "";
        if (jtoken != null) {      //    series
            // A new list replaces any earlier one, so calling the parser again drops series from a
            // previous parse.
            this.series = new ArrayList<>();
            // Throws IllegalStateException if "series" is not a JSON array; ParseJObject catches
            // it.
            JsonArray jarray = jtoken.getAsJsonArray();
            for(JsonElement je : jarray){       //      series
                // Primitives, nulls and nested arrays inside the series array are skipped without
                // error.
                if (!je.isJsonObject())
                    continue;           //      这元素不是一个 json object
                JsonObject jtemp = (JsonObject)je;
                jtoken = jtemp.get("type");
                // An element without "type" cannot be mapped to a subclass, so it is skipped and
                // does not change serie_type.
                if (null == jtoken)
                    continue;           //      无法找到 type 字段
                String type = jtoken.getAsString();
                // Overwritten for every typed element, including types that are not deserialized
                // below, so it ends as the type of the last typed element. Example:
                // [{"type":"bar"},{"type":"pie"}] leaves "pie", and the tooltip then gets no
                // bar-specific shadow pointer.
                serie_type = type;
                Serie serie = null;
                // Only line, bar and radar are deserialized; any other type string leaves serie
                // null and the element is dropped, even for types such as pie or scatter that have
                // classes below.
                if (type.equals(EnumComponentType.line.toString())) {       //      line
                    // The element is written back to a string and parsed as the target class. Gson
                    // starts from the class's no-arg constructor, so defaults set there, such as
                    // Bar's border settings, survive for keys the JSON leaves out.
                    serie = gson_temp.fromJson(jtemp.toString(), Line.class);
                } else if (type.equals(EnumComponentType.bar.toString())) {
                    serie = gson_temp.fromJson(jtemp.toString(), Bar.class);
                } else if (type.equals(EnumComponentType.radar.toString())) {
                    serie = gson_temp.fromJson(jtemp.toString(), Radar.class);
                }
                if (null != serie) {
                    series.add(serie);
                }
            }
        }
        // After parsing, grid is never null: either the JSON section or a Grid with its field
        // defaults.
        jtoken = jobject.get("grid");
        if (null != jtoken) {
            this.grid = gson_temp.fromJson(jtoken.toString(), Grid.class);
        } else {
            //    如果没有 grid 元素，使用默认的
            this.grid = new Grid();
        }
        // A JSON "legend" always wins. Without one, a default Legend is created only when
        // show_legend is true; otherwise legend keeps its prior value, which is null on a fresh
        // object.
        jtoken = jobject.get("legend");
        if (null != jtoken) {
            this.legend = gson_temp.fromJson(jtoken.toString(), Legend.class);
        } else if (show_legend) {
            //    如果没有 legend 元素，使用默认的
            this.legend = new Legend();
        }
        // Like grid, tooltip is never null after parsing.
        jtoken = jobject.get("tooltip");
        if (null != jtoken) {
            this.tooltip = gson_temp.fromJson(jtoken.toString(), Tooltip.class);
        } else {
            //    如果没有 tooltip 元素，使用默认的
            this.tooltip = new Tooltip();
            // Only applies to the default tooltip; a JSON tooltip keeps its own or the class
            // default pointer type. Last series "line" gives a line pointer, "bar" gives a shadow
            // pointer, and any other value leaves the AxisPointer field default.
            if (serie_type.equals(EnumComponentType.line.toString())) {
                this.tooltip.axisPointer.type = EnumAxisPointerType.line;
            } else if (serie_type.equals(EnumComponentType.bar.toString())) {
                this.tooltip.axisPointer.type = EnumAxisPointerType.shadow;
            }
        }
        // Unlike grid and tooltip, dataZoom has no fallback and stays unchanged when the key is
        // absent.
        jtoken = jobject.get("dataZoom");
        if (null != jtoken) {
            this.dataZoom = gson_temp.fromJson(jtoken.toString(), DataZoom.class);
        }
        // Axes are parsed the same way for x and y: non-object elements and elements without
        // "type" are skipped.
        jtoken = jobject.get("xAxis");
        if (null != jtoken) {
            this.xAxis = new ArrayList<>();
            JsonArray jarray = jtoken.getAsJsonArray();
            for(JsonElement je : jarray){       //      xAxis
                if (!je.isJsonObject())
                    continue;
                JsonObject jtemp = (JsonObject)je;
                // Reusing jtoken for the element's type is fine here because the next top-level
                // section reassigns it with jobject.get before reading it.
                jtoken = jtemp.get("type");
                if (null == jtoken)
                    continue;
                String type = jtoken.getAsString();
                BaseAxis axis = null;
                // Only "category" selects CategoryAxis; "value" and any other string, including
                // misspellings, produce a ValueAxis.
                if (type.equals(EnumComponentType.category.toString())) {   //      category
                    axis = gson_temp.fromJson(jtemp.toString(), CategoryAxis.class);
                } else {       //      默认为 ValueAxis
                    axis = gson_temp.fromJson(jtemp.toString(), ValueAxis.class);
                }
                this.xAxis.add(axis);
            }
        }
        // Same dispatch as xAxis; a fresh list replaces any earlier yAxis.
        jtoken = jobject.get("yAxis");
        if (null != jtoken) {
            this.yAxis = new ArrayList<>();
            JsonArray jarray = jtoken.getAsJsonArray();
            for(JsonElement je : jarray){       //      yAxis
                if (!je.isJsonObject())
                    continue;
                JsonObject jtemp = (JsonObject)je;
                jtoken = jtemp.get("type");
                if (null == jtoken)
                    continue;
                String type = jtoken.getAsString();
                BaseAxis axis = null;
                if (type.equals(EnumComponentType.category.toString())) {   //      category
                    axis = gson_temp.fromJson(jtemp.toString(), CategoryAxis.class);
                } else {       //      默认为 ValueAxis
                    axis = gson_temp.fromJson(jtemp.toString(), ValueAxis.class);
                }
                this.yAxis.add(axis);
            }
        }
        // The "data" section describes which columns feed the chart, with order and calculation
        // strings converted by the registered deserializers.
        jtoken = jobject.get("data");
        if (null != jtoken) {
            this.data = gson_temp.fromJson(jtoken.toString(), DataConfig.class);     //    data
            // groupData is restored to true whenever it comes out of Gson as null, for example
            // when the JSON gives "groupData": null.
            if (this.data != null && this.data.groupData == null)
                this.data.groupData = true;
        }
    }

    /**
     * Text style shared by many components. The three constants are the codes stored in fontStyle
     * and fontWeight, with normal as 0 for both.
     */
    public static class TextStyle {
        final static public int normal = 0;
        final static public int bold = 1;
        final static public int italic = 2;
        public TextStyle() {

        }
        public String color = null;    //     颜色
        public String decoration = "none";     //     装饰
        /**
         * This whole string is passed as a single family name to Typeface.create in toTypeface.
         */
        public String fontFamily = "Arial, Verdana, sans-serif";     //     字体系列
        public String fontFamily2 = "微软雅黑";
        public int fontSize = 12;       //      字体大小
        public int fontStyle = normal;  //      字体风格
        /**
         * Only the value bold (1) makes the text bold in toTypeface; any other number counts as
         * normal.
         */
        public int fontWeight = normal; //      字体粗细

        public EnumTextAlign textAlign = EnumTextAlign.none;    //     设置绘制文本时的文本对齐方式
        public EnumTextBaseline textBaseline = EnumTextBaseline.none;    //     属性设置在绘制文本时的当前文本基线。

        /**
         * Combines the typeface from toTypeface with fontSize into one Font.
         */
        public Font toFont(){
            return new Font(this.toTypeface(), this.fontSize);
        }

        /**
         *    0
         *    1    bold
         *    2    italic
         *    3    bold_italic
         */
        public Typeface toTypeface() {
             // The codes 0 to 3 match Android's Typeface.NORMAL, BOLD, ITALIC and BOLD_ITALIC.
             // Example: fontWeight = bold (1) and fontStyle = italic (2) give 3. fontStyle is only
             // compared with italic and fontWeight only with bold, so fontStyle = bold still gives
             // 0.
             int style = 0;
            if (this.fontWeight == bold) {      //      如果是粗体
                if (this.fontStyle == italic)       //      如果也是斜体
                    style = 3;
                else
                    style = 1;
            } else {                            //      如果不是粗体
                if (this.fontStyle == italic)       //      如果是斜体
                    style = 2;
            }
            return Typeface.create(this.fontFamily, style);
        }

        /**
         * Overwrites all nine instance fields of ts with this object's values; ts keeps nothing of
         * its own. Any field added to TextStyle has to be added here too, or copies will keep the
         * target's old value.
         */
        public void CopyTo(TextStyle ts) {
            ts.color = this.color;
            ts.decoration = this.decoration;
            ts.fontFamily = this.fontFamily;
            ts.fontFamily2 = this.fontFamily2;
            ts.fontSize = this.fontSize;
            ts.fontStyle = this.fontStyle;
            ts.fontWeight = this.fontWeight;
            ts.textAlign = this.textAlign;
            ts.textBaseline = this.textBaseline;
        }
    }
    /**
     * A Serie subclass, so it also inherits type (left at none), data and itemStyle from Serie.
     */
    public static class MarkLine extends Serie {
        public MarkLine() {

        }
        public EnumIconType [] symbol = new EnumIconType[]{new EnumIconType(EnumIconType.circle) , new EnumIconType(EnumIconType.arrow)};//   _x_ 'circle','rectangle','triangle','diamond','emptyCircle','emptyRectangle','emptyTriangle','emptyDiamond'
        // 可以是单个或数组，如果是数组分别代表数组头和数组尾部
        public int[] symbolSize = new int[]{2, 4};     //   _X 单位px ，标注线标记的大小，可以设置成诸如 10 这样单一的数字，也可以用数组分开表示宽和高，例如 [20, 15] 表示标记的宽为 20，高为 15
        /**
         * large and effect mirror the same pair in MarkPoint, with the same defaults.
         */
        public boolean large = false;               //   _x_ 标注线有光圈的图形
        public Effect effect = new Effect();        //   图形特效
        public class Effect {
            public Effect() {

            }
            public boolean show = false;                    //   _x_ 是否显示特效
            public boolean loop = true;                     //   _x_               特效循环播放
            public int period = 15;                         //   _x_ 单位秒，       运动周期，无单位，值越大越慢
            public int scaleSize = 2;                       //   _x_               特效图形的大小
        }

        /**
         * Has no initializer, so it stays null until something assigns it.
         */
        public ArrayList<MarkData> markLine_data;
    }
    /**
     * The coordinate, value and index fields are boxed so that null can mean "not given", separate
     * from a real 0. type holds one of the names noted on it, and horizontal defaults to true.
     */
    public class MarkData {
        public MarkData() {

        }
        public String name;
        public String name2;
        public String type;        //   可选 max,min,average
        public Double value = null;
        public Double start_x = null;
        public Double start_y = null;
        public Double end_x = null;
        public Double end_y = null;
        public Integer valueIndex = null;
        public boolean horizontal = true;
    }
    /**
     * Default settings for point markers. All nested classes here are inner classes, built by the
     * field initializers when a MarkPoint is constructed.
     */
    public class MarkPoint {
        public MarkPoint() {

        }
        public String symbol = "pin"; //   _x_ 标记图形
        public int symbolSize = 10;     //   _X_ 单位px ，标注点标记的大小
        public boolean large = false;               //   _x_ 标注点有渐近的光圈效果，消耗资源，在大数据量时建议关闭
        public Effect effect = new Effect();        //   图形特效
        public class Effect{
            public Effect() {

            }
            public boolean show = false;                    //   _x_ 是否显示特效
            public boolean loop = true;                     //   _x_               特效循环播放
            public int period = 15;                         //   _x_ 单位秒，       运动周期，无单位，值越大越慢
            public int scaleSize = 2;                       //   _x_               特效图形的大小
        }
        public ItemStyle itemStyle = new ItemStyle();   //   标注样式定义
        public class ItemStyle {
            public ItemStyle() {

            }
            public Normal normal = new Normal();
            public class Normal {
                public Normal() {

                }
                /**
                 * Two different Label classes exist in this block, one under Normal and one under
                 * Emphasis; only the Normal one has a position.
                 */
                public class Label {
                    public Label() {

                    }
                    public boolean show = true;
                    public String position = "inside";        //     标签的位置。
                }
                public Label label = new Label();           //     标签
                public int borderWidth = 2;             //   _X_ 单位px
            }
            public Emphasis emphasis = new Emphasis();
            public class Emphasis {
                public Emphasis() {

                }
                public class Label {
                    public Label() {

                    }
                    public boolean show = true;
                }
                public Label label = new Label();           //     标签
            }
        }
    }
    /**
     * Series for radar charts. Setting type in the constructor gives directly built instances the
     * right kind; when built by Gson, the JSON "type" is also read into this same field.
     */
    public static class Radar extends Serie {
        public ArrayList<ArrayList<Double>> radar_data;              //   雷达数据列表
        public Radar() {
            this.type = EnumComponentType.radar;
        }
        public boolean drill_down = false;       //      是否开启下钻功能
        public int polarIndex = 0;
        public int symbolSize = 2;
        @Override
        public String toString() {
            // Builds a debug string from Serie's own toString plus this class's fields.
            return "[ecConfigCore.Radar extends Serie]" + super.toString() + "[RadarData]polarIndex: " + polarIndex + "; radar_data: " + radar_data + "; symbolSize: " + symbolSize;
        }
    }
    /**
     * Bar overrides the inherited border settings of both states so normal and emphasis draw the
     * same border.
     */
    public static class Bar extends Serie {
        public Bar() {
            this.type = EnumComponentType.bar;
            this.itemStyle.normal.borderColor = "#ffffff";     //      _X_
            this.itemStyle.normal.borderRadius = 0;     //      _X_
            this.itemStyle.normal.borderWidth = 0;     //      _X_
            this.itemStyle.emphasis.borderColor = "#ffffff";     //      _X_
            this.itemStyle.emphasis.borderRadius = 0;     //      _X_
            this.itemStyle.emphasis.borderWidth = 0;     //      _X_
        }
        public float barMinHeight = 0;      //      柱条最小高度
        /**
         * Boxed so null can stand for automatic width, separate from an explicit 0.
         */
        public Float barWidth = null;       //      bar width,auto if not set
        public float barGap = 0.3f;          //      bar gap,百分比影响按系列分布的柱形图之间的距离，相对于不同系列的柱宽度
        public float barCategoryGap = 0.2f; //      bar category gap, 百分比类目间柱形距离
    }
    public static class Scatter extends Serie {
        public Scatter() {
            this.type = EnumComponentType.scatter;
        }
        public ArrayList<Position> ar_position;
        public EnumIconType symbol = new EnumIconType(EnumIconType.circle); //   _X_ 标注点标记的图形
        public float symbolSize = 4;        //   _X_ 单位px ，标注点标记的大小
        public boolean large = false;       //      在图表数据特别多而出现卡顿时可以开启 LargeMode
        public int largeThreshold = 2000;   //      开启 LargeMode 的阀值
        /**
         * Picks text by how many values are given: null or empty gives "", one value gives it as
         * is, two give "a , b", three or more give the third. Example: {"3","5"} gives "3 , 5" and
         * {"3","5","7"} gives "7". serieName and data_name play no part in the result.
         */
        public String formatter(String serieName, String data_name, String [] data) {
            if (null == data || data.length == 0)
                return "";
            if (data.length < 2)
                return data[0];
            if (data.length < 3)
                return data[0] + " , " + data[1];
            return data[2];
        }
    }
    /**
     * Series for gauge charts. The angles run from 225 down to -45.
     */
    public static class Gauge extends Serie {
        public Gauge() {
            this.type = EnumComponentType.gauge;
        }
        public String[] center={"50%", "50%"};			//圆心坐标，数组，第一项是横坐标，第二项纵坐标
        public String radius="75%";						//半径
        public double startAngle=225;					//开始角度
        public double endAngle=-45;						//结束角度
        public double min=0;							//最小值
        public double max=100;							//最大值
        public int precision=0;							//小数精度
        public int splitNumber=5;						//分割段数，默认为5
        public boolean color_auto=true;
        public boolean title_color_auto=false;
        public class AxisLine {
            public AxisLine() {

            }
            public boolean show=true;
            public class LineStyle {
                public LineStyle() {
                    // Each entry pairs a threshold with a colour, in ascending threshold order.
                    // The last threshold 1 is boxed as an Integer while the first two are Doubles.
                    color.add(new Object[]{0.2, "#ff4500"});
                    color.add(new Object[]{0.8, "#4488bb"});
                    color.add(new Object[]{1, "#228b22"});
                }
                public ArrayList<Object []> color = new ArrayList<>();
                /**
                 * The width is computed by PixelUtil.dp2px when the object is constructed, so it
                 * is fixed from then on.
                 */
                public float width=PixelUtil.dp2px(4);
            }
            public LineStyle lineStyle=new LineStyle();
        }
        public AxisLine axisLine = new AxisLine();
        public class AxisTick {
            public AxisTick() {

            }
            public boolean show=true;
            public int splitNumber=5;
            public int length=13;
            public class LineStyle {
                public LineStyle() {

                }
                public String color="#eeeeee";
                public int width=1;
                public EnumLineType type=EnumLineType.solid;
            }
            public LineStyle lineStyle=new LineStyle();

        }
        public AxisTick axisTick=new AxisTick();
        public class AxisLabel {
            public AxisLabel() {

            }
            public boolean show=true;
            /**
             * Label text here starts from the plain TextStyle defaults.
             */
            public TextStyle textStyle = new TextStyle();
            public TZTextFormatter formatter=null;
        }
        public AxisLabel axisLabel=new AxisLabel();
        public static class SplitLine {
            public SplitLine() {

            }
            public boolean show=true;
            public int length=18;
            public class LineStyle {
                public LineStyle() {

                }
                public String color="#eeeeee";
                public int width=2;
                public EnumLineType type=EnumLineType.solid;
            }
            public LineStyle lineStyle=new LineStyle();
        }
        public SplitLine splitLine=new SplitLine();
        public class Pointer {
            public Pointer() {

            }
            public boolean show=true;
            public String length="80%";
            public int width=8;
            public String color=null;
        }
        public Pointer pointer=new Pointer();
        /**
         * The constructor body can write textStyle even though the field is declared after it,
         * because Java runs field initializers before the constructor body.
         */
        public class Title {
            public Title() {
                textStyle.color = "#333333";
                textStyle.fontFamily = "微软雅黑";
                textStyle.fontSize = 12;
            }
            public boolean show=true;
            /**
             * Mixes a plain number and a percentage string, so readers must handle both Number and
             * String entries.
             */
            public Object[] offsetCenter=new Object[]{0,"-40%"};
            public TextStyle textStyle = new TextStyle();
        }
        public Title title=new Title();
        public class Detail {
            /**
             * fontWeight = 1 equals TextStyle.bold, so toTypeface gives a bold face for the detail
             * text.
             */
            public Detail() {
                textStyle.color = null;
                textStyle.fontFamily = "微软雅黑";
                textStyle.fontSize = 14;
                textStyle.fontWeight = 1;
            }
            public boolean show=true;
            public String backgroundColor=null;
            public int borderWidth=0;
            public String borderColor="#cccccc";
            public int width=100;
            public int height=40;
            public Object[] offsetCenter=new Object[]{0,"70%"};
            public TextStyle textStyle = new TextStyle();
            public TZTextFormatter formatter=null;
        }
        public Detail detail = new Detail();
    }
    /**
     * Base class for every series type. Gson fills its public fields by name from each series
     * element of the JSON.
     */
    public static class Serie {
        public Serie() {

        }
        /**
         * Holds the two visual states of a series, normal and emphasis. Both are built from
         * NormalEmphasisBase and then changed by their own constructors.
         */
        public static class ItemStyle {
        public static class NormalEmphasisBase {
            public static class LabelLine {
                public LabelLine() {

                }
                /**
                 * An inner class of LabelLine, created by that class's lineStyle initializer.
                 */
                public class LineStyle {
                    public int width = 1;
                    public EnumLineType type = EnumLineType.solid;
                }
                public boolean show = false;
                public int length = 20;
                public LineStyle lineStyle = new LineStyle();
            }
            public static class AreaStyle {
                public String type = "default";     //      fill type,default,radial,linear
                public boolean isFill = false;
                public String fillColor = null;
            }
            public static class LineStyle {
                public LineStyle() {

                }
                public int width = 2;
                public EnumLineType type = EnumLineType.solid;
                public String shadowColor = null;
                public int shadowBlur = 0;
                public int shadowOffsetX = 0;
                public int shadowOffsetY = 0;
            }
            public static class Label {
                public Label() {

                }
                public boolean show = false;
                public TZTextFormatter formatter = null;
                public EnumTextPosition position = EnumTextPosition.none;
                public TextStyle textStyle = null;
            }
            public String color;
            public float borderRadius = 0;     //      _X_
            public int borderWidth = 0;     //      _X_
            public String borderColor;     //      _X_
            public String barBorderColor = "#ffffff";     //      _X_
            public int barBorderWidth = 0;     //      _X_
            public int barBorderRadius = 0;     //      _X_
            /**
             * Null in the base class. Normal's constructor creates one, while Emphasis leaves it
             * null, so emphasis code must check it first.
             */
            public AreaStyle areaStyle = null;
            public Label label = new Label();
            public LineStyle lineStyle = new LineStyle();
            //          labelLine with line style
            public LabelLine labelLine = new LabelLine();
        }
            /**
             * Emphasis sets its line width to 0 and hides the label line, overriding the shared
             * defaults of 2 and false.
             */
            public static class Emphasis extends NormalEmphasisBase {
                public Emphasis() {
                    this.lineStyle.width = 0;
                    this.labelLine.show = false;
                }
                public boolean show = false;
            }
            public static class Normal extends NormalEmphasisBase {
                public Normal() {
                    this.areaStyle = new AreaStyle();
                }

            }
            /**
             * Both states are created for every Serie, so subclass constructors such as Bar's can
             * write into them at once.
             */
            public Normal normal = new Normal();
            public Emphasis emphasis = new Emphasis();
        }
        public String name = "";               //    series name
        public String field_name = "";
        public EnumComponentType type = EnumComponentType.none;     //    series type
        public Tooltip tooltip = null;      //    值域提示框组件
        /**
         * Both data lists start null and are only filled when the JSON or other code supplies
         * them.
         */
        public ArrayList<Double> data = null;     //       一组数值，可能不止一个
        public ArrayList<String> data_name = null;     //       一组数据名称
        /**
         * Both indexes default to 0, the first entry of the xAxis or yAxis list.
         */
        public int xAxisIndex = 0;         //    x axis index
        public int yAxisIndex = 0;         //    y axis index
        public String stack = "";               //    string, 数据堆叠，同个类目轴上系列配置相同的stack值可以堆叠放置
        public ItemStyle itemStyle = new ItemStyle();
        public TZTextFormatter formatter = null;
        /**
         * markLine and markPoint have no initializer and stay null unless given.
         */
        public MarkLine markLine;
        public MarkPoint markPoint;
    }
    /**
     * Series for line charts. Its constructor clears the border colour of both states.
     */
    public static class Line extends Serie {
        public Line() {
            this.type = EnumComponentType.line;
            this.itemStyle.normal.borderColor = null;
            this.itemStyle.emphasis.borderColor = null;
        }
        public EnumIconType symbol = new EnumIconType(EnumIconType.none);                //   _X_ 标注点标记的图形，默认无
        /**
         * Computed by PixelUtil.dp2px when the object is constructed, like the other sizes here.
         */
        public int symbolSize = PixelUtil.dp2px(2);     //   _X_ 单位px ，标注点标记的大小
        public boolean showAllSymbol = false;           //   _x_ 是否显示所有标志图形
    }
    /**
     * Series for pie charts. It shortens the normal label line from the inherited 20 to 4 and
     * clears the border colour of both states.
     */
    public static class Pie extends Serie {       //    饼图
         public Pie() {
             this.type = EnumComponentType.pie;
             this.itemStyle.normal.labelLine.length = 4;
             this.itemStyle.normal.borderColor = null;
             this.itemStyle.emphasis.borderColor = null;
         }
         public String[] center={"50%", "50%"};    //   _x   默认全局居中,百分比计算是十字盘的宽高
        /**
         * The first entry is the inner radius and the second the outer radius.
         */
        public String[] radius={"0", "75%"};        //   _x_ 百分比计算（十字盘的宽高的一半）,数组的第一项是内半径，第二项是外半径    默认范围 0~75%
        public boolean drill_down = false;       //      是否开启下钻功能
        public boolean clockWise = true;                  //   扇区是否是顺时针排布
        public float startAngle=90;                //   _x_ 起始角度，支持范围[0, 360]
        public float minAngle = 0;               //   _X_ 最小扇区角度，避免某个数据项因为值很小而影响它的显示
        public float selectedOffset = 10;           //   _x_ 选中是扇区偏移距离，百分比计算的时候按照正半径计算
        public EnumPieSelectedMode selectedMode = EnumPieSelectedMode.none;      //   选择模式
        public EnumPieRoseType roseType = EnumPieRoseType.none;
     }
     /**
      * A value axis hides its axis line by default, unlike the BaseAxis default of shown.
      */
     public static class ValueAxis extends BaseAxis {
        public ValueAxis() {
            this.type = EnumComponentType.value;
            this.axisLine.show = false;
        }
        /**
         * Two entries, lower then upper, as floats.
         */
        public float[] boundaryGap = new float[]{0, 0};    //   数组中分别是 [下界,上界]
        /**
         * min and max are boxed so null means the range is not fixed.
         */
        public Float min = null;                   //   设定的最小值
        public Float max = null;                   //   设定的最大值
        public boolean scale=false;                //   非数据区是否缩
        public int precision=0;

        public int power = 100;
        /**
         * Null means no split count is set for this axis.
         */
        public Integer splitNumber = null;
    }
    /**
     * A category axis hides split lines and sets both label and tick interval to -1, matching the
     * BaseAxis defaults.
     */
    public static class CategoryAxis extends BaseAxis {
        public CategoryAxis() {
            this.type = EnumComponentType.category;
            this.splitLine.show = false;
            this.axisTick.interval = -1;
            this.axisLabel.interval = -1;
        }
         /**
          * Has no initializer, so it is null unless the JSON provides "data".
          */
         public ArrayList<String> data;         //    无默认值，一级分类轴坐标系
        public boolean drill_down = false;       //      是否开启下钻功能
        public boolean boundaryGap=true;
    }
    /**
     * Defaults shared by value and category axes. Each sub-part is a static nested class created
     * by the field initializers below.
     */
    public static class BaseAxis {
        public BaseAxis() {

        }
        public static class AxisLabel {
            public AxisLabel() {
                // textStyle is already non-null here because field initializers run before the
                // constructor body.
                textStyle.color = "#333333";
            }
            public boolean show = true;                //    是否显示文字
            public int interval = -1;               //    标签显示策略，-1:根据情况自动选择;数字:每间隔多少个显示
            public float rotate=0;                 //    文字旋转度数
            public float margin=8;
            public boolean clickable=false;         //      文字是否可点击
            public TextStyle textStyle = new TextStyle();
        }
        public static class AxisTick {

            public AxisTick() {

            }
            public boolean show=true;                      //    是否显示刻度
            public int interval=-1;                        //    标签显示策略，参数同axisLabel.interval
            public boolean inside=false;                   //    刻度是否向内部
            /**
             * Boxed so null can mean "not set", separate from an explicit false.
             */
            public Boolean onGap=null;                   //    该轴刻度是否留空半个间距
            public int length=5;                         //    刻度长度
            public static class LineStyle {

                public LineStyle() {
                }
                public String color="#333333";
                public int width=1;
            }

            public LineStyle lineStyle = new LineStyle();
        }
        public static class SplitArea {

            public SplitArea() {

            }
            public boolean show=false;                     //    是否显示
            public Boolean onGap=null;                   //    分隔区域是否留空半个间距
            public static class AreaStyle {

                public AreaStyle() {
                }
                /**
                 * These two colour strings carry no leading "#", unlike the ones in Polar's
                 * AreaStyle.
                 */
                public String[] color={"fafafa4c","c8c8c84c"};                //    分隔区域颜色，array
            }
            public AreaStyle areaStyle=new AreaStyle();                   //    颜色样式

        }
        public static class AxisLine {

            public AxisLine() {

            }
            public boolean show=true;                     //    是否显示
            public boolean onZero=true;                    //    X/Y轴在0刻度对齐
            public static class LineStyle {

                public LineStyle() {

                }
                public String color="#4488bb";
                public float width=2;
                public EnumLineType type=EnumLineType.solid;
            }
            public LineStyle lineStyle=new LineStyle();           //    属性lineStyle控制线条样式

        }
        public static class SplitLine {

            public SplitLine() {

            }
            public boolean show=true;                     //    是否显示
            public Boolean onGap=null;                   //    控制分隔线是否对齐刻度间隔
            public static class LineStyle {

                public LineStyle() {
                }
                public String[] color={"#cccccc"};              //    分隔线颜色，array
                public int width=1;
                public EnumLineType type=EnumLineType.solid;
            }
            public LineStyle lineStyle=new LineStyle();           //    属性lineStyle控制线条样式

        }

        public EnumComponentType type = EnumComponentType.none;
        public EnumPosition position=EnumPosition.bottom;                 //    坐标轴的位置，'top'、'bottom'、'left'、'right'
        public String name="";                        //    坐标轴名字
        public EnumTextPosition nameLocation=EnumTextPosition.end;              //    'start' | 'end' 坐标轴名字的显示位置
        //    坐标轴名字文字样式
        public Object nameTextStyle = null;

        /**
         * Defaults to -1 here, while Serie's indexes default to 0.
         */
        public int xAxisIndex = -1;
        public int yAxisIndex = -1;
        public TZTextFormatter formatter=null;
        public AxisLine axisLine = new AxisLine();
        public AxisTick axisTick = new AxisTick();
        public AxisLabel axisLabel = new AxisLabel();
        public SplitLine splitLine = new SplitLine();
        public SplitArea splitArea = new SplitArea();
    }
    /**
     * Two numeric settings with no behaviour of their own.
     */
    public class Island {
        public Island() {
    
        }
        public int r=15;
        public float calculateStep=0.1f;
    }
    /**
     * Builds one Indicator for each of the first size names, then sets splitNumber to size in
     * place of the default 5. fieldName must hold at least size names, or get throws
     * IndexOutOfBoundsException. Example: size 3 with names [a, b, c, d] gives indicators a, b, c
     * and splitNumber 3; size 0 gives an empty list and splitNumber 0.
     */
    public static class Polar {
        public Polar(int size, ArrayList<String> fieldName) {
            // indicator is already an empty list here, because its initializer runs before this
            // loop.
            for (int i = 0; i < size; i++) {
                this.indicator.add(new Indicator(fieldName.get(i)));
            }
            this.splitNumber = size;
        }
        public String[] center={"50%", "50%"};        // 默认全局居中
        public String radius="75%";
        public float startAngle=90;
        public int splitNumber= 5;
        public boolean scale=false;
        public Integer precision=null;
        public Integer power=null;
        public boolean boundaryGap=true;
        public ArrayList<Indicator> indicator = new ArrayList<>();
        /**
         * max is boxed so null means no fixed maximum, while min is a plain double that defaults
         * to 0.
         */
        public static class Indicator {
            public Indicator(String name) {
                this.text = name;
            }
            public Double max = null;
            public double min=0;
            public String text;
        }
        public class Name {
            public Name() {
                textStyle.color="#333333";
            }
            public boolean show=true;
            public Float margin=null;
            public Float rotate=null;
            public TextStyle textStyle = new TextStyle();
        }
        public class AxisLine {
            public AxisLine() {

            }
            public boolean show=true;
            public class LineStyle {
                public LineStyle() {

                }
                public String color="#cccccc";
                public int width=1;
                public EnumLineType type=EnumLineType.solid;
            }
            public LineStyle lineStyle=new LineStyle();
        }
        public class AxisLabel {
            public AxisLabel() {
                textStyle.color="#333333";
            }
            public boolean show=false;
            public TextStyle textStyle = new TextStyle();
        }
        public class SplitArea {

            public SplitArea() {

            }
            public boolean show=true;
            public class AreaStyle {

                public AreaStyle() {
                }
                public String[] color={"#fafafa4c","#c8c8c84c"};                //    分隔区域颜色，array
            }
            public AreaStyle areaStyle=new AreaStyle();                   //    颜色样式
        }
        public class SplitLine {

            public SplitLine() {

            }
            public boolean show=true;                     //    是否显示
            public class LineStyle {

                public LineStyle() {

                }
                public int width=1;
                public String color="#cccccc";
            }
            public LineStyle lineStyle=new LineStyle();           //    属性lineStyle控制线条样式

        }
        /**
         * Carries per-indicator values, position and text.
         */
        public static class Vector {
            public double[] value;
            public Position vector;
            public String text;
        }
        /**
         * Has no initializer, so it is null until something assigns it.
         */
        public ArrayList<Vector> __ecIndicator;
        public enum EnumPolarType {
            polygon,
            circle;
        }
        public Name name = new Name();
        public AxisLine axisLine = new AxisLine();
        public AxisLabel axisLabel = new AxisLabel();
        public SplitArea splitArea = new SplitArea();
        public SplitLine splitLine = new SplitLine();
        /**
         * The polar grid is drawn as a polygon unless set to circle.
         */
        public EnumPolarType type = EnumPolarType.polygon;
    }
    /**
     * Legend settings. The nested TextStyle below hides ecConfigCore.TextStyle inside this class.
     */
    public static class Legend {
        public Legend() {
            
        }
        /**
         * Inside Legend the name TextStyle refers to this subclass, so the textStyle field at the
         * end starts with color "#333333" and all other outer defaults.
         */
        public static class TextStyle extends ecConfigCore.TextStyle {
            public TextStyle() {
                this.color = "#333333";
            }
        }
        public EnumOrient orient=EnumOrient.horizontal;  //   _x_     布局方式，默认为水平布局，可选为：'horizontal' ¦ 'vertical'
        public EnumPosition x = EnumPosition.center;  // 水平安放位置，默认为全图居中
        public EnumPosition y = EnumPosition.top;  // 垂直安放位置，默认为全图顶端
        public String backgroundColor = null;  //     _x_   背景颜色
        public String borderColor="#cccccc";    // _x_     边框颜色
        public int borderWidth=0;           // _x_     边框线宽，单位px
        public int[] padding = new int[]{5,5,5,5};         // _x_     图例内边距，单位px，默认各方向内边距为5，接受数组分别设定上右下左边距
        /**
         * itemGap, itemWidth and itemHeight are computed by PixelUtil.dp2px when the object is
         * constructed.
         */
        public int itemGap=PixelUtil.dp2px(10);      // _x_     各个item之间的间隔，横向布局时为水平间隔，纵向布局时为纵向间隔
        public int itemWidth=PixelUtil.dp2px(20);    // _x_     图例图形宽度
        public int itemHeight=PixelUtil.dp2px(14);   // _x_     图例图形高度
        public TextStyle textStyle = new TextStyle();
        public EnumLegendSelectedMode selectedMode=EnumLegendSelectedMode.multi;
        /**
         * selected and data start null; a legend parsed without them keeps null.
         */
        public HashMap<String, Boolean> selected = null;
        public ArrayList<String> data = null;                   //    无默认值
    }
    /**
     * Toolbox settings. The inner classes are created through the field initializers, so a Toolbox
     * always has its feature, mark, title and line style objects.
     */
    public class Toolbox {
        public Toolbox() {

        }
        public boolean show = false;
        public EnumOrient orient = EnumOrient.horizontal;
        public EnumPosition x = EnumPosition.right;
        public EnumPosition y = EnumPosition.top;
        public String[] color = {"#1e90ff", "#22bb22", "#4b0082", "#d2691e"};
        public String disableColor = "#dddddd";
        public String effectiveColor = "#ff0000";
        public String backgroundColor = null;
        public String borderColor = "#cccccc";
        public int borderWidth = 0;
        public int padding = 5;
        public int itemGap = 10;
        public int itemSize = 16;
        public boolean showTitle = true;
        public Feature feature = new Feature();
        public class Feature {
            public Mark mark = new Mark();
            public class Mark {
                public boolean show = false;
                public Title title = new Title();
                public LineStyle lineStyle = new LineStyle();
                public class LineStyle {
                    public int width = 1;
                    public String color = "#1e90ff";
                    public EnumLineType type = EnumLineType.dashed;
                }
                public class Title {
                    public String mark = "辅助线开关";
                    public String markUndo = "删除辅助线";
                    public String markClear = "清空辅助线";
                }
            }
        }
    }
    /**
     * Data-range settings. Its own TextStyle class holds only a colour, so the textStyle field
     * here has no font settings, unlike the outer TextStyle.
     */
    public class DataRange {
        public DataRange() {

        }
        public EnumOrient orient = EnumOrient.vertical;
        public EnumPosition x = EnumPosition.left;
        public EnumPosition y = EnumPosition.bottom;
        public String backgroundColor = null;
        public String borderColor = "#cccccc";
        public int borderWidth = 0;
        /**
         * The sizes here are computed by PixelUtil.dp2px when the object is constructed.
         */
        public int padding = PixelUtil.dp2px(5);
        public int itemGap = PixelUtil.dp2px(10);
        public int itemWidth = PixelUtil.dp2px(20);
        public int itemHeight = PixelUtil.dp2px(14);
        public int precision = 0;
        public int splitNumber = 5;
        public boolean calculable = false;
        public boolean realtime = true;
        public String[] color = {"#006edd", "#e0ffff"};
        public TextStyle textStyle = new TextStyle();
        public class TextStyle {
            public String color = "#333333";
        }
    }
    /**
     * Plot-area margins are kept as strings, which lets the JSON give them as text rather than
     * plain numbers. A Grid built by the parser's fallback carries exactly these defaults.
     */
    public static class Grid {
        public Grid() {

        }
        public String x="80";                        //    与容器左边距
        public String y="60";                        //    与容器顶端距离
        public String x2="80";                       //    与容器右边距
        public String y2="60";                       //    与容器下端距离
        public int gridY2=0;
        /**
         * Boxed, so a JSON null can leave it null rather than false.
         */
        public Boolean has_second_y=false;
        public String backgroundColor=null;              //    背景颜色
        public int borderWidth=1;                        //    边框宽度
        public String borderColor="#cccccc";        //    边框颜色
    }
    /**
     * Has no declared constructor, so the default one is used, and the parser only creates it when
     * the JSON has "dataZoom".
     */
    public static class DataZoom {
        public boolean show=false;                     //    是否显示
        public EnumOrient orient=EnumOrient.horizontal;                   //    布局方式，可选为：'horizontal' | 'vertical'
        public Float x=null;
        public Float y=null;
        public String handleWidth="5%";                    //    数据缩放手柄宽度
        public String handleHeight="5%";                    //    数据缩放手柄高度
        public String backgroundColor=null;              //    背景颜色
        public String dataBackgroundColor="#cccccc";               //    数据背景颜色
        public String fillerColor="#90c5ed33";                   //    填充颜色
        public String handleColor="#4682b4cd";                   //    手柄颜色
        /**
         * Both index lists are null unless the JSON lists the axes to zoom.
         */
        public ArrayList<Integer> xAxisIndex=null;
        public ArrayList<Integer> yAxisIndex=null;
        /**
         * start and end are percentages of the data window, 0 to 100 by default.
         */
        public float start=0;                            //    数据窗口范围的起始百分比
        public float end=100;                            //    数据窗口范围的结束百分比.范围是：[0,100]
        public boolean realtime=true;
        public boolean zoomLock=false;                   //    是否锁定选择区域（或叫做数据窗口）的宽度
    }
    /**
     * Tooltip settings. The parser builds one either from JSON or as a fresh default instance,
     * then may change axisPointer.type.
     */
    public static class Tooltip {
        public Tooltip() {

        }
        /**
         * Common fields for the three pointer styles. width is boxed so a style can leave it null.
         */
        public static class AxisPointerStyle {
            public String color;
            public EnumLineType type;
            public Float width;
        }
        /**
         * All three styles are always created; type is the field the parser changes to line or
         * shadow when it builds a default tooltip.
         */
        public static class AxisPointer {
            public EnumAxisPointerType type = EnumAxisPointerType.line;
            public static class LineStyle extends AxisPointerStyle {
                public LineStyle() {
                    this.color = "#4488bb";        //    axisPointer.lineStyle.color默认
                    this.type = EnumLineType.solid;        //    axisPointer.lineStyle.type默认
                    this.width = 2.f;        //    axisPointer.lineStyle.width默认
                }
            }
            public LineStyle lineStyle = new LineStyle();
            public static class CrossStyle extends AxisPointerStyle {
                public CrossStyle() {
                    this.color = "#1e90ff";        //    axisPointer.crossStyle.color默认
                    this.type = EnumLineType.dashed;        //    axisPointer.crossStyle.type默认
                    this.width = 1.f;        //    axisPointer.crossStyle.width默认
                }
            }
            public CrossStyle crossStyle = new CrossStyle();
            public static class ShadowStyle extends AxisPointerStyle {
                public ShadowStyle() {
                    this.color = "#9696964d";        //    axisPointer.shadowStyle.color 默认
                    this.type = EnumLineType.xdefault;        //    axisPointer.shadowStyle.type默认
                    // Left null, unlike the other two styles.
                    this.width = null;        //    axisPointer.shadowStyle.width默认
                }
            }
            public ShadowStyle shadowStyle = new ShadowStyle();
        }
        /**
         * Tooltip text starts from the TextStyle defaults with white text.
         */
        public static class ecTextStyle extends TextStyle {
            public ecTextStyle() {
                this.color = "#ffffff";
            }

        }
        public boolean show=true;
        public boolean showContent=true;
        public EnumTooltipTrigger trigger=EnumTooltipTrigger.axis;
        /**
         * The braces are placeholders to be replaced by the code that formats tooltips.
         */
        public String islandFormatter="{a} <br/>{b} = {c}";
        public int showDelay=20;
        public int hideDelay=100;
        public float transitionDuration=0.4f;
        public String backgroundColor="#000000b3";
        public String borderColor="#333333";
        /**
         * The three sizes are computed by PixelUtil.dp2px when the object is constructed.
         */
        public int borderRadius=PixelUtil.dp2px(4);
        public int  borderWidth=PixelUtil.dp2px(2);
        public int padding=PixelUtil.dp2px(5);
        public ecTextStyle textStyle = new ecTextStyle();
        public AxisPointer axisPointer = new AxisPointer();
    }
    /**
     * Chord-chart settings. Several nested classes share the name LineStyle, so each lineStyle
     * field gets the innermost LineStyle visible where it is declared.
     */
    public class Chord {
        public Chord() {

        }
        public class ItemStyle {
            public ItemStyle() {

            }
            public Normal normal = new Normal();
            public class Normal {
                public class Label {
                    public Label() {

                    }
                    public boolean show = true;
                    public boolean rotate = false;
                    public int distance = 10;
                }
                public Normal() {

                }
                public Label label = new Label();
                public LineStyle lineStyle = new LineStyle();
                public class LineStyle {
                    public int width = 0;      //   node border width
                    public String color = null;     //   node border color
                }
                public ChordStyle chordStyle = new ChordStyle();
                public class ChordStyle {
                    /**
                     * This refers to ChordStyle.LineStyle, width 1, not Normal.LineStyle, width 0,
                     * because the innermost declaration hides the outer one.
                     */
                    public LineStyle lineStyle = new LineStyle();
                    public class LineStyle {
                        public int width = 1;      //   node border width
                        public String color = "#999999";     //   node border color
                    }
                }
            }
            public Emphasis emphasis = new Emphasis();
            public class Emphasis {
                public Emphasis() {

                }
                /**
                 * Here LineStyle refers to Emphasis.LineStyle, the one declared just below.
                 */
                public LineStyle lineStyle = new LineStyle();
                public class LineStyle {
                    public int width = 0;      //   node border width
                    public String color = null;     //   node border color
                }
                public class ChordStyle {
                    public LineStyle lineStyle = new LineStyle();
                    public class LineStyle {
                        public int width = 1;
                        public String color = "#666666";
                    }
                }
            }
        }
        public String[] radius={"65%", "75%"};    //矩阵表格圆形布局半径[内半径，外半径]，百分比为相对于容器大小的百分比
        public String[] center={"50%", "50%"};    //默认全局居中百分比为相对于容器大小的百分比
        public int padding = 2;
        public String sort = "none";
        public String sortSub = "none";              //      ascending,descending
        public int startAngle=90;   //开始编码角度（360为总量）
        public boolean clockWise=true;   //数据编码顺序
        public boolean showScale = false;
        public boolean showScaleText = false;
        public ItemStyle itemStyle = new ItemStyle();
        /**
         * Starts as an empty array rather than null.
         */
        public Object[] matrix = new Object[]{};
    }
    /**
     * Force-layout settings. Emphasis sets nodeStyle to null while Normal gets a full NodeStyle.
     */
    public class Force {
        public Force() {
            
        }
        public class ItemStyle {
            public ItemStyle() {

            }
            public Normal normal = new Normal();
            public class Normal {
                public Label label = new Label();
                public class Label {
                    public boolean show = false;
                }
                public LinkStyle linkStyle = new LinkStyle();
                public class LinkStyle {
                    public String strokeColor = "#5182ab";
                }
                public class NodeStyle{
                    public EnumBrushType brushType = EnumBrushType.both;
                    public String color = "#f08c2e";
                    public String strokeColor = "#5182ab";
                    public int lineWidth = 1;
                }
                public NodeStyle nodeStyle = new NodeStyle();
            }
            public Emphasis emphasis = new Emphasis();
            public class Emphasis {
                public Emphasis() {

                }
                public Label label = new Label();
                public class Label {
                    public boolean show = false;
                }
                public Object nodeStyle = null;
                public LinkStyle linkStyle = new LinkStyle();
                public class LinkStyle {
                    public int opacity = 0;
                }
            }
        }
        public String [] center = new String[]{"50%", "50%"};
        public String size = "100%";
        public float coolDown = 0.99f;
        public int minRadius = 10;
        public int maxRadius = 20;
        public boolean ratioScaling = false;
        public boolean large = false;
        public boolean useWorker = false;
        public int steps = 1;
        public float scaling = 1;
        public int gravity = 1;
        public String symbol = "circle";
        public int symbolSize = 0;
        public Object linkSymbol = null;
        public int [] linkSymbolSize = new int[]{10, 15};

        public boolean draggable = true;

        /**
         * Holds one null element, so its length is 1, not 0.
         */
        public Object[] categories = new Object[]{null};

        public ItemStyle itemStyle = new ItemStyle();
    }
    /**
     * Funnel settings. Emphasis declares its own Label and LabelLine with only a show flag,
     * separate from Normal's.
     */
    public class Funnel {
        public Funnel() {

        }
        public class ItemStyle {
            public ItemStyle() {

            }
            public Normal normal = new Normal();
            public class Normal {
                public class Label {
                    public Label() {

                    }
                    public boolean show = true;
                    public String position = "outer";        //     标签的位置。
                }
                public class LabelLine {
                    public LabelLine() {

                    }
                    public boolean show = true;
                    public int length = 10;
                    public LineStyle lineStyle = new LineStyle();
                    public class LineStyle {
                        public int width = 1;
                        public String type = "solid";
                    }
                }
                public Normal() {

                }
                public Label label = new Label();
                public LabelLine labelLine = new LabelLine();
                public String borderColor = "#ffffff";     //     边框颜色
                public int borderWidth = 1;             //   _X_ 单位px
            }
            public Emphasis emphasis = new Emphasis();
            public class Emphasis {
                public Emphasis() {

                }
                public Label label = new Label();
                public class Label {
                    public Label() {

                    }
                    public boolean show = true;
                }
                public LabelLine labelLine = new LabelLine();
                public class LabelLine {
                    public boolean show = true;
                }
                public String borderColor = null;     //     边框颜色
                public int borderWidth = 1;             //   _X_ 单位px
            }
        }
        public int x=80;                        //    与容器左边距
        public int y=60;                        //    与容器顶端距离
        public int x2=80;                       //    与容器右边距
        public int y2=60;                       //    与容器下端距离
        public int min=0;                        //    最小值
        public int max=100;                        //    最大值
        public String minSize="0%";                       //    最小尺寸
        public String maxSize="100%";                       //    最大尺寸
        public String sort = "descending";
        public int gap = 0;
        public ItemStyle itemStyle = new ItemStyle();
    }
    /**
     * K-line settings. color and color0 are the two fill colours and the nested LineStyle repeats
     * the pair for borders.
     */
    public class K {
        public K() {

        }
        public class ItemStyle {
            public ItemStyle() {

            }
            public Normal normal = new Normal();
            public class Normal {
                public Normal() {

                }
                public String color = "#ffffff";                  //    阳线填充颜色
                public String color0 = "#00aa11";                 //    阴线填充颜色
                public LineStyle lineStyle = new LineStyle();
                public class LineStyle {
                    public int width = 1;                   //    线宽
                    public String color = "#ff3200";        //    阳线边框颜色
                    public String color0 = "#00aa11";       //    阴线边框颜色
                }
            }
            public Emphasis emphasis = new Emphasis();
            public class Emphasis {
                public Emphasis() {

                }
            }
        }
        public int xAxisIndex=0;                       //   该K线图绑定到的xaxis
        public int yAxisIndex=0;                        //   该K线图绑定到的yaxis
        public ItemStyle itemStyle = new ItemStyle();
    }
    /**
     * Map series. It declares its own ItemStyle and itemStyle field, which hides Serie.itemStyle;
     * code that reaches a Map through a Serie reference reads the inherited field, not this one.
     */
    public class Map extends Serie {
        public Map() {

        }
        public class ItemStyle {
            public ItemStyle() {

            }
            public Normal normal = new Normal();
            public class Normal {
                public String color = null;              //    背景颜色
                public String borderColor = null;        //    边框颜色
                public int borderWidth = 1;                        //    边框宽度
                public Label label = new Label();
                public class Label {
                    public Label() {
                        // textStyle is already set because field initializers run before the
                        // constructor body.
                        this.textStyle.color = "8b4513ff";
                    }
                    public boolean show = false;
                    public TextStyle textStyle = new TextStyle();
                }
                public AreaStyle areaStyle = new AreaStyle();
                public class AreaStyle {
                    public String color = "#cccccc";
                }
            }
            public Emphasis emphasis = new Emphasis();
            public class Emphasis {
                public Emphasis() {

                }
                public String color = null;              //    背景颜色
                public String borderColor = null;        //    边框颜色
                public int borderWidth = 1;                        //    边框宽度
                public Label label = new Label();
                public class Label {
                    public Label() {
                        this.textStyle.color = "#640000";
                    }
                    public boolean show = false;
                    public TextStyle textStyle = new TextStyle();
                }
                public AreaStyle areaStyle = new AreaStyle();
                public class AreaStyle {
                    public String color = "#ffd700cc";
                }

            }
        }
        public String mapType = "china";
        /**
         * clickable and dataRangeHoverLink have no initializer and default to false.
         */
        public boolean clickable;
        public HashMap<String,ArrayList<Integer>> geoCoord;
        public HashMap<String,ArrayList<Integer>> textFixed;
        public HashMap<String,String> nameMap;
        public int mapValuePrecision = 0;
        public String mapValueCalculation;
        public boolean showLegendSymbol = true;
        public ScaleLimit scaleLimit;
        public MapLocation mapLocation;
        public String selectedMode;
        public boolean hoverable = true;
        /**
         * Boxed so null means "not set", separate from an explicit true or false.
         */
        public Boolean roam = null;           //          鼠标滚轮/手势漫游和缩放
        public class ScaleLimit {
            public double min;
            public double max;
        }
        public class MapLocation {
            public String x;
            public String y;
            public String width;
            public String height;
        }

        public class MapData {
            public String name;
            public double value;
        }

        /**
         * Has no initializer, so it is null unless assigned.
         */
        public ArrayList<MapData> ar_mapData;

        public boolean dataRangeHoverLink;
        public ItemStyle itemStyle = new ItemStyle();
    }
    /**
     * Timeline settings, held as plain defaults with no logic apart from constructor tweaks.
     */
    public class Timeline {
        public Timeline() {

        }
        public class CheckpointStyle {
            public CheckpointStyle() {

            }
            public String symbol = "auto";
            public String symbolSize = "auto";
            public String color = null;
            public String borderColor = "auto";
            public String borderWidth = "auto";
            public class Label {
                /**
                 * Writes to the enclosing CheckpointStyle's color, not to a Label field. It runs
                 * while CheckpointStyle's field initializers run, after color at its declaration,
                 * so color ends as null.
                 */
                public Label() {
                    CheckpointStyle.this.color = null;
                }
                public boolean show = false;
                public TextStyle textStyle = new TextStyle();
            }
            public Label label = new Label();
        }
        public class ControlStyle {
            public class Normal {
                public Normal() {

                }
                public String color = "#333333";
            }
            public class Emphasis {
                public Emphasis() {

                }
                public String color = "#1e90ff";
            }
            public ControlStyle() {

            }
            public Normal normal = new Normal();
            public Emphasis emphasis = new Emphasis();
        }
        public class Label {
            public Label() {
                // textStyle exists here because its initializer runs before this body.
                this.textStyle.color = "#333333";
            }
            public boolean show = true;
            public String interval = "auto";
            public int rotate = 0;
            public TextStyle textStyle = new TextStyle();
        }
        public class LineStyle {
            public int width = 1;
            public String color = "#666666";
            public EnumLineType type = EnumLineType.dashed;
        }
        public boolean show = true;
        public String type = "time";
        public boolean notMerge = false;
        public boolean realtime = true;
        public int x = 80;
        public int x2 = 80;
        public int y2 = 0;
        public int height = 50;
        public String backgroundColor = null;
        public String borderColor = "#cccccc";
        public int borderWidth = 0;
        public int padding = 5;
        public String controlPosition = "left";
        public boolean autoPlay = false;
        public boolean loop = true;
        public int playInterval = 2000;
        public LineStyle lineStyle = new LineStyle();
        public Label label = new Label();
        public CheckpointStyle checkPointStyle = new CheckpointStyle();
        public ControlStyle controlStyle = new ControlStyle();
        public String symbol = "emptyDiamond";
        public int symbolSize = 4;
        public int currentIndex = 0;
    }
    /**
     * Title settings, held as plain defaults.
     */
    public class Title {
        public Title() {

        }
        public String text="";
        public String subtext="";
        public EnumPosition x=EnumPosition.left;
        public EnumPosition y=EnumPosition.top;
        public EnumTextAlign textAlign=EnumTextAlign.none;
        public String backgroundColor=null;
        public String borderColor="#cccccc";
        public int borderWidth=0;
        public int[] padding = new int[]{5, 5, 5, 5};
        public int itemGap=5;
    }
    /**
     * Describes which table columns feed the chart. The parser builds it from "data", where dataX
     * and dataY may be missing, so EnsureNotNull must run before they are iterated.
     */
    public class DataConfig {
        public Boolean displayBySearch;
        public ArrayList<SingleDataConfig> dataX = null;
        public ArrayList<SingleDataConfig> dataY = null;
        public Boolean groupData = true;
        /**
         * tableID is a primitive, so it reads 0 when the JSON leaves it out.
         */
        public int tableID;
        public String tableName;
        /**
         * Replaces missing lists with empty ones, then fills the nulls in every column entry. An
         * empty dataX or dataY just skips its loop.
         */
        public void EnsureNotNull() {
            if (dataX == null)
                dataX = new ArrayList<>();
            if (dataY == null)
                dataY = new ArrayList<>();
            for(SingleDataConfig sd : dataX) {
                sd.EnsureNotNull();
            }
            for(SingleDataConfig sd : dataY) {
                sd.EnsureNotNull();
            }
        }
    }
    /**
     * One column of the data configuration. columnName may have the form raw(shown), which the two
     * getters below split.
     */
    public class SingleDataConfig {
        public String columnName;
        public EnumFieldOrder order = EnumFieldOrder.NONE;
        public EnumCalculation calculation=EnumCalculation.NONE;
        public EnumSqliteFieldType fieldType;
        public TZTextFormatter format;

        /**
         * Returns the text before the first '('. Example: "amount(Total)" has '(' at 6 and gives
         * "amount". With no '(' or with '(' at index 0, as in "(x)", pos > 0 fails and the whole
         * name is returned. columnName must be non-null.
         */
        public String GetRawColumnName() {
            int pos = columnName.indexOf('(');
            return pos > 0?columnName.substring(0, pos):columnName;
        }

        /**
         * Returns what lies between the first '(' and the final character. Example:
         * "amount(Total)" has '(' at 6, and substring(7, 12) gives "Total". The last character is
         * dropped whatever it is, so the name is expected to end with ')'.
         */
        public String GetShowColumnName() {
            int pos = columnName.indexOf('(');
            if (pos > 0) {
                //    括号内的内容，去掉末尾的 ')'
                return columnName.substring(pos + 1, columnName.length() - 1);
            }
            return columnName;
        }

        /**
         * Replaces each null with a default. A missing format gets a new TZTextFormatter, a null
         * order becomes NONE and a null calculation becomes SUM, not the NONE its initializer
         * uses. A JSON null for "calculation" therefore ends as SUM, while an unknown string ends
         * as NONE through the deserializer.
         */
        public void EnsureNotNull() {
            if (format == null)
                format = new TZTextFormatter();
            if (order == null)
                order = EnumFieldOrder.NONE;
            if (calculation == null)
                calculation = EnumCalculation.SUM;
        }
    }
    /**
     * Registered in _parse_jobject for EnumFieldOrder fields. A JSON null does not reach it:
     * Gson's tree adapter gives null for null input.
     */
    public class EnumFieldOrderSerializer implements JsonDeserializer<EnumFieldOrder> {
        @Override
        public EnumFieldOrder deserialize(JsonElement json, Type typeOfT,
                                          JsonDeserializationContext context) throws JsonParseException{
            // getAsString throws for an object or array; the exception escapes to ParseJObject,
            // which catches it.
            String s = json.getAsString();
            // The comparison is exact and case-sensitive against ASC and DESC's getOrder()
            // strings; any other text gives NONE.
            return s.equals(EnumFieldOrder.ASC.getOrder())?EnumFieldOrder.ASC:(s.equals(EnumFieldOrder.DESC.getOrder())?EnumFieldOrder.DESC:EnumFieldOrder.NONE);
        }
    }
    /**
     * Registered in _parse_jobject for EnumCalculation fields; like the order deserializer, it is
     * not called for a JSON null.
     */
    public class EnumCalculationSerializer implements JsonDeserializer<EnumCalculation> {
        @Override
        public EnumCalculation deserialize(JsonElement json, Type typeOfT,
                                           JsonDeserializationContext context) throws JsonParseException{
            String s = json.getAsString();
            // Tries SUM, AVG and WAVG in turn by exact string match with getCalculation();
            // anything else, including an empty string, gives NONE.
            return s.equals(EnumCalculation.SUM.getCalculation())?EnumCalculation.SUM:
                    (s.equals(EnumCalculation.AVG.getCalculation())?EnumCalculation.AVG:
                            (s.equals(EnumCalculation.WAVG.getCalculation())?EnumCalculation.WAVG:EnumCalculation.NONE));
        }
    }
}
