/*
 * Turns the bar series of a chart configuration into rectangle shapes on a cartesian grid, and
 * records each series' extremes and average for mark points and lines. refresh stores the option,
 * backs up the old shapes and calls _buildShape, which groups bar series by where their category
 * axis sits and passes each non-empty group to _buildSinglePosition. That method resolves legend
 * selection, colours and stack groups through _mapData, then calls _buildHorizontal or
 * _buildVertical. Those two size the bars with _mapSize, stack them per category and create each
 * rectangle with _getBarItem. They also fill _xMarkMap and call buildMark, and getMarkCoord later
 * reads _xMarkMap, while _getBarItem reads the colours _mapData stored in _sIndex2colorMap.
 */
package echart.chart;

import android.text.TextUtils;

import echart.EChart;
import echart.EChartCallback;
import echart.EnumComponentType;
import echart.MessageCenter;
import echart.component.CategoryAxis;
import echart.component.Legend;
import echart.component.ValueAxis;
import echart.ecConfig;
import echart.ecConfigCore;
import echart.util.ecData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import zrender.shape.EnumBrushType;
import zrender.shape.EnumOrient;
import zrender.shape.EnumPosition;
import zrender.shape.EnumTextAlign;
import zrender.shape.EnumTextBaseline;
import zrender.shape.EnumTextPosition;
import zrender.shape.Rectangle;
import zrender.shape.ZRectangleOptions;
import zrender.shape.ZRectangleStyle;
import zrender.tool.ZColor;
import zrender.tool.util;

public class Bar extends ChartBase {

    public Bar(Object ecTheme, MessageCenter messageCenter,
               EChartCallback zr, ecConfig opt, EChart myChart) {
        super(ecTheme, messageCenter, zr, opt, myChart);

        // All bar shapes are built during construction, after the base constructor has run; a null
        // opt keeps whatever _config the base class holds.
        refresh(opt);
    }

    @Override
    public EnumComponentType type() {
        return EnumComponentType.bar;
    }

    /**
     * Mark statistics per series index: the raw min, max, sum, counter and average, plus the pixel
     * positions and two-point lines that the layout methods derive from them. It is recreated on
     * every _buildShape and read by getMarkCoord.
     */
    public HashMap<Integer, xMarkMapValue> _xMarkMap;

    /**
     * 以seriesIndex为key映射颜色
     */
    public HashMap<Integer, ZColor> _sIndex2colorMap;

    /**
     * 构建
     */
    private void _buildShape() {

        _xMarkMap = new HashMap<>();

        // Recreated per build; _mapData fills it for every series in a group, selected or not, and
        // _getBarItem reads it when a series sets no normal colour.
        _sIndex2colorMap = new HashMap<>();

        // Buckets bar-series indices by the side of the grid their category axis sits on; it is a
        // HashMap, so the order in which positions are processed is not fixed.
        HashMap<EnumPosition, ArrayList<Integer>> _position2sIndexMap = new HashMap<>();
        _position2sIndexMap.put(EnumPosition.top, new ArrayList<Integer>());
        _position2sIndexMap.put(EnumPosition.bottom, new ArrayList<Integer>());
        _position2sIndexMap.put(EnumPosition.left, new ArrayList<Integer>());
        _position2sIndexMap.put(EnumPosition.right, new ArrayList<Integer>());

        int l = _config.series.size();
        for (int i = 0; i < l; i++) {
            // Only bar series are considered. A series whose x and y axes are both category axes
            // lands in two buckets, and one with no category axis lands in none.
            if (_config.series.get(i).type == EnumComponentType.bar) {
                int xAxisIndex = _config.series.get(i).xAxisIndex;
                int yAxisIndex = _config.series.get(i).yAxisIndex;
                ecConfigCore.BaseAxis xAxis = _config.xAxis.get(xAxisIndex);
                ecConfigCore.BaseAxis yAxis = _config.yAxis.get(yAxisIndex);
                // 按类目轴位置归类
                if (xAxis.type == EnumComponentType.category) {
                    _position2sIndexMap.get(xAxis.position).add(i);
                }
                if (yAxis.type == EnumComponentType.category) {
                    _position2sIndexMap.get(yAxis.position).add(i);
                }
            }
        }


        // Each position is laid out on its own, against the axes of the series in its bucket.
        for (EnumPosition position : _position2sIndexMap.keySet()) {
            // 每个直角坐标系绘制
            if (_position2sIndexMap.get(position).size() > 0) {
                // 多系列数据映射
                _buildSinglePosition(position, _position2sIndexMap.get(position), this._xMarkMap);
            }
        }
        // Runs once, after every position has added its rectangles to _shapeList.
        addShapeList();
    }

    /**
     * 堆积数据整理
     * 按类目轴位置构建多系列堆积数据
     */
    public void _buildSinglePosition(
            EnumPosition position,
            ArrayList<Integer> seriesArray,
            HashMap<Integer, xMarkMapValue> xMarkMap
    ) {
        // A group is drawn only if some series has data and at least one series is selected in the
        // legend. Top and bottom category axes run horizontally, so their bars grow vertically;
        // left and right category axes run vertically, so their bars grow horizontally.
        MapDataResult r = this._mapData(seriesArray);
        if (r.maxDataLength != 0 && r.locationMap.size() != 0) {
            // 这个locationMap是以stack的name为key的整理hashmap
            switch (position) {
                case top:
                case bottom:
                    this._buildHorizontal(r.maxDataLength, r.locationMap, seriesArray, xMarkMap);
                    break;
                case left:
                case right:
                    this._buildVertical(r.maxDataLength, r.locationMap, seriesArray, xMarkMap);
                    break;
            }
        }
    }

    /**
     * Result of _mapData: the longest data list among the group's series, and the selected series
     * keyed by stack name in insertion order.
     */
    class MapDataResult {
        public int maxDataLength;
        public LinkedHashMap<String, ArrayList<Integer>> locationMap;
    }
    /**
     * Example: series 0 with stack "a", series 1 with no stack and series 2 with stack "a" give
     * {"a": [0, 2], magic key + "1": [1]}, so each unstacked series forms a group of one. Every
     * series counts toward maxDataLength, even one the legend has deselected.
     */
    public MapDataResult _mapData(ArrayList<Integer> seriesArray) {
        /**
         * 返回的结果
         */
        MapDataResult r = new MapDataResult();


        // 用于存储stack的数据位置
        String magicStackKey = "__kener__stack__";

        /**
         * legend
         */
        Legend legend = this._component.legend;

        /**
         * stack data and stackMap
         */
        r.locationMap = new LinkedHashMap<String, ArrayList<Integer>>();

        /**
         * 最大数据长度
         */
        r.maxDataLength = 0;

        int l = seriesArray.size();
        for (int i = 0; i < l; i++) {

            ecConfigCore.Serie serie = _config.series.get(seriesArray.get(i));
            String serieName =  serie.name;

            // With a legend, selection state and colour come from it. Without one, every series is
            // treated as selected and takes its colour from the callback, by series index.
            if(legend!=null){
                _selectedMap.put(serieName, legend.isSelected(serieName));
                //获取颜色
                _sIndex2colorMap.put(seriesArray.get(i), legend.getColor(serieName));
            }else{
                _selectedMap.put(serieName, true);
                //获取颜色
                _sIndex2colorMap.put(seriesArray.get(i), _zr.OnGetColor(seriesArray.get(i)));
            }
            // 如果被选中
            if (_selectedMap.get(serieName)) {

                String stack;
                // An empty or missing stack name falls back to a per-series key, so only series
                // that share a non-empty stack name are stacked together.
                if (!util.IsNullOrEmpty(serie.stack)) {
                    stack = serie.stack;
                } else {
                    stack = magicStackKey + String.valueOf(seriesArray.get(i));
                }

                // 如果没有key值
                if (!r.locationMap.containsKey(stack)) {
                    r.locationMap.put(stack, new ArrayList<Integer>());
                }

                // 如果有则追加 key->index
                r.locationMap.get(stack).add(seriesArray.get(i));
            }


            // 最长数据长度
            r.maxDataLength = Math.max(r.maxDataLength, serie.data.size());
        }
        return r;
    }


    /**
     * 构建水平模式
     */
    public void _buildHorizontal(
     int maxDataLength,
     HashMap<String, ArrayList<Integer>> locationMap,
     ArrayList<Integer> seriesArray,
     HashMap<Integer, xMarkMapValue> xMarkMap
    ) {

        //CategoryAxis
        int seriesIndex = locationMap.values().iterator().next().get(0);
        // The first series of the first stack decides which x axis is the category axis for the
        // whole group; the casts assume that axis is a CategoryAxis and that the series are bar
        // configurations.
        ecConfigCore.Bar serie = (ecConfigCore.Bar) _config.series.get(seriesIndex);

        int xAxisIndex = serie.xAxisIndex;
        // One category axis serves every stack of the group, while each stack reads its own value
        // axis further down.
        CategoryAxis categoryAxis = (CategoryAxis) _component.xAxis.getAxis(xAxisIndex);

        // 映射尺寸
        MapSizeResult r = this._mapSize(categoryAxis, locationMap, false);

        // When no series supplies a positive gap, or _mapSize produced zero or less, the gap
        // between stacks falls back to 30% of the shared bar width; a width of 20 gives a gap of
        // 6.
        if (r.barGap == null || r.barGap <= 0) {
            r.barGap = r.barWidth * 0.3f;
        }

        // 横轴初始化，理论上横轴和纵轴只是xy坐标问题 可以封装类后改为一个方法
        int count = maxDataLength;
        // Categories are walked up to the longest data list, and indices the axis has no name for
        // are skipped entirely.
        for (int i = 0; i < count; i++) {
            if (categoryAxis.getNameByIndex(i).success) {
                // 重置堆积标识，每一次都是一个完整的轴
                float x = categoryAxis.getCoordByIndex(i) - r.gap / 2;

                // 开始归并数据
                for (Map.Entry<String, ArrayList<Integer>> kv : locationMap.entrySet()) {
                    // 各自的Y轴，用第0个系列获取yAxis的index
                    ArrayList<Integer> ar_value = kv.getValue();
                    // x starts at the left edge of the bar group, half the group width r.gap left
                    // of the category centre. It moves right by one bar width plus barGap after
                    // each stack. Each stack takes its value axis from its first series.
                    int yAxisIndex = _config.series.get(ar_value.get(0)).yAxisIndex;
                    ValueAxis valueAxis = (ValueAxis) _component.yAxis.getAxis(yAxisIndex);

                    // 获取多系列正负堆积基数
                    float lastYN = valueAxis.getCoord(0);
                    // Screen y grows downward, so the pixel of value 0 is the baseline. lastYP
                    // moves up as positive bars stack and lastYN moves down as negative bars
                    // stack, and both restart for every stack and category.
                    float baseYN = lastYN;

                    float lastYP = lastYN;
                    float baseYP = lastYN;

                    // n is the stack size; the minimum-height rule below applies only when it is
                    // 1.
                    int n = ar_value.size();
                    for (int m = 0; m < n; m++) {
                        seriesIndex = ar_value.get(m);
                        serie = (ecConfigCore.Bar) _config.series.get(seriesIndex);

                        // 对应索引的data数据
                        Double data = i < serie.data.size() ? serie.data.get(i) : null;
                        // A missing or null point draws nothing and adds nothing to the mark
                        // statistics, but the stack still keeps its slot because x advances after
                        // this inner loop.
                        if (data == null) {
                            continue;
                        }
                        double value = data;

                        // 记录xMarkMap中的原始值
                        if (!xMarkMap.containsKey(seriesIndex)) {
                            // The first value of a series seeds min and max; counter 0 lets the
                            // checks below also record that value's pixel position.
                            xMarkMapValue v = new xMarkMapValue();
                            v.min = value;
                            v.max = value;
                            v.sum = 0;
                            v.counter = 0;
                            v.average = 0;
                            xMarkMap.put(seriesIndex, v);
                        }

                        // 高度 宽度
                        float barHeight;
                        float y;
                        // 映射高度，最小高度
                        if (value > 0) {
                            // 正
                            if (m > 0) {
                                // 堆积的后续系列只取数值对应的像素长度
                                barHeight = valueAxis.getCoordSize(value);

                            } else {
                                //加基准坐标0的Y值
                                barHeight = baseYP - valueAxis.getCoord(value);
                            }

                            // 当只有一个的时候 做最小值映射
                            if (n == 1 && r.barMinHeightMap.get(seriesIndex) > barHeight) {
                                // Only a stack of a single series is raised to its minimum height,
                                // so stacked bars keep their proportional sizes.
                                barHeight = r.barMinHeightMap.get(seriesIndex);
                            }

                            // Example: if value 0 sits at y=300 and the first series' 50 maps to
                            // y=200, the bar is 100 high with its top at y=200. A stacked 20 whose
                            // pixel size is 40 then sits at y=160 with height 40. y is the top
                            // edge of the rectangle.
                            lastYP -= barHeight; // 全局值累加，下一个条状
                            y = lastYP;
                        } else if (value < 0) {
                            // 负
                            if (m > 0) {
                                // 堆积的后续系列只取数值对应的像素长度
                                barHeight = valueAxis.getCoordSize(value);

                            } else {
                                //加基准坐标0的Y值
                                barHeight = valueAxis.getCoord(value) - baseYN;
                            }

                            // 当只有一个的时候 做最小值映射
                            if (n == 1 && r.barMinHeightMap.get(seriesIndex) > barHeight) {
                                barHeight = r.barMinHeightMap.get(seriesIndex);
                            }

                            // Negative bars hang below the baseline: the rectangle starts at the
                            // current bottom of the negative stack and pushes that bottom further
                            // down.
                            y = lastYN;
                            lastYN += barHeight;
                        } else {
                            // 0
                            barHeight = 0;
                            // A zero value gives a zero-height bar at the current top of the
                            // positive stack, leaving it where it is.
                            lastYP -= barHeight;
                            y = lastYP;
                        }


                        // 获取柱条中心x坐标
                        double tempX;
                        // tempX is the horizontal centre of the bar and serves as the x of mark
                        // points. A stack-specific width from barWidthMap wins over the shared
                        // width.
                        if (r.barWidthMap.containsKey(seriesIndex)) {
                            tempX = x + (r.barWidthMap.get(seriesIndex) / 2);
                        } else {
                            tempX = x + (r.barWidth / 2);
                        }

                        //计算
                        xMarkMapValue markMapValue = xMarkMap.get(seriesIndex);

                        // max和min使用第一个原始值作为基本值
                        if (markMapValue.min >= value) {
                            //原始value
                            markMapValue.min = value;
                            //像素值
                            markMapValue.minY = y;
                            markMapValue.minX = tempX;

                        };
                        // The seeded min and max equal the first value, so min relies on >= and
                        // max on counter == 0 to store that value's pixel position. On later ties,
                        // the min position moves to the later bar while the max keeps the
                        // earliest.
                        if (markMapValue.max < value || markMapValue.counter == 0) {
                            //原始value
                            markMapValue.max = value;
                            //像素值
                            markMapValue.maxY = y;
                            markMapValue.maxX = tempX;
                        }

                        //sum origin data
                        markMapValue.sum += value;
                        //counter   origin data
                        markMapValue.counter += 1.0;



                        // 构造bar数据
                        if(i % r.interval == 0){
                            // With interval n, only every n-th category gets a rectangle, but the
                            // statistics above still include the skipped categories. The shape
                            // gets the bar's top-left corner, stack width and height, oriented
                            // vertically.
                            Rectangle barShape = this._getBarItem(
                                    seriesIndex,
                                    i,
                                    categoryAxis.getNameByIndex(i).name,
                                    x,
                                    y,
                                    r.barWidthMap.containsKey(seriesIndex) ? r.barWidthMap.get(seriesIndex) : r.barWidth,
                                    barHeight,
                                    EnumOrient.vertical
                            );
                            _shapeList .add(barShape);
                        }
                    }

                    //每个宽度
                    if (r.barWidthMap.containsKey(seriesIndex)) {
                        // seriesIndex is the last series visited in the stack. _mapSize gives
                        // every series of a stack the same width, so any member selects the right
                        // width.
                        x += r.barWidthMap.get(seriesIndex) + r.barGap;
                    } else {
                        x += r.barWidth + r.barGap;
                    }
                }
            }
        }


        // 特征标尺线处理
        for (Map.Entry<String, ArrayList<Integer>> kv : locationMap.entrySet()) {
            // Second pass, after every category is laid out: each series with at least one value
            // turns its statistics into two-point lines across the grid.
            ArrayList<Integer> ar_value = kv.getValue();
            int n = ar_value.size();
            for (int m = 0; m < n; m++) {
                // 当前seriesIndex
                seriesIndex = ar_value.get(m);
                // 查找到了当前index的最大值最小值
                xMarkMapValue markMapValue = xMarkMap.get(seriesIndex);

                // 如果有最大最小值数据
                if (markMapValue != null) {

                    // 有内容才计算
                    if (markMapValue.counter > 0) {
                        // Average of the raw values, e.g. 10, 20 and 60 give 30, which is then
                        // mapped to a y pixel through the series' own value axis.
                        markMapValue.average = markMapValue.sum / markMapValue.counter - 0;
                    }

                    // y轴
                    ValueAxis valueAxis = (ValueAxis) _component.yAxis.getAxis(_config.series.get(seriesIndex).yAxisIndex);
                    float y = valueAxis.getCoord(markMapValue.average);

                    // average
                    markMapValue.averageLine = new ArrayList<>();
                    // 左侧
                    markMapValue.averageLine.add(
                            new double[]{_component.grid.getX(), y}
                    );
                    // 右侧
                    markMapValue.averageLine.add(
                            new double[]{_component.grid.getXend(), y}
                    );

                    // min
                    markMapValue.minLine = new ArrayList<>();
                    // Horizontal lines run from the grid's left edge to its right edge, at the y
                    // pixel of the average and at the top edges recorded for the min and max bars.
                    markMapValue.minLine.add(new double[]{
                            _component.grid.getX(),
                            markMapValue.minY
                    });
                    markMapValue.minLine.add(new double[]{
                            _component.grid.getXend(),
                            markMapValue.minY
                    });

                    // max
                    markMapValue.maxLine = new ArrayList<>();
                    markMapValue.maxLine.add(new double[]{
                            _component.grid.getX(),
                            markMapValue.maxY
                    });
                    markMapValue.maxLine.add(new double[]{
                            _component.grid.getXend(),
                            markMapValue.maxY
                    });

                    // buildMark runs only after the lines, values and orientation of this series
                    // are in place.
                    markMapValue.isHorizontal = true;

                    // 记录xMarkMap
                    // average : average | averageLine
                    // min : min | minLine
                    // max : max | maxLine
                    this.buildMark(seriesIndex);
                }
            }
        }
    }

    /**
     * 构建竖向模式
     */
    public void _buildVertical(
            int maxDataLength,
            HashMap<String, ArrayList<Integer>> locationMap,
            ArrayList<Integer> seriesArray,
            HashMap<Integer, xMarkMapValue> xMarkMap
    ) {

        //CategoryAxis
        int seriesIndex = locationMap.values().iterator().next().get(0);
        // Mirror of the horizontal layout with the category axis on y. The first series of the
        // first stack selects that y axis, and bars grow left or right from the x pixel of value
        // 0.
        ecConfigCore.Bar serie = (ecConfigCore.Bar) _config.series.get(seriesIndex);

        int yAxisIndex = serie.yAxisIndex;
        CategoryAxis categoryAxis = (CategoryAxis) _component.yAxis.getAxis(yAxisIndex);

        // 映射尺寸
        MapSizeResult r = this._mapSize(categoryAxis, locationMap, false);

        // Same 30% fallback for the gap between stacks as in the horizontal layout.
        if (r.barGap == null || r.barGap <= 0) {
            r.barGap = r.barWidth * 0.3f;
        }

        // 纵轴初始化，理论上横轴和纵轴只是xy坐标问题 可以封装类后改为一个方法
        int l = maxDataLength;
        // For each named category, y starts at the bottom edge of the bar group, half of r.gap
        // below the category centre. It moves up by one bar width plus barGap after each stack, so
        // the first stack is the lowest.
        for (int i = 0; i < l; i++) {
            if (categoryAxis.getNameByIndex(i).success) {
                // 重置堆积标识，每一次都是一个完整的轴
                float y = categoryAxis.getCoordByIndex(i) + r.gap / 2;

                // 开始归并数据
                for (Map.Entry<String, ArrayList<Integer>> kv : locationMap.entrySet()) {
                    // 各自的X轴，用第0个系列获取xAxis的index
                    ArrayList<Integer> ar_value = kv.getValue();
                    int xAxisIndex = _config.series.get(ar_value.get(0)).xAxisIndex;
                    ValueAxis valueAxis = (ValueAxis) _component.xAxis.getAxis(xAxisIndex);

                    // 获取多系列正负堆积基数
                    float lastXN = valueAxis.getCoord(0);
                    // Screen x grows rightward: lastXP moves right as positive bars stack and
                    // lastXN moves left as negative ones stack, both starting at the x pixel of 0.
                    float baseXN = lastXN;

                    float lastXP = lastXN;
                    float baseXP = lastXN;

                    int n = ar_value.size();
                    for (int m = 0; m < n; m++) {
                        seriesIndex = ar_value.get(m);
                        serie = (ecConfigCore.Bar) _config.series.get(seriesIndex);

                        // 对应索引的data数据
                        Double data = i < serie.data.size() ? serie.data.get(i) : null;
                        // A null or missing point is skipped but still leaves its stack's slot in
                        // place.
                        if (data == null) {
                            continue;
                        }
                        double value = data;

                        // 记录xMarkMap中的原始值
                        if (!xMarkMap.containsKey(seriesIndex)) {
                            // Seeds min and max with the first value; counter 0 makes the checks
                            // below record its position.
                            xMarkMapValue v = new xMarkMapValue();
                            v.min = value;
                            v.max = value;
                            v.sum = 0;
                            v.counter = 0;
                            v.average = 0;
                            xMarkMap.put(seriesIndex, v);
                        }

                        // 高度 宽度
                        float barHeight;
                        float x;
                        // 映射高度，最小高度
                        if (value > 0) {
                            // 正
                            if (m > 0) {
                                // 堆积的后续系列只取数值对应的像素长度
                                barHeight = valueAxis.getCoordSize(value);

                            } else {
                                //减基准坐标0的X值
                                barHeight = valueAxis.getCoord(value) - baseXP;
                            }

                            // 当只有一个的时候 做最小值映射
                            if (n == 1 && r.barMinHeightMap.get(seriesIndex) > barHeight) {
                                barHeight = r.barMinHeightMap.get(seriesIndex);
                            }
                            // Example: if 0 sits at x=100 and the first value 40 maps to x=180,
                            // the bar spans 100 to 180 with length 80, and the next stacked bar
                            // starts at 180. Here barHeight is the length along x.
                            x = lastXP;
                            lastXP += barHeight; // 全局值累加，下一个条状
                        } else if (value < 0) {
                            // 负
                            if (m > 0) {
                                // 堆积的后续系列只取数值对应的像素长度
                                barHeight = valueAxis.getCoordSize(value);

                            } else {
                                //基准坐标0的X值
                                barHeight = baseXN - valueAxis.getCoord(value);
                            }

                            // 当只有一个的时候 做最小值映射
                            if (n == 1 && r.barMinHeightMap.get(seriesIndex) > barHeight) {
                                barHeight = r.barMinHeightMap.get(seriesIndex);
                            }
                            // Negative bars extend left: the stack's left end moves first and then
                            // becomes the rectangle's x.
                            lastXN -= barHeight;
                            x = lastXN;
                        } else {
                            // 0
                            barHeight = 0;
                            // A zero value gives a zero-length bar at the right end of the
                            // positive stack.
                            x = lastXP;
                            lastXP+=barHeight;

                        }

                        // 获取柱条中心y坐标
                        double tempY;
                        // tempY is the vertical centre of the bar, half a width above its bottom
                        // edge y.
                        if (r.barWidthMap.containsKey(seriesIndex)) {
                            tempY = y - (r.barWidthMap.get(seriesIndex) / 2);
                        } else {
                            tempY = y - (r.barWidth / 2);
                        }

                        //计算
                        xMarkMapValue markMapValue = xMarkMap.get(seriesIndex);

                        // max和min使用第一个原始值作为基本值
                        if (markMapValue.min >= value) {
                            //原始value
                            markMapValue.min = value;
                            //像素值
                            markMapValue.minX = x + barHeight;
                            markMapValue.minY = tempY;
                        };
                        // minX and maxX store x + barHeight, the rectangle's right edge. As in the
                        // horizontal layout, >= and counter == 0 make the first value record its
                        // position.
                        if (markMapValue.max < value || markMapValue.counter == 0) {
                            markMapValue.max = value;
                            //像素值
                            markMapValue.maxX = x + barHeight;
                            markMapValue.maxY = tempY;
                        }

                        //sum origin data
                        markMapValue.sum += value;
                        //counter origin data
                        markMapValue.counter += 1.0;


                        // Bar thickness for this stack: the stack's own width when one is set,
                        // otherwise the shared width.
                        float w = r.barWidthMap.containsKey(seriesIndex) ? r.barWidthMap.get(seriesIndex) : r.barWidth;

                        // 构造bar数据
                        if(i % r.interval == 0){
                            // The top edge is y - w because y marks the bottom. Width and height
                            // are swapped relative to the horizontal layout, with the bar length
                            // passed as width.
                            Rectangle barShape = this._getBarItem(
                                    seriesIndex,
                                    i,
                                    categoryAxis.getNameByIndex(i).name,
                                    x,
                                    y - w,
                                    barHeight,
                                    w,
                                    EnumOrient.horizontal
                            );
                            _shapeList .add(barShape);
                        }
                    }

                    //每个宽度
                    if (r.barWidthMap.containsKey(seriesIndex)) {
                        // Moves up past this stack's thickness and the gap before the next stack.
                        y -= r.barWidthMap.get(seriesIndex) + r.barGap;
                    } else {
                        y -= r.barWidth + r.barGap;
                    }
                }
            }
        }

        // 特征标尺线处理
        for (Map.Entry<String, ArrayList<Integer>> kv : locationMap.entrySet()) {
            // Second pass: converts each series' statistics into vertical lines across the grid.
            ArrayList<Integer> ar_value = kv.getValue();
            int n = ar_value.size();
            for (int m = 0; m < n; m++) {
                // 当前seriesIndex
                seriesIndex = ar_value.get(m);
                // 查找到了当前index的最大值最小值
                xMarkMapValue markMapValue = xMarkMap.get(seriesIndex);

                // 如果有最大最小值数据
                if (markMapValue != null) {

                    // 有内容才计算
                    if (markMapValue.counter > 0) {
                        markMapValue.average = markMapValue.sum / markMapValue.counter - 0;
                    }

                    // x轴
                    ValueAxis valueAxis = (ValueAxis) _component.xAxis.getAxis(_config.series.get(seriesIndex).xAxisIndex);
                    // Vertical lines run from the grid's bottom (getYend) to its top (getY), at
                    // the x pixel of the average and at the right edges recorded for the min and
                    // max bars.
                    float x = valueAxis.getCoord(markMapValue.average);

                    // average
                    markMapValue.averageLine = new ArrayList<>();
                    // 下侧
                    markMapValue.averageLine.add(
                            new double[]{
                                    x ,
                                    _component.grid.getYend()
                            }
                    );
                    // 上侧
                    markMapValue.averageLine.add(
                            new double[]{
                                    x,
                                    _component.grid.getY()
                            }
                    );


                    // min
                    markMapValue.minLine = new ArrayList<>();
                    markMapValue.minLine.add(new double[]{
                            markMapValue.minX ,
                            _component.grid.getYend()
                    });
                    markMapValue.minLine.add(new double[]{
                            markMapValue.minX ,
                            _component.grid.getY()
                    });

                    // max
                    markMapValue.maxLine = new ArrayList<>();
                    markMapValue.maxLine.add(new double[]{
                            markMapValue.maxX ,
                            _component.grid.getYend()
                    });
                    markMapValue.maxLine.add(new double[]{
                            markMapValue.maxX ,
                            _component.grid.getY()
                    });


                    // Tells getMarkCoord and buildMark that this series was laid out with
                    // horizontal bars.
                    markMapValue.isHorizontal = false;

                    // 记录xMarkMap
                    // average : average | averageLine
                    // min : min | minLine
                    // max : max | maxLine
                    this.buildMark(seriesIndex);
                }
            }
        }
    }



    /**
     * Layout sizes for one group. barWidth is the shared width for stacks without their own, and
     * gap is the pixel width of the whole group per category. barGap is the pixel spacing between
     * stacks once _mapSize returns, interval is the category step for drawing, and the maps hold
     * per-series width and minimum height.
     */
    class MapSizeResult {
        public float barWidth;
        /**
         * Float object 用于可以为null
         */
        public Float barGap;
        public float gap;
        public float interval;
        public HashMap<Integer, Float> barWidthMap;
        public HashMap<Integer, Float> barMinHeightMap;
    }
    /**
     * 映射尺寸
     * @return barWidth, barGap, barWidthMap, barMinHeightMap 等尺寸信息
     */
    @SuppressWarnings("SuspiciousMethodCalls")
    public MapSizeResult _mapSize(
            CategoryAxis categoryAxis,
            HashMap<String, ArrayList<Integer>> locationMap,
            Boolean ignoreUserDefined
    ) {

        // Collects widths and gaps from the series and splits the category spacing among the
        // stacks. When some stacks lack a width, it divides the remaining space by ratio, retrying
        // with user widths ignored if no room is left. When every stack has a width, it spaces
        // them evenly.
        MapSizeResult r = new MapSizeResult();

        r.barWidthMap = new HashMap<>();
        r.barMinHeightMap = new HashMap<>();
        r.gap = 0;
        r.barWidth = 0;
        r.barGap = null;
        r.interval = 1;

        Float sBarWidth = null;
        int sBarWidthCounter = 0;
        float sBarWidthTotal = 0;

        Float barCategoryGap = null;

        // sBarWidthCounter counts stacks, not series: a stack takes its width from its first
        // series that sets one.
        for (Map.Entry<String, ArrayList<Integer>> kv : locationMap.entrySet()) {
            Boolean hasFound = false;

            ArrayList<Integer> ar_value = kv.getValue();

            /**
             * 循环map，其中k为stack名称 value为 ArrayList key
             */
            // 循环Location
            for (int m = 0; m < ar_value.size(); m++) {
                int seriesIndex = ar_value.get(m);
                ecConfigCore.Bar queryTarget = (ecConfigCore.Bar) _config.series.get(seriesIndex);

                // With ignoreUserDefined set, no widths are recorded, so the retry treats every
                // stack as having no width of its own.
                if (!ignoreUserDefined) {

                    // 未找到过，首次
                    if (!hasFound) {
                        // Example: a stack [3, 5, 7] where only series 5 sets 12 ends with width
                        // 12 for all three. It counts once toward sBarWidthCounter and adds 12 to
                        // sBarWidthTotal.
                        sBarWidth = queryTarget.barWidth;

                        //当前设置了宽度
                        if (sBarWidth != null) {

                            // 对应索引  设置对应属性
                            r.barWidthMap.put(seriesIndex, sBarWidth);
                            // 宽度累加
                            sBarWidthTotal += sBarWidth;
                            // 计数器累加
                            sBarWidthCounter++;

                            // 标识该stack已经被搜索过了
                            hasFound = true;
                            // 前面已遍历过的m个系列补设同样的宽度
                            int ll = m;
                            for (int ii = 0; ii < ll; ii++) {
                                Integer pSeriesIndex = ar_value.get(ii);
                                r.barWidthMap.put(pSeriesIndex, sBarWidth);
                            }
                        }
                    } else {
                        // 已经找到了数据，沿用该stack的宽度
                        if (sBarWidth != null) {
                            r.barWidthMap.put(seriesIndex, sBarWidth);
                        }
                    }
                }

                // barMinHeight
                r.barMinHeightMap.put(seriesIndex, queryTarget.barMinHeight);
                // barGap and barCategoryGap come from the first series, in iteration order, that
                // sets them; barMinHeight is kept per series.
                r.barGap = r.barGap != null ? r.barGap : queryTarget.barGap;
                barCategoryGap = barCategoryGap != null ? barCategoryGap : queryTarget.barCategoryGap;
            }

        }

        // 未全部设置了宽度
        if (locationMap.size() != sBarWidthCounter) {

            // 亲民模式
            if (!ignoreUserDefined) {

                // The group width is the category spacing reduced by the barCategoryGap ratio.
                // barCategoryGap and r.barGap are unboxed in this branch, so some series in the
                // group must set them.
                r.gap = categoryAxis.getGap() * (1f - barCategoryGap);

                // Example: spacing 100, barCategoryGap 0.2 and barGap 0.3 with three stacks
                // lacking widths give gap 80, divisor 2 × 0.3 + 3 = 3.6, barWidth floor(80 / 3.6)
                // = 22 and barGap floor(22 × 0.3) = 6, so 3 × 22 + 2 × 6 = 78 fits in 80. A stack
                // with its own width comes out of the numerator and removes one from the divisor.
                float value = (locationMap.size() - 1) * r.barGap + locationMap.size() - sBarWidthCounter;

                // A zero divisor leaves barWidth at 0, which sends the calculation into the retry
                // below.
                if (value != 0) {
                    // (全部的宽度 - 已经设置的宽度) / 系数  得到 barWidth
                    r.barWidth = (float) Math.floor((r.gap - sBarWidthTotal) / value);
                }

                // barGap turns from a ratio into pixels. If barWidth is zero or negative, the
                // whole result is recomputed with user widths ignored. For a non-empty group that
                // call takes the even-split branch, so it does not recurse again.
                r.barGap = (float) Math.floor(r.barWidth * r.barGap);

                // 换算异常, 忽略用户设置再次校准一次
                if (r.barWidth <= 0) {
                    // 此次调用不会再递归
                    r= this._mapSize(categoryAxis, locationMap, true);
                }

            } else {
                // 宽度全占了, 或画不下
                r.gap = categoryAxis.getGap();
                // Even split of the whole category spacing with no gaps; spacing 90 over 4 stacks
                // gives barWidth floor(22.5) = 22.
                r.barGap = 0f;
                if (locationMap.size() != 0) {
                    // 平均分配
                    r.barWidth = (float) Math.floor(r.gap / locationMap.size());
                }

                //如果小于0的话，调整一下,慈母模式
                if (r.barWidth <= 0 && r.gap != 0) {
                    // When the spacing cannot give each stack a whole pixel, bars become 1 wide
                    // and only every interval-th category is drawn. For example, 5 stacks over a
                    // spacing of 2 give floor(5 / 2.0) = 2.
                    r.interval = (float) Math.floor(locationMap.size() / r.gap);
                    r.barWidth = 1;
                }
            }

        } else {
            // 律己模式 已全部设置了barWidth
            if (sBarWidthCounter > 1) {
                //多于1的话，宽度=可用宽度-类目间隔
                r.gap = categoryAxis.getGap() * (1f - (barCategoryGap != null ? barCategoryGap : 0));
            } else {
                // 只有1系列的时候，可以占满
                r.gap = sBarWidthTotal;
            }

            // Every stack has its own width, so the shared barWidth is 0 and widths come from
            // barWidthMap. Spacing 100, barCategoryGap 0.2 and widths 20 and 30 give gap 80 and
            // barGap floor((80 − 50) / 1) = 30. A single stack with its own width makes the group
            // exactly that width, with no gap.
            r.barWidth = 0;

            /**
             * 每2个之间的间隔
             * 所有宽度 = 所有的设置的宽度barWidth + 所有的间隔barGap size - 1
             */
            r.barGap = sBarWidthCounter > 1 ? (float) Math.floor((r.gap - sBarWidthTotal) / (sBarWidthCounter - 1)) : 0;

        }
        return r;
    }


    /**
     * make Rectangle shape
     */
    public Rectangle _getBarItem(
            int seriesIndex,
            int dataIndex,
            String name,
            float x,
            float y,
            float width,
            float height,
            EnumOrient orient
    ) {

        // Builds one bar: a normal style from itemStyle.normal plus the layout geometry, a
        // highlight style from itemStyle.emphasis, then a label and the packed series data.
        // dataIndex must lie within the series data, which both layout methods check before
        // calling.
        ecConfigCore.Bar serie = (ecConfigCore.Bar) _config.series.get(seriesIndex);
        Double data = serie.data.get(dataIndex);


        ZColor defaultColor = _sIndex2colorMap.get(seriesIndex);

        ecConfigCore.Serie.ItemStyle.Normal normal = serie.itemStyle.normal;
        ecConfigCore.Serie.ItemStyle.Emphasis emphasis = serie.itemStyle.emphasis;

        // color
        ZColor normalColor;
        // An empty normal colour falls back to the series colour that _mapData resolved.
        if(!TextUtils.isEmpty(normal.color)){
            normalColor = new ZColor(normal.color);
        }else{
            normalColor = defaultColor;
        }

        ZColor emphasisColor;
        // An empty emphasis colour is filled in after the shape is created, from the normal colour
        // lifted by −0.3.
        if(!TextUtils.isEmpty(emphasis.color)){
            emphasisColor = new ZColor(emphasis.color);
        }else{
            emphasisColor = null;
        }

        int normalBorderWidth = normal.barBorderWidth;

        // normal
        ZRectangleStyle style = new ZRectangleStyle();

        style.x = x;
        style.y = y;

        style.width = width;
        style.height = height;

        style.brushType = EnumBrushType.both;
        style.color = normalColor;
        // Both radius entries take borderRadius, while r separately takes barBorderRadius.
        style.radius=new ArrayList<Float>();
        style.radius.add(normal.borderRadius);
        style.radius.add(normal.borderRadius);
        style.r=normal.barBorderRadius;
        style.lineWidth = normalBorderWidth;
        style.strokeColor = new ZColor(normal.barBorderColor);


        // emphasis
        ZRectangleStyle highlightStyle = new ZRectangleStyle();
        highlightStyle.x = x;
        highlightStyle.y = y;
        highlightStyle.width = width;
        highlightStyle.height = height;

        highlightStyle.brushType = EnumBrushType.both;
        highlightStyle.color = emphasisColor;
        highlightStyle.radius=new ArrayList<Float>();
        highlightStyle.radius.add(emphasis.borderRadius);
        highlightStyle.radius.add(emphasis.borderRadius);
        highlightStyle.r=emphasis.barBorderRadius;
        highlightStyle.lineWidth = emphasis.barBorderWidth;
        highlightStyle.strokeColor = new ZColor(emphasis.barBorderColor);


        ZRectangleOptions option = new ZRectangleOptions();
        option.zlevel = this._zlevelBase;
        option.clickable = true;
        option._style = style;
        option._highlightStyle = highlightStyle;
        option._orient = orient;
        Rectangle barShape = new Rectangle(option);


        // 未设置高亮颜色时由常规颜色计算
        if(TextUtils.isEmpty(emphasis.color)){
            highlightStyle.color = ZColor.lift(style.color, -0.3f);
        }

        // 边框宽度足够时向内收缩，否则只填充
        if (normalBorderWidth > 0 && style.height > normalBorderWidth && style.width > normalBorderWidth) {
            // The border is drawn inside the bar. With width 3, x and y move by 3 / 2 = 1 (integer
            // division) and width and height shrink by 3. Bars with no border, or not larger than
            // the border on both sides, are only filled.
            style.y += (float) (normalBorderWidth / 2);
            style.height -= (float) normalBorderWidth;
            style.x += (float) (normalBorderWidth / 2);
            style.width -= (float) normalBorderWidth;
        } else {
            style.brushType = EnumBrushType.fill;
        }

        // Highlight text reuses the highlight fill colour, which is settled at this point.
        highlightStyle.textColor = highlightStyle.color;

        Rectangle barShape1;
        String data2;
        // 设置文本内容
        if(serie.formatter != null){
            data2 = serie.formatter.format(data);
            // With a formatter, the label shows the formatted string; otherwise it shows the raw
            // value. The shape addLabel returns is the one packed and returned.
            barShape1 = (Rectangle) this.addLabel(barShape, serie, data2, name, orient);
        }else{
            barShape1 = (Rectangle) this.addLabel(barShape, serie, data, name, orient);
        }



        // Inside text positions are resolved here into explicit coordinates within the possibly
        // inset rectangle. A 5-pixel margin is kept from the left and right edges, and 2.5 pixels
        // from the top and bottom.
        boolean inside = false;
        float gap = 5;
        // 宽高变换 文字定位计算
        if(style.textPosition == EnumTextPosition.insideLeft){
            inside = true;
            style.textX = style.x + gap;
            style.textY = style.y + style.height / 2;

            style.textAlign  = EnumTextAlign.left;
            style.textBaseline = EnumTextBaseline.middle;
        }else if(style.textPosition == EnumTextPosition.insideRight){
            inside = true;
            style.textX = style.x + style.width  - gap;
            style.textY = style.y + style.height / 2;

            style.textAlign  = EnumTextAlign.right;
            style.textBaseline = EnumTextBaseline.middle;
        }else if(style.textPosition == EnumTextPosition.insideTop){
            inside = true;
            style.textX = style.x + style.width  /2;
            style.textY = style.y + gap/2;

            style.textAlign  = EnumTextAlign.center;
            style.textBaseline = EnumTextBaseline.top;
        }else if(style.textPosition == EnumTextPosition.insideBottom){
            inside = true;
            style.textX = style.x + style.width  /2;
            style.textY = style.y + style.height  - gap/2;

            style.textAlign  = EnumTextAlign.center;
            style.textBaseline = EnumTextBaseline.bottom;
        }


        // Once textX and textY are set, the inside position is replaced by specific; inside labels
        // without a text colour get opaque white.
        if(inside){
            // 覆盖这里设置的位置属性
            style.textPosition = EnumTextPosition.specific;

            // 内部文字颜色
            if(style.textColor == null){
                style.textColor = new ZColor(255,255,255,255);
            }
        }

        // Attaches the series, series index, value, data index and category name to the shape,
        // leaving the last two fields null.
        ecData.pack(barShape1, serie, seriesIndex, serie.data.get(dataIndex), dataIndex, name, null, null);

        return barShape1;
    }

    /**
     * 重载基类方法
     * 获取特殊标注的坐标
     */
    @Override
    public MarkCoordPos getMarkCoord(int seriesIndex, ecConfigCore.MarkData mpData) {

        // Answers mark positions from _xMarkMap for the max, min and average types only; any other
        // type returns an empty position. The series must have an entry there, which exists once
        // at least one non-null value of it was laid out in the last build.
        ecConfigCore.Bar serie = (ecConfigCore.Bar) _config.series.get(seriesIndex);

        //vertical | horizontal | radial ...
        xMarkMapValue xMarkMap = this._xMarkMap.get(seriesIndex);

        //获取对应纵坐标和横坐标的轴
        _component.xAxis.getAxis(serie.xAxisIndex);
        _component.yAxis.getAxis(serie.yAxisIndex);
        //获取映射的坐标
        MarkCoordPos pos = new MarkCoordPos();

        // 只有2种情况,显示内存原始数据，或者显示原始点
        if (
            mpData.type != null
            &&
            (
            mpData.type.equals("max") ||
            mpData.type.equals("min") ||
            mpData.type.equals("average")
            )
        ) {

            // 获取要设置的x轴坐标
            String sx = mpData.type + "X";
            // The type selects the matching fields; for example, "min" copies minX, minY, minLine
            // and the raw min.
            if (sx.equals("maxX")) {
                pos.posX = xMarkMap.maxX;
            }else if (sx.equals("minX")) {
                pos.posX = xMarkMap.minX;
            }else if (sx.equals("averageX")) {
                pos.posX = xMarkMap.averageX;
            }

            // 获取要设置的y轴坐标
            String sy = mpData.type + "Y";
            if (sy.equals("maxY")) {
                pos.posY = xMarkMap.maxY;
            }else if (sy.equals("minY")) {
                pos.posY = xMarkMap.minY;
            }else if (sy.equals("averageY")) {
                pos.posY = xMarkMap.averageY;
            }

            // 获取标注线
            String sl = mpData.type + "Line";
            if (sl.equals("maxLine")) {
                pos.posLine = xMarkMap.maxLine;
            }else if (sl.equals("minLine")) {
                pos.posLine = xMarkMap.minLine;
            }else if (sl.equals("averageLine")) {
                pos.posLine = xMarkMap.averageLine;
            }

            // 原始值重新赋值
            if (mpData.type.equals("max")) {
                pos.pos = xMarkMap.max;
            }else if (mpData.type.equals("min")) {
                pos.pos = xMarkMap.min;
            }else if (mpData.type.equals("average")) {
                pos.pos = xMarkMap.average;
            }


        } else {
             // bar是没有直接指定值的
            if (xMarkMap.isHorizontal) {


            }else{

            }
        }
        return pos;
    }



    /**
     * A null option rebuilds from the current configuration. The previous shapes are backed up
     * before _buildShape recreates the mark and colour maps and adds new shapes.
     */
    @Override
    public void refresh(ecConfig newOption) {
        if (newOption != null) {
            _config = newOption;
        }

        //移除之前的shape
        this.backupShapeList();

        // 重构图表
        this._buildShape();
    }


}
