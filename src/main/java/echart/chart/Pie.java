/*
 * Builds the sectors, labels and label lines for every pie-type series in the chart config,
 * covering plain pies, rings and the two rose variants. The constructor calls refresh, which
 * stores the config, backs up the old shapes and calls _buildShape. _buildShape loops over the pie
 * series and calls _buildSinglePie for each one; that method computes each item's angles and radii
 * and passes them to _buildItem. _buildItem creates the sector, then the label, then the label
 * line, and packs item data onto each shape. The label must be built before its line, because
 * getLabel stores an anchor point in _dict_data_labelxy and getLabelLine reads it back. Clicks on
 * drill-down labels reach OnEvent and are re-dispatched as LABEL_DRILL_DOWN.
 */
package echart.chart;

import echart.EChart;
import echart.EChartCallback;
import echart.EnumComponentType;
import echart.EnumPieRoseType;
import echart.EnumPieSelectedMode;
import echart.MessageCenter;
import echart.TZTextFormatter;
import echart.component.Legend;
import echart.ecConfig;
import echart.ecConfigCore;
import echart.util.ecData;

import java.util.ArrayList;
import java.util.HashMap;

import zrender.EVENT;
import zrender.shape.BrokenLine;
import zrender.shape.EnumBrushType;
import zrender.shape.EnumTextAlign;
import zrender.shape.EnumTextBaseline;
import zrender.shape.EnumTextPosition;
import zrender.shape.Position;
import zrender.shape.Sector;
import zrender.shape.ShapeBase;
import zrender.shape.Text;
import zrender.shape.TextOptions;
import zrender.shape.TextStyle;
import zrender.shape.ZBrokenLineOptions;
import zrender.shape.ZBrokenLineStyle;
import zrender.shape.ZSectorOptions;
import zrender.shape.ZSectorStyle;
import zrender.tool.EventPacket;
import zrender.tool.ShapeEventCallback;
import zrender.tool.ZColor;
import zrender.tool.zrMath;

/**
 * Chart class that also acts as the click listener for its own drill-down labels: _buildItem sets
 * label.onclick to this instance.
 */
public class Pie extends ChartBase implements // 绘图类
    ShapeEventCallback // 点击事件响应
{
    public Pie(
            Object theme, 
            MessageCenter messageCenter, 
            EChartCallback zr, 
            ecConfig series, 
            EChart myChart
            ) {
        super(theme, messageCenter, zr, series, myChart);

        // Shapes are built during construction, so every field that the build reads must already
        // be set by the superclass constructor.
        refresh(series);
    }

    @Override
    public void OnEvent( EventPacket param)
    {
        // Only CLICK events are handled. Every other event type falls through the switch and is
        // ignored.
        switch (param.type)
        {
        case CLICK:
            __try_drill_down(param);
            break;
        }
    }

    @Override
    public boolean OnDrift(ShapeBase target, float dx, float dy) {
        return true;
    }
    
    @Override
    public EnumComponentType type() {
        return EnumComponentType.pie;
    }
    
    @SuppressWarnings("rawtypes")
    @Override
    public void refresh( ecConfig newOption) {
        // A null argument keeps the current config, so refresh(null) rebuilds the same chart from
        // its existing options.
        if (null != newOption)
        {
            this._config = newOption;
        }

        this.backupShapeList();

        // 构建饼状图
        this._buildShape();
    }

    /**
     * Resolves which data item was clicked and forwards the event to the message center. A
     * negative dataIndex means the event carries no index, so the index packed onto the shape by
     * _buildItem is read back instead.
     */
    void __try_drill_down(EventPacket param) {
        if (param.dataIndex < 0) {
            param.dataIndex = (Integer) ecData.get(param.target, "dataIndex");
        }
        this._messageCenter.dispatch(
                EVENT.LABEL_DRILL_DOWN, 
                param.eventx,
                param,
                this._myChart
                );
    }

    // Start 内部实现细节

    private void _buildShape()
    {
        @SuppressWarnings("rawtypes")
        ArrayList<ecConfigCore.Serie> series = _config.series;
        Legend legend = _component.legend;

        // Reset before the loop so that the first pie series whose selectedMode is not none
        // decides the mode for the whole chart.
        this._selectedMode = EnumPieSelectedMode.none;
        for (int i = 0, l = series.size(); i < l; i++)
        {
            if (series.get(i).type == EnumComponentType.pie)
            {
                String name = series.get(i).name;

                // 解析中心点及半径，结果在此未使用
                parseCenter(_zr, ((ecConfigCore.Pie)series.get(i)).center);
                parseRadius(_zr, "", ((ecConfigCore.Pie)series.get(i)).radius);

                if (this._selectedMode == EnumPieSelectedMode.none)
                {
                    this._selectedMode = ((ecConfigCore.Pie)series.get(i)).selectedMode;
                }

                this._buildSinglePie(i);

                // Marks are built right after each series' own shapes, so they use that series
                // index.
                this.buildMark(i);
            }
        }

        // Publishes every sector, label and line added to _shapeList during this build.
        this.addShapeList();
    }

    private void _buildSinglePie(int seriesIndex) 
    {
        @SuppressWarnings("rawtypes")
        ArrayList<ecConfigCore.Serie> series = this._config.series;
        ecConfigCore.Pie serie = (ecConfigCore.Pie)series.get(seriesIndex);

        ArrayList<Double> data = serie.data;
        ArrayList<String> data_name = serie.data_name;

        Legend legend = _component.legend;

        // 计算总和及最大值
        int totalSelected = 0;
        // Zero-valued items are counted apart from non-zero ones because they get a fixed sliver
        // of 0.01 degrees instead of minAngle.
        int totalSelectedValue0 = 0; // 值为0的项目个数
        double totalValue = 0.0;
        // Stays null until a selected item is seen. The early return below ensures it is non-null
        // before it is unboxed in the radius step.
        Float maxValue = null;
        for (int i = 0, l = data.size() ; i < l; i++)
        {
            String itemName = data_name.get(i);
            // 对lengend的链接处理
            if (null != legend)
            {
                // Legend visibility is keyed by item name, so two items with the same name share
                // one entry and the later lookup wins.
                this._selectedMap.put(itemName, legend.isSelected(itemName));
            }
            else
            {
                this._selectedMap.put(itemName, true);
            }

            if (this._selectedMap.get(itemName))
            {
                // Absolute values are used, so a negative item counts toward the total by its
                // size.
                float pData = (float)Math.abs(data.get(i));
                if (pData != 0)
                {
                    totalSelected++;
                }
                else
                {
                    totalSelectedValue0++;
                }

                totalValue += pData;
                if (null == maxValue
                        || maxValue.floatValue() < pData)
                {
                    maxValue = pData;
                }
            }
        }

        // 如果全部隐藏则不显示
        if (totalSelected + totalSelectedValue0 <= 0)
        {
            return;
        }

        float percent = 100;
        float lastAddRadius = 0;
        boolean clockWise = serie.clockWise;
        float startAngle = serie.startAngle;
        float endAngle;
        float totalAngle;
        float minAngle;
        // Any non-positive minAngle falls back to 0.01 degrees, so every non-zero item still gets
        // a visible slice.
        if (serie.minAngle > 0)
        {
            minAngle = serie.minAngle;
        }
        else
        {
            minAngle = 0.01F;
        }

        // Example: three non-zero items, one zero item and minAngle 5 give 360 - 15 - 0.01 =
        // 344.99 degrees to share by percent. Adding back 5 per non-zero item and 0.01 for the
        // zero item makes the slices sum to exactly 360.
        totalAngle = 360 - totalSelected * minAngle - 0.01F * totalSelectedValue0; // 值为0的项只占0.01度，非0项至少占minAngle
        EnumPieRoseType roseType = serie.roseType;
        float r0;
        float r1;
        ZColor defaultColor;

        for (int i = 0, l = data.size(); i < l; i++)
        {
            String itemName = data_name.get(i);
            if (this._selectedMap.get(itemName))
            {
                if (null != legend)
                {
                    defaultColor = legend.getColor(itemName);
                }
                else
                {
                    defaultColor = this._zr.OnGetColor(i);
                }

                // Holds the previous item's percent, already scaled to 0–100 by the step below, or
                // 100 for the first item. It drives the label-stagger test.
                float lastPercent = percent;
                // With only zero values selected, each item gets an equal fraction: two zero items
                // give 0.5 each.
                if (totalSelected == 0 && totalSelectedValue0 != 0)
                {
                    // 选中值都为0时平分
                    percent = 1.0F / totalSelectedValue0;
                }
                else if (totalValue != 0)
                {
                    // 正常数值饼图
                    percent = (float)(Math.abs(data.get(i).doubleValue()) / totalValue);
                }

                if (roseType != EnumPieRoseType.area)
                {
                    // 饼图和环形图
                    if (clockWise)
                    {
                        // Clockwise slices subtract because angles grow counter-clockwise.
                        // Example: start 90, percent 0.25, totalAngle 340 and minAngle 5 give 90 -
                        // 85 - 5 = 0.
                        endAngle = startAngle
                                - percent * totalAngle - (data.get(i).doubleValue() != 0 ? minAngle : 0.01F);
                    }
                    else
                    {
                        endAngle = startAngle
                                + percent * totalAngle + (data.get(i).doubleValue() != 0 ? minAngle : 0.01F);
                    }
                }
                else
                {
                    // 南丁格尔玫瑰图，扇形角度一致
                    if (clockWise)
                    {
                        // Every selected item gets an equal share of the full circle.
                        endAngle = startAngle - 360F / (totalSelected + totalSelectedValue0);
                    }
                    else
                    {
                        // Area rose mode ignores values when choosing angles: four selected items
                        // each get 90 degrees, and only the radius reflects the value.
                        endAngle = startAngle + 360F / (totalSelected + totalSelectedValue0);
                    }
                }

                // From here on percent is on a 0–100 scale, which is the form used for the label
                // text and for lastPercent.
                percent *= 100;

                // 复用半径，注意，未考虑多饼状图
                float[] radius = parseRadius(_zr, "", serie.radius);
                // Absolute values keep r0 and r1 non-negative, whatever the parsed radius returns.
                r0 = Math.abs(radius[0]);
                r1 = Math.abs(radius[1]);
                if (maxValue != 0)
                {
                    // Rose radius mode maps values into the ring width with a 20% floor. Example:
                    // r0 0, r1 100 and a value half the maximum give 0.5*100*0.8 + 20 = 60.
                    if (roseType == EnumPieRoseType.radius)
                    {
                        // 南丁格尔玫瑰图
                        r1 = (float) (data.get(i).doubleValue() / maxValue.floatValue()) * (r1 - r0) * 0.8F + (r1 - r0) * 0.2F+ r0;
                    }
                    else if (roseType == EnumPieRoseType.area)
                    {
                        // 圆形面积
                        r1 = (float) Math.sqrt(data.get(i).doubleValue() / maxValue.floatValue()) * (r1 - r0) + r0;
                    }
                }

                // The sector is built with startAngle below endAngle. After the swap startAngle
                // holds this item's end, so the next clockwise item already starts where this one
                // stopped.
                if (clockWise)
                {
                    float temp = startAngle;

                    startAngle = endAngle;
                    endAngle = temp;
                }

                // 标签多的话，避免过于紧凑
                if (i > 0 && Math.abs(startAngle - endAngle) < 15
                        && lastPercent < 4
                        && this._needLabel(serie, data.get(i), false))
                {
                    lastAddRadius += percent < 4 ? 30 : -30;
                }
                else
                {
                    lastAddRadius = 0;
                }

                this._buildItem(
                        seriesIndex, i, percent, lastAddRadius,
                        false, r0, r1, startAngle, endAngle,
                        defaultColor
                        );

                // Counter-clockwise slices advance here. Clockwise ones were already advanced by
                // the swap above.
                if (false == clockWise)
                {
                    startAngle = endAngle;
                }
            }
        }
    }

    private void _buildItem(
            int seriesIndex, int dataIndex,
            float percent, float lastAddRadius,
            boolean isSelected,
            float r0, float r1, float startAngle, float endAngle,
            ZColor defaultColor
            )
    {
        @SuppressWarnings("rawtypes")
        ArrayList<ecConfigCore.Serie> series = this._config.series;

        Sector sector = this.getSector(
                seriesIndex, dataIndex ,
                percent, isSelected,
                r0, r1, startAngle, endAngle,
                defaultColor
                );
        ecConfigCore.Pie serie = (ecConfigCore.Pie)series.get(seriesIndex);
        Double serie_data = serie.data.get(dataIndex);
        String serie_data_name = serie.data_name.get(dataIndex);

        // The percent is packed as a string in the special slot, and the same values are packed
        // onto the label and line, so click handling can read the data index back from any of
        // them.
        ecData.pack(
                sector, // target
                serie,  // series
                seriesIndex,  // seriesIndex
                serie_data,   // data
                dataIndex,    // dataIndex
                serie_data_name,    // name
                "" + percent,   // special
                null
        );

        // Stores the stagger offset on the sector itself.
        sector._lastAddRadius = lastAddRadius;
        _shapeList.add(sector);

        // The anchor map is keyed only by dataIndex and is shared across series and rebuilds.
        // Clearing the entry first stops a label line from reusing a stale anchor when this item
        // has no label.
        this._dict_data_labelxy.remove(dataIndex);

        Text label = this.getLabel(
                seriesIndex, dataIndex,
                percent, lastAddRadius,
                startAngle, endAngle,
                defaultColor, false
                );

        if (null != label)
        {
            ecData.pack(
                    label, 
                    serie, 
                    seriesIndex, 
                    serie_data, 
                    dataIndex, 
                    serie_data_name,
                    "" + percent, 
                    null
            );

            // Drill-down labels become clickable and route their clicks to OnEvent on this chart.
            if (serie.drill_down) {
                label._name = serie_data_name;
                label.options.clickable = true;
                label.onclick = this;
            }

            _shapeList.add(label);
        }

        BrokenLine labelLine = this.getLabelLine(
                seriesIndex, dataIndex,
                lastAddRadius,
                r0, r1, startAngle, endAngle,
                defaultColor, false
                );

        if (null != labelLine)
        {
            ecData.pack(
                    labelLine, 
                    serie,
                    seriesIndex, 
                    serie_data, 
                    dataIndex, 
                    serie_data_name,
                    "" + percent,
                    null
            );

            _shapeList.add(labelLine);
        }
    }

    private Sector getSector(
            int seriesIndex, int dataIndex, 
            float percent, boolean isSelected, 
            float r0, float r1, float startAngle, float endAngle, 
            ZColor defaultColor
            )
    {
        @SuppressWarnings("rawtypes")
        ArrayList<ecConfigCore.Serie> series = this._config.series;
        ecConfigCore.Pie serie = (ecConfigCore.Pie)series.get(seriesIndex);
        Double data = serie.data.get(dataIndex);

        float[] center = parseCenter(_zr, serie.center);

        ecConfigCore.Serie.ItemStyle.Normal normal = serie.itemStyle.normal;
        ecConfigCore.Serie.ItemStyle.Emphasis emphasis = serie.itemStyle.emphasis;

        ZColor normalColor = defaultColor;
        // The highlight colour comes from ZColor.lift with -0.2 on the normal colour.
        ZColor emphasisColor = ZColor.lift(normalColor, -0.2F);  // 高亮颜色
        ZSectorStyle style = new ZSectorStyle();

        style.x = center[0];
        style.y = center[1];
        style.r0 = r0;
        style.r = r1;
        style.startAngle = startAngle;
        style.endAngle = endAngle;
        style.brushType = EnumBrushType.both;
        style.color = normalColor;
        style.lineWidth = normal.borderWidth;
        style.strokeColor = new ZColor(normal.borderColor);

        ZSectorOptions sector = new ZSectorOptions();
        sector.zlevel = this._zlevelBase;
        sector.clickable = true;

        sector._style = style;
        sector._seriesIndex = seriesIndex;
        sector._dataIndex = dataIndex;
        sector.highlightStyle().color = emphasisColor;
        sector.highlightStyle().lineWidth = emphasis.borderWidth;
        sector.highlightStyle().strokeColor = new ZColor(emphasis.borderColor);

        // _buildItem always passes false here, so this call path only records an unselected state.
        if (isSelected)
        {
            // 选中的扇形沿中线方向偏移
            float midAngle = (sector._style.startAngle + sector._style.endAngle) / 2;
            float offset = serie.selectedOffset;
            sector._style.x += (float)Math.cos(midAngle) * offset;
            sector._style.y -= (float)Math.sin(midAngle) * offset;
            // Selection state is keyed by (seriesIndex, dataIndex). TwoTuple's value-based equals
            // lets a freshly built key overwrite the existing entry.
            this._selected.put(new TwoTuple<Integer, Integer>(seriesIndex, dataIndex), true);
        }
        else
        {
            this._selected.put(new TwoTuple<Integer, Integer>(seriesIndex, dataIndex), false);
        }

        if (this._selectedMode != EnumPieSelectedMode.none)
        {
        }

        if (! this._needLabel(serie, data, true)
                && this._needLabelLine(serie, data, true))
        {
        }

        // The options are wrapped into the Sector shape that _buildItem adds to the shape list.
        Sector enterAnimationTarget = new Sector(sector);
        return enterAnimationTarget;
    }

    /*
     * 复核考虑
     *     <ol>
     *     <li>字体大小和颜色两处设置(高亮部分，常规部分)</li>
     *     <li>标签位置、标签垂线位置</li>
     *     </ol>
     *
     */
    private Text getLabel(
            int seriesIndex, int dataIndex,
            float percent, float lastAddRadius,
            float startAngle, float endAngle,
            ZColor defaultColor,
            boolean isEmphasis // 是否需要高亮
            )
    {
        Text labelTxt = null;
        @SuppressWarnings("rawtypes")
        ArrayList<ecConfigCore.Serie> series = this._config.series;
        ecConfigCore.Pie serie = (ecConfigCore.Pie)series.get(seriesIndex);
        ecConfigCore.TextStyle textStyle;

        Double data = serie.data.get(dataIndex);

        if (this._needLabel(serie, data, isEmphasis))
        {
            ecConfigCore.Serie.ItemStyle.NormalEmphasisBase itemStyle;
            if (isEmphasis)
            {
                itemStyle = serie.itemStyle.emphasis;
            }
            else
            {
                itemStyle = serie.itemStyle.normal;
            }

            ecConfigCore.Serie.ItemStyle.NormalEmphasisBase.Label labelControl = itemStyle.label;

            textStyle = labelControl.textStyle;

            float[] center = parseCenter(_zr, serie.center);
            float centerX = center[0];
            float centerY = center[1];

            // Adding 360 before the modulo brings negative midpoints into 0–360. Example: start
            // -30 and end 10 give a midpoint of -10, which becomes 350.
            float midAngle = ((endAngle + startAngle) / 2 + 360) % 360;

            float[] r = parseRadius(_zr, "", serie.radius);
            float textX = centerX;
            float textY = centerY;
            float x;
            float y;
            EnumTextAlign textAlign = EnumTextAlign.none;
            EnumTextAlign textAlign0 = EnumTextAlign.none;
            EnumTextBaseline textBaseline = EnumTextBaseline.middle;
            float labelRadius;

            // This writes the normal position into the config's own label object, so later builds
            // see the copied value.
            if (labelControl.position == EnumTextPosition.none)
            {
                // 未指定位置时沿用normal的设置
                labelControl.position = serie.itemStyle.normal.label.position;
            }

            if (labelControl.position == EnumTextPosition.center)
            {
                // Centered labels sit at the pie center with no offset. The stored anchor is then
                // the center shifted by 5.
                labelRadius = r[1];
                x = textX;
                y = textY;
                textAlign0 = textAlign = EnumTextAlign.center;
            }
            else
            {
                if (labelControl.position == EnumTextPosition.inner)
                {
                    // Inner labels sit halfway across the ring plus the stagger offset and default
                    // to white text.
                    labelRadius = (r[0] + r[1]) / 2 + lastAddRadius;
                    x = centerX + zrMath.cos(midAngle, true) * labelRadius;
                    y = centerY - zrMath.sin(midAngle, true) * labelRadius;
                    defaultColor = new ZColor(255, 255, 255, 255);
                    textAlign0 = textAlign = EnumTextAlign.center;
                }
                else
                {
                    // Subtracting the negated length adds it: outside labels sit at outer radius +
                    // labelLine.length + stagger, the same radius where the label line's second
                    // point ends.
                    labelRadius = r[1] - -itemStyle.labelLine.length + lastAddRadius;
                    x = centerX + zrMath.cos(midAngle, true) * labelRadius;
                    y = centerY - zrMath.sin(midAngle, true) * labelRadius;
                    // Labels on the left half (90 to 270 degrees) are right-aligned so their text
                    // extends away from the pie.
                    if (midAngle >= 90 && midAngle <= 270)
                    {
                        textAlign0 = textAlign = EnumTextAlign.right;
                    }
                    else
                    {
                        textAlign0 = textAlign = EnumTextAlign.left;
                    }
                }
            }
            // Outside labels move a further 20 pixels horizontally, outward for their side. This
            // forms the horizontal tail of the label line.
            if ((labelControl.position != EnumTextPosition.center)
                    && (labelControl.position != EnumTextPosition.inner))
            {
                // 标签延长线长度设置
                x += textAlign == EnumTextAlign.left ? 20 : -20;
            }

            // The anchor sits 5 pixels back toward the pie from the text position, and
            // getLabelLine uses it as the line's last point.
            this._dict_data_labelxy.put(
                    dataIndex, 
                    new Position(x - (textAlign == EnumTextAlign.left ? 5 : -5), y)
            );

            String label_text = this.getLabelText(seriesIndex, dataIndex, percent, isEmphasis);
            
            TextStyle style = new TextStyle();
            style.x = x;
            style.y = y;
            // A configured text style overrides the default colour, including the white used for
            // inner labels.
            style.color = (null != textStyle) ? new ZColor(textStyle.color) : defaultColor;
            style.text = label_text;
            style.textAlign = textAlign;
            style.textBaseline = textBaseline;
            style.textFont = (null != textStyle) ? textStyle.toFont() : this._config.textStyle.toFont();
            
            if (serie.drill_down) {
                // Drill-down labels get font style 4 so they look different from plain labels.
                style.textFont.setFontStyle(4);
            }

            TextOptions option = new TextOptions();
            // One level above the sectors, so labels draw on top of them.
            option.zlevel = this._zlevelBase + 1;
            option.hoverable = false;
            option._style = style;
            option.highlightStyle().brushType = EnumBrushType.fill;
            labelTxt = new Text(option);
        }

        return labelTxt;
    }

    private String getLabelText(
            int seriesIndex, int dataIndex,
            float percent,
            boolean isEmphasis
            ) 
    {
        @SuppressWarnings("rawtypes")
        ArrayList<ecConfigCore.Serie> series = this._config.series;
        ecConfigCore.Pie serie = (ecConfigCore.Pie)series.get(seriesIndex);
        TZTextFormatter formatter;
        if (isEmphasis)
        {
            formatter = serie.itemStyle.emphasis.label.formatter;
        }
        else
        {
            formatter = serie.itemStyle.normal.label.formatter;
        }

        // percent is already on a 0–100 scale: 25 becomes "(25.00%)". The decimal separator
        // follows the default locale of String.format.
        String percent_text = "(" + String.format("%.2f", percent) + "%)";
        // The formatter only transforms the item name. The percent suffix is always appended.
        return null != formatter ?
                formatter.format_text(serie.data_name.get(dataIndex)) + percent_text :
                serie.data_name.get(dataIndex) + percent_text;
    }

    /**
     * 计算标签引导线样式
     * @param seriesIndex 系列索引
     * @param dataIndex 数据项索引
     * @param lastAddRadius 引导线动态长度
     * @param r0 内半径
     * @param r1 外半径
     * @param startAngle 开始角度
     * @param endAngle 结束角度
     * @param defaultColor 默认标签线颜色
     * @param isEmphasis 是否Emphasis状态样式
     * @return 引导线
     */
    private BrokenLine getLabelLine(
            int seriesIndex, int dataIndex,
            float lastAddRadius, 
            float r0, float r1, float startAngle, float endAngle,
            ZColor defaultColor,
            boolean isEmphasis
            )
    {
        BrokenLine labelLine = null;
        @SuppressWarnings("rawtypes")
        ArrayList<ecConfigCore.Serie> series = this._config.series;
        ecConfigCore.Pie serie = (ecConfigCore.Pie)series.get(seriesIndex);
        ecConfigCore.Serie.ItemStyle.NormalEmphasisBase itemStyle;

        Double data = serie.data.get(dataIndex);

        if (this._needLabelLine(serie, data, isEmphasis))
        {
            if (isEmphasis)
            {
                itemStyle = serie.itemStyle.emphasis;
            }
            else
            {
                itemStyle = serie.itemStyle.normal;
            }

            ecConfigCore.Serie.ItemStyle.NormalEmphasisBase.LabelLine labelLineControl = itemStyle.labelLine;
            ecConfigCore.Serie.ItemStyle.NormalEmphasisBase.LabelLine.LineStyle labelLineStyle = labelLineControl.lineStyle;

            float[] center = parseCenter(this._zr, serie.center);
            float centerX = center[0];
            float centerY = center[1];

            // The line starts at this item's r1, which may be rose-adjusted, while the bend point
            // uses the unadjusted configured outer radius.
            float midRadius = r1;
            // Same radius formula as an outside label: outer radius + length + stagger.
            float targetRadius = parseRadius(this._zr, "", serie.radius)[1]
                    - -labelLineControl.length + lastAddRadius;

            // No normalisation is needed here because cosine and sine are periodic.
            float midAngle = ((endAngle + startAngle) / 2) % 360;
            float cosValue = zrMath.cos(midAngle, true);
            float sinValue = zrMath.sin(midAngle, true);
            float x1 = midRadius * cosValue + centerX; // label垂线开始点x
            float y1 = centerY - midRadius * sinValue; // label垂线开始点y
            float x2 = targetRadius * cosValue + centerX;
            float y2 = centerY - targetRadius * sinValue; // label垂线结束点y

            // 标签垂线样式
            ZBrokenLineStyle style = new ZBrokenLineStyle();
            style.pointList = new ArrayList<Position>();
            style.pointList.add(new Position(x1, y1));
            style.pointList.add(new Position(x2, y2));
            // This point is the anchor stored by getLabel for this dataIndex. If no label was
            // built for it, the line ends at the second point.
            Position labelxy = this._dict_data_labelxy.get(dataIndex);
            if (null != labelxy)
            {
                style.pointList.add(labelxy);
            }
            // The line is always stroked in the item's colour; only type and width come from the
            // line style.
            style.strokeColor =  defaultColor;
            style.lineType = labelLineStyle.type;
            style.lineWidth = labelLineStyle.width;

            ZBrokenLineOptions option = new ZBrokenLineOptions();
            option.zlevel = this._zlevelBase + 1;
            option.hoverable = false;
            option._style = style;
            option._seriesIndex = seriesIndex;

            labelLine = new BrokenLine(option);
        }

        return labelLine;
    }

    private boolean _needLabel(ecConfigCore.Pie serie, Object data, boolean isEmphasis)
    {
        // The data argument is ignored. Visibility depends only on the normal or emphasis show
        // flag.
        return isEmphasis ? serie.itemStyle.emphasis.label.show : serie.itemStyle.normal.label.show;
    }

    private boolean _needLabelLine(ecConfigCore.Pie serie, Object data, boolean isEmphasis)
    {
        // As with _needLabel, only the show flag decides, whatever the item value.
        return isEmphasis ? serie.itemStyle.emphasis.labelLine.show : serie.itemStyle.normal.labelLine.show;
    }

    // 内部构造结束

    private EnumPieSelectedMode _selectedMode = EnumPieSelectedMode.none;

    /**
     * Filled by getSector, one entry per (series, data) pair built.
     */
    private HashMap<TwoTuple<Integer, Integer>, Boolean> _selected = new HashMap<Pie.TwoTuple<Integer,Integer>, Boolean>();
    /**
     * Written by getLabel and read by getLabelLine. It must be cleared per item before the label
     * is built (see _buildItem).
     */
    private HashMap<Integer, Position> _dict_data_labelxy = new HashMap<Integer, Position>();
    
    // 辅助类，用于包装2元数值，这里用来包装[series, data]
    public class TwoTuple<A, B> {
       public final A first;
       public final B second;
       /**
        * Inner (non-static) class, so each instance holds a reference to its Pie.
        */
       public TwoTuple(A a, B b) { first = a; second = b; }

       @Override
       public boolean equals(Object o) {
           // Any TwoTuple counts as comparable, whatever its type arguments. Components are
           // compared with null-aware equals.
           if (!(o instanceof TwoTuple)) return false;
           TwoTuple<?, ?> t = (TwoTuple<?, ?>) o;
           return (first == null ? t.first == null : first.equals(t.first))
                   && (second == null ? t.second == null : second.equals(t.second));
       }

       @Override
       public int hashCode() {
           // Consistent with equals, so equal pairs hash alike. Example: Integer components (1, 2)
           // give 31*1 + 2 = 33.
           return 31 * (first == null ? 0 : first.hashCode()) + (second == null ? 0 : second.hashCode());
       }
    }
}
