/*
 * Turns pointer movement over a zrender canvas into chart tooltips and axis-pointer shapes. A
 * mouse move records the hovered shape and event in _curTarget and _event, then __tryShow picks
 * one of three paths: polar indicator, grid axis, or single item. The chosen path builds the CR LF
 * separated text in _tDom, styles or hides the two shared pointer Line shapes, and calls _show to
 * place the text through the EChartCallback. refresh caches the canvas size, reads the
 * configuration, the axis-trigger flag and the legend selection, and redraws a visible tooltip.
 * showTip drives the same paths from a series and data index instead of the mouse.
 */
package echart.component;

import echart.EChart;
import echart.EChartCallback;
import echart.EnumAxisPointerType;
import echart.EnumComponentType;
import echart.EnumTooltipTrigger;
import echart.MessageCenter;
import echart.chart.ChartBase;
import echart.ecConfig;
import echart.ecConfigCore;
import echart.util.ZNumber;
import echart.util.ecData;

import java.util.ArrayList;
import java.util.HashMap;

import zrender.EVENT;
import zrender.EventX;
import zrender.shape.EnumOrient;
import zrender.shape.EnumShapeType;
import zrender.shape.Line;
import zrender.shape.Position;
import zrender.shape.Rectangle;
import zrender.shape.Sector;
import zrender.shape.ShapeBase;
import zrender.shape.Style;
import zrender.shape.ZLineOptions;
import zrender.shape.ZLineStyle;
import zrender.shape.ZRectangleOptions;
import zrender.shape.ZSectorStyle;
import zrender.tool.Area;
import zrender.tool.DispatcherHandlerCallback;
import zrender.tool.EventPacket;
import zrender.tool.ZColor;
import zrender.tool.util;

public class Tooltip extends ComponentBase {

    /**
     * Set by refresh when the global trigger or any series trigger is axis; when nothing is
     * hovered, axis tooltips are only tried while this is true, and it also gates the redirect of
     * hovered shapes inside a polar area.
     */
    protected boolean _needAxisTrigger;
    /**
     * Canvas size cached by refresh; _show uses it to keep the tooltip text inside the canvas.
     */
    protected float _zrHeight;
    protected float _zrWidth;

    /**
     * The two pointer shapes are created once here and reused for the component's whole life;
     * later code only toggles their visibility and replaces their style.
     */
    public Tooltip(Object ecTheme, MessageCenter messageCenter, EChartCallback zr, ecConfig config, EChart myChart) {
        super(ecTheme, messageCenter, zr, config, myChart);

        // Both registrations pass the same callback instance, which branches on the packet's event
        // type.
        _zr.on(EVENT.MOUSEMOVE, _onmousemove);
        _zr.on(EVENT.GLOBALOUT, _onglobalout);

        hasAppend=false;

        if (_axisLineShape != null) {
            _zr.OnDelShape(_axisLineShape);
        }

        // The axis line starts invisible and non-hoverable; _styleAxisPointer reveals it, while
        // _hide and the polar and item paths hide it again.
        ZLineOptions option = new ZLineOptions();
        option.zlevel = _zlevelBase;
        option.invisible = true;
        option.hoverable = false;
        _axisLineShape = new Line(option);
        _shapeList.add(_axisLineShape);
        _zr.OnAddShape(_axisLineShape);


        if (_axisShadowShape != null) {
            _zr.OnDelShape(_axisShadowShape);
        }
        // The shadow pointer is also a Line, drawn with a stroke width equal to the shadow width
        // so it reads as a band.
        ZLineOptions option1 = new ZLineOptions();
        option1.zlevel = _zlevelBase;
        option1.invisible = true;
        option1.hoverable = false;
        _axisShadowShape = new Line(option1);
        _shapeList.add(_axisShadowShape);
        _zr.OnAddShape(_axisShadowShape);

        showing = false;

        // Uses the configuration stored by the base constructor, so canvas size, axis-trigger flag
        // and pointer line width are ready before the first mouse event.
        refresh(_config);
    }

    @Override
    public EnumComponentType type() {
        return EnumComponentType.tooltip;
    }

    /**
     * Tooltip text with lines separated by CR LF; the show paths build it, and _show measures it
     * and hands it to the renderer.
     */
    protected String _tDom;
    /**
     * Highlight shapes added by onTooltipHover, together with the data index they belong to;
     * removed by _hide and refresh.
     */
    protected LastTipShapeObject _lastTipShape;
    protected Line _axisLineShape;
    protected Line _axisShadowShape;
    protected ShapeBase _axisCrossShape;
    /**
     * Width of the global axis-pointer line style; used with subPixelOptimize to place the
     * category pointer coordinate.
     */
    protected float _axisLineWidth;
    /**
     * Legend selection by series name; null when there is no legend, and names missing from it
     * count as selected.
     */
    protected HashMap<String, Boolean> _selectedMap = new HashMap<String, Boolean>();
    protected Rectangle rectangleInstance = new Rectangle(new ZRectangleOptions());

    /**
     * Hides the renderer tooltip, then hides each pointer shape only if it is visible and drops
     * any highlight shapes. A redraw is requested only when a pointer changed, so repeated moves
     * outside the grid do not redraw the canvas each time.
     */
    private void _hide() {
        _zr.OnHideTooltip();
        boolean needRefresh = false;
        if (!_axisLineShape.options.invisible) {
            _axisLineShape.options.invisible = true;
            _zr.OnModShape(_axisLineShape.id);
            needRefresh = true;
        }
        if (!_axisShadowShape.options.invisible) {
            _axisShadowShape.options.invisible = true;
            _zr.OnModShape(_axisShadowShape.id);
            needRefresh = true;
        }
       
        if (_lastTipShape != null && _lastTipShape.tipShape.size() > 0) {
            for (ShapeBase shape : _lastTipShape.tipShape) {
                _zr.OnDelShape(shape);
                _shapeList.remove(shape);
            }
            _lastTipShape = null;
        }
        if (needRefresh) {
            _zr.OnRefresh();
        }

        showing = false;
    }

    /**
     * An explicit position overrides the passed point. If the text would cross the right edge it
     * is moved left by its width plus 20; for example width 120, canvas 400 and x 300 gives 420 >
     * 400, so x becomes 160. If it would cross the bottom, y is reduced by the height minus 20;
     * for example height 60, canvas 300 and y 280 gives y 240. Any y below 20 is snapped to 0.
     */
    private void _show(float[] position, float zrX, float zrY, String specialCssText) {
        float domWidth = _zr.OnGetTextWidth(_tDom, _config.tooltip.textStyle.toFont());
        Float[] Height = _zr.OnGetTextHeight(_tDom, _config.tooltip.textStyle.toFont());
        if (position != null) {
            zrX = position[0];
            zrY = position[1];
        }
        if (zrX + domWidth > _zrWidth) {
            zrX -= domWidth + 20;
        }
        if (Height[0] + zrY > _zrHeight) {
            zrY -= Height[0] - 20;
        }
        if (zrY < 20) {
            zrY = 0;
        }
        _zr.OnShowTooltip(_tDom, zrX, zrY, domWidth, Height);
        // Very small measured sizes are also passed to __refixed after the tooltip is shown.
        if (Height[0] < 10 || domWidth < 10) {
            __refixed(domWidth, Height[0], zrX, zrY);
        }

        showing = true;
    }

    private void __refixed(float domWidth, float domHeight, float x, float y) {
    }

    /**
     * True after _show and false after _hide; refresh re-runs __tryShow only while it is true.
     */
    public boolean showing;

    /**
     * With no hovered shape it tries the polar path first and falls back to the grid axis search
     * only when no polar tooltip was shown. With a shape, the series-level tooltip settings
     * override the global show flag and trigger. Axis triggering then uses the series' own axes
     * and the shape's data index, and any other trigger shows the single item.
     */
    private void __tryShow() {
        boolean needShow = false;
        if (_curTarget == null) {
            if (!_findPolarTrigger()) {
                _findAxisTrigger();
            } 
        } else {
            ecConfigCore.Serie serie = (ecConfigCore.Serie) ecData.get(_curTarget, "series");
            Object data = ecData.get(_curTarget, "data");
            if (serie != null && serie.tooltip != null) {
                needShow = serie.tooltip.show;
            } else {
                needShow = _config != null & _config.tooltip != null
                    ? _config.tooltip.show
                    : false;
            }
            // A shape without series or data, or with show turned off, hides the tooltip instead.
            if (serie != null && data != null && needShow) {
                EnumTooltipTrigger trigger = null;
                if (serie != null && serie.tooltip != null) {
                    trigger = serie.tooltip.trigger;
                } else {
                    trigger = _config.tooltip.trigger;
                }

                if (trigger == EnumTooltipTrigger.axis) {
                    _showAxisTrigger(serie.xAxisIndex,serie.yAxisIndex, (Integer)ecData.get(_curTarget, "dataIndex"));
                } else {
                    _showItemTrigger();
                }
            } else {
                _hide();
            }
            // Sent whenever the hovered shape carries a data index, whether the tooltip was shown
            // or hidden above.
            Object dataIndex = ecData.get(_curTarget, "dataIndex");
            if (dataIndex != null) {

                EventPacket p = new EventPacket();
                p.dataIndex = (Integer)dataIndex;
                _messageCenter.dispatch(EVENT.TOOLTIP_CLICK_CHART_X, _event, p, _myChart);
            }
        }

    }

    /**
     * Set to true the first time axis tooltip content is shown.
     */
    protected boolean hasAppend;
    /**
     * Picks the first series whose own trigger, or the global trigger, is axis. A category x-axis
     * takes priority over a category y-axis. When neither axis is a category, or no series matches
     * and the pointer type is cross, it passes a data index of -1, which _showAxisTrigger treats
     * as a hide.
     */
    private void _findAxisTrigger() {
        if (_component.xAxis == null || _component.yAxis == null) {
            _hide();
            return;
        }
        ArrayList<ecConfigCore.Serie> series = _config.series;
        int l = series.size();
        int i = 0;
        Integer xAxisIndex;
        Integer yAxisIndex;
        // 横轴第一，纵轴第二
        for (i = 0; i < l; i++) {
            // A global axis trigger makes the first series match, so series-level triggers only
            // matter when the global trigger is something else.
            if (((series.get(i).tooltip != null && series.get(i).tooltip.trigger == EnumTooltipTrigger.axis)
                    || _config.tooltip.trigger == EnumTooltipTrigger.axis)) {
                xAxisIndex = series.get(i).xAxisIndex;
                yAxisIndex = series.get(i).yAxisIndex;
                // 谁是类目轴谁主轴
                AxisBase axis = _component.xAxis.getAxis(xAxisIndex);
                if (axis != null && axis.type() == EnumComponentType.category) {
                    // 横轴主轴
                    _showAxisTrigger(xAxisIndex, yAxisIndex, _getNearestDataIndex(EnumOrient.horizontal, (CategoryAxis) axis));

                    // The nearest index is computed again from the same pointer coordinates for
                    // the TOOLTIP_CLICK_CHART_X notification.
                    int dataIndex = _getNearestDataIndex(EnumOrient.horizontal, (CategoryAxis) axis);

                    EventPacket p = new EventPacket();
                    p.dataIndex = dataIndex;
                    _messageCenter.dispatch(EVENT.TOOLTIP_CLICK_CHART_X, _event, p, _myChart);

                    return;
                }
                axis = _component.yAxis.getAxis(yAxisIndex);
                if (axis != null && axis.type() == EnumComponentType.category) {
                    // 纵轴主轴
                    _showAxisTrigger(xAxisIndex, yAxisIndex, _getNearestDataIndex(EnumOrient.vertical, (CategoryAxis) axis));

                    int dataIndex = _getNearestDataIndex(EnumOrient.vertical, (CategoryAxis) axis);

                    EventPacket p = new EventPacket();
                    p.dataIndex = dataIndex;
                    _messageCenter.dispatch(EVENT.TOOLTIP_CLICK_CHART_X, _event, p, _myChart);

                    return;
                }

                // 都不是类目轴
                _showAxisTrigger(xAxisIndex, yAxisIndex, -1);

                return;
            }
        }

        if (_config.tooltip.axisPointer.type == EnumAxisPointerType.cross) {
            // 十字专用指示器
            _showAxisTrigger(-1, -1, -1);
        }
    }

    /**
     * The polar component returns [polarIndex, dataIndex] for the pointer; a null result leaves
     * both at -1. Returns true only when _showPolarTrigger actually displayed content, which tells
     * __tryShow to skip the grid search.
     */
    private boolean _findPolarTrigger() {
        boolean ret = false;
        if (_component.polar != null)
        {
            float x = _event.zrenderX;
            float y = _event.zrenderY;
            int[] temp = _component.polar.getNearestIndex(new Position(x, y));
            int dataIndex = -1;
            int polarIndex = -1;
            if (temp != null) {
                dataIndex = temp[1];
                polarIndex = temp[0];
            }
            if (polarIndex != -1) {
                ret = _showPolarTrigger(polarIndex, dataIndex);
            }
        }
        return ret;
    }

    /**
     * Walks the category axis from index -1 upward. left remembers the last coordinate at or
     * before the pointer, and right the coordinate just reached, until the scan passes the pointer
     * or the grid end. Then it keeps whichever neighbour is closer. Example with coordinates 100,
     * 150, 200 for indexes 0 to 2, index -1 mapping below 100, and x = 160: the scan stops at
     * index 2 with left 150 and right 200. Since 10 < 40, the index steps back to 1.
     */
    private int _getNearestDataIndex(EnumOrient direction, CategoryAxis categoryAxis) {
        int dataIndex = -1;
        float x = _event.zrenderX;
        float y = _event.zrenderY;
        if (direction == EnumOrient.horizontal) {
            float left = 0;
            float right = 0;
            float xEnd = _component.grid.getXend();
            float curCoord = categoryAxis.getCoordByIndex(dataIndex);
            while (curCoord < xEnd) {
                if (curCoord <= x) {
                    left = curCoord;
                }
                if (curCoord >= x) {
                    break;
                }
                dataIndex++;
                curCoord = categoryAxis.getCoordByIndex(dataIndex);
                right = curCoord;
            }

            if (x - left < right - x) {
                // Index 0 has no earlier category, so it stays 0.
                dataIndex -= dataIndex != 0 ? 1 : 0;
            } else if (!categoryAxis.getNameByIndex(dataIndex).success) {
                dataIndex--;
            }
        } else {
            float top = 0;
            float bottom = 0;
            float yStart = _component.grid.getY();
            float curCoord = categoryAxis.getCoordByIndex(dataIndex);
            while (curCoord > yStart) {
                if (curCoord >= y) {
                    bottom = curCoord;
                }

                if (curCoord <= y) {
                    break;
                }
                dataIndex++;
                curCoord = categoryAxis.getCoordByIndex(dataIndex);
                top = curCoord;
            }

            if (y - top > bottom - y) {

                dataIndex -= dataIndex != 0 ? 1 : 0;
            } else if (!categoryAxis.getNameByIndex(dataIndex).success) {

                dataIndex--;
            }
        }

        return dataIndex;
    }

    /**
     * Hides on a missing axis component, a null axis index or a negative data index. Otherwise the
     * pointer is placed through the category coordinate and the text lists the category name
     * followed by one "series : value" line for each selected series on that axis that triggers by
     * axis. With no category axis it draws a horizontal pointer at the mouse and shows the hovered
     * item instead.
     */
    private void _showAxisTrigger(Integer xAxisIndex, Integer yAxisIndex, int dataIndex) {
        // With connectTrigger set, the event is forwarded as TOOLTIP_IN_GRID before the normal
        // processing continues.
        if (_event != null && _event.connectTrigger) {
            // 不响应tooltip，直接代理点位到正确获取焦点的zrender事件上
            _messageCenter.dispatch(EVENT.TOOLTIP_IN_GRID, _event, null, _myChart);
        }

        if (_component.xAxis == null
            || _component.yAxis == null
            || xAxisIndex == null || yAxisIndex == null
            || dataIndex < 0
        ) {
            _hide();
            return;
        }
        ArrayList<ecConfigCore.Serie> series = _config.series;
        ArrayList<Integer> seriesIndex;
        ArrayList<ecConfigCore.Serie> seriesArray = new ArrayList<ecConfigCore.Serie>();
        seriesIndex = new ArrayList<Integer>();
        float x = 0;
        float y = 0;
        AxisBase xAxis;
        AxisBase yAxis;
        boolean showContent = true;
        String specialCssText = "";

        // Content is built unless the global trigger is axis with the global show flag off.
        if (_config.tooltip.trigger != EnumTooltipTrigger.axis || _config.tooltip.show) {
            xAxis = _component.xAxis.getAxis(xAxisIndex);
            yAxis = _component.yAxis.getAxis(yAxisIndex);
            int i;
            int l;
            ecConfigCore.Tooltip tooltip;
            CategoryAxis categoryAxis;
            if (xAxisIndex != -1 && xAxis.type() == EnumComponentType.category) 
            {
                // X轴为类目轴，说明别的轴一定是数值轴
                categoryAxis = (CategoryAxis)xAxis;
                
                i = 0;
                l = series.size();
                for (; i < l; i++) {
                    if (_isSelected(series.get(i).name) && series.get(i).xAxisIndex == xAxisIndex) {
                        tooltip = series.get(i).tooltip;
                        if (tooltip != null && tooltip.trigger == EnumTooltipTrigger.axis
                            || _config.tooltip.trigger == EnumTooltipTrigger.axis
                        ) {
                            if (tooltip != null) {
                                if (tooltip.showContent || showContent) {
                                    showContent = true;
                                } else {
                                    showContent = false;
                                }
                            }
                            seriesArray.add(series.get(i));
                            seriesIndex.add(i);
                        }
                    }
                }
                // 事件通知
                EventPacket pt = new EventPacket();
                // Listeners receive the indexes of the collected series and the data index;
                // onTooltipHover is the receiving side for highlight shapes.
                pt.arSerieIndex = seriesIndex;
                pt.dataIndex = dataIndex;
                _messageCenter.dispatch(EVENT.TOOLTIP_HOVER, _event, pt, _myChart);

                y = _event.zrenderY;
                // x comes from the category coordinate adjusted by subPixelOptimize for the
                // pointer line width, while y follows the mouse, so the text tracks the pointer
                // vertically.
                x = subPixelOptimize(categoryAxis.getCoordByIndex(dataIndex), _axisLineWidth);
                Grid grid = _component.grid;
                // The line spans the full grid height at the category's x, and the category gap is
                // the default shadow width.
                _styleAxisPointer(
                    seriesArray,
                    x, grid.getY(),
                    x, grid.getYend(),
                        categoryAxis.getGap(),
                    x, y
                );
            } else if (yAxisIndex != -1 && yAxis.type() == EnumComponentType.category) {
                // Y轴为类目轴，说明别的轴一定是数值轴
                categoryAxis = (CategoryAxis)yAxis;
                l = series.size();
                for (i = 0; i < l; i++) {
                    if (_isSelected(series.get(i).name)
                        && series.get(i).yAxisIndex == yAxisIndex
                    ) {
                        if (((series.get(i).tooltip != null
                            && series.get(i).tooltip.trigger == EnumTooltipTrigger.axis)
                            || _config.tooltip.trigger == EnumTooltipTrigger.axis)
                        ) {
                            if (series.get(i).tooltip != null) {
                                if (series.get(i).tooltip.showContent
                                    || showContent) {
                                    showContent = true;
                                } else {
                                    showContent = false;
                                }
                            }
                            seriesArray.add(series.get(i));
                            seriesIndex.add(i);
                        }
                    }
                }

                // 事件通知
                EventPacket pt = new EventPacket();
                pt.arSerieIndex = seriesIndex;
                pt.dataIndex = dataIndex;
                _messageCenter.dispatch(EVENT.TOOLTIP_HOVER, _event, pt, _myChart);

                x = _event.zrenderX;
                // Mirror of the x-axis case: y is the category coordinate and x follows the mouse,
                // with the pointer spanning the grid width.
                y = subPixelOptimize(categoryAxis.getCoordByIndex(dataIndex), _axisLineWidth);
                Grid grid = _component.grid;
                    _styleAxisPointer(
                        seriesArray,
                        grid.getX(), y,
                        grid.getXend(), y,
                        categoryAxis.getGap(),
                        x, y
                    );
            } else {
                // 众轴都不是类目轴
                x = _event.zrenderX;
                y = _event.zrenderY;
                Grid grid = _component.grid;
                // All series are passed, so any series-level pointer setting can affect the style
                // here.
                _styleAxisPointer(
                    series,
                    grid.getX(), y,
                    grid.getXend(), y,
                    0,
                    x, y
                );

                if (dataIndex >= 0) {
                    _showItemTrigger();
                    return;
                }
                else {
                    _zr.OnHideTooltip();
                    return;
                }
            }

            // Text is built only when at least one series qualified; otherwise only the pointer is
            // updated.
            if (seriesArray.size() > 0) {
                // CR LF is stripped from the category and series names because CR LF separates
                // tooltip lines. For example, category Mon with series A and B yields the three
                // lines Mon, A : value and B : value.
                String text = categoryAxis.getNameByIndex(dataIndex).name.replace("\r\n", "");
                if (categoryAxis.option().formatter != null) {
                    text = categoryAxis.option().formatter.format_text(text);
                }

                i = 0;
                l = seriesArray.size();
               
                for (; i < l; i++) {
                    text += ("\r\n" + seriesArray.get(i).name.replace("\r\n","") + " : ");
                    // A series with too few points ends the whole update here, leaving the
                    // previous text and display unchanged.
                    if (dataIndex >= seriesArray.get(i).data.size()) {
                        return;
                    }
                    double data = seriesArray.get(i).data.get(dataIndex);
                 
                    if(seriesArray.get(i).formatter != null)
                    {
                        text += seriesArray.get(i).formatter.format(data);
                    }
                    else
                    {
                        text += ( ZNumber.s_DoubleToStringNoE(data));
                    }
                    
                }

                _tDom = text;


                // Content needs both the collected showContent flag and the global showContent
                // flag.
                if (showContent && _config.tooltip.showContent) {
                     if(!hasAppend)
                     {
                         hasAppend=true;
                     }
                    // Starts 10 px right of and below the pointer point, before _show's edge
                    // adjustments.
                    _show(null, 10 + x, 10 + y, specialCssText);
                }
            }
        }
    }

    /**
     * The header line is the polar indicator text at dataIndex. Selected series on that polar are
     * collected only when the global trigger is axis. Then each radar data row whose name the
     * legend selects adds the series name, the row name and the row's value at dataIndex. Returns
     * true only when the content was shown.
     */
    private boolean _showPolarTrigger(int polarIndex, int dataIndex) {
        if (_component.polar == null
            || dataIndex < 0
        ) {
            return false;
        }
        
        ArrayList<ecConfigCore.Serie> series = _config.series;
        ArrayList<ecConfigCore.Radar> seriesArray = new ArrayList<ecConfigCore.Radar>();

        String specialCssText = "";

        if (_config.tooltip.trigger != EnumTooltipTrigger.axis || _config.tooltip.show) {
            
            String text = _config.polar.get(polarIndex).indicator.get(dataIndex).text;
      
            int i = 0;
           
            int l = series.size();
            for (; i < l; i++) {
                if (_isSelected(series.get(i).name)) {
                    ecConfigCore.Radar radar = (ecConfigCore.Radar)series.get(i);
                    if (radar.polarIndex == polarIndex
                        && _config.tooltip.trigger == EnumTooltipTrigger.axis)
                    {
                        seriesArray.add(radar);
                    }
                }
            }

            // The indicator header comes first; every row then ends with CR LF, including the
            // last.
            String text1 = text + "\r\n";
            if (seriesArray.size() > 0) 
            {
                int c = seriesArray.size();
                for(int j=0;j < c;j++)
                {
                    ecConfigCore.Radar serie = seriesArray.get(j);
                    ArrayList<ArrayList<Double>> polarData = serie.radar_data;
                    int k = polarData.size();
                    for (int n=0;n < k;n++) 
                    {
                        String serie_name =  serie.data_name.get(n);
                        if (_component.legend == null || _component.legend.isSelected(serie_name)) 
                        {
                            if (!util.IsNullOrEmpty(serie.name)) {
                                text1 += serie.name + "\r\n";
                            }
            
                            if (serie_name != null) {
                                text1 += (serie_name + " : ");
                            }
                            
                            double value = polarData.get(n).get(dataIndex);
                      
                            if(serie.formatter != null)
                            {
                                text1+=serie.formatter.format(value);
                            }
                            else
                            {
                                text1+=(ZNumber.s_DoubleToStringNoE(value));
                            }
                            text1+= "\r\n";
                        }
                    }
                }
                _tDom = text1;
                // The pointer shapes are hidden because a grid pointer does not apply to a polar
                // tooltip; the canvas is redrawn only if one was visible.
                if (!_axisLineShape.options.invisible
                    || !_axisShadowShape.options.invisible
                ) {
                    _axisLineShape.options.invisible = true;
                    _zr.OnModShape(_axisLineShape.id);
                    _axisShadowShape.options.invisible = true;
                    _zr.OnModShape(_axisShadowShape.id);
                    _zr.OnRefresh();
                }

                // Returning false here lets __tryShow fall back to the grid axis search.
                if (!_config.tooltip.showContent) {
                    // 内容不显示
                    return false;
                }
                // Placed 20 px right of and 20 px above the pointer, before _show's edge
                // adjustments.
                _show(
                    null,
                    _event.zrenderX + 20,
                    _event.zrenderY - 20,
                    specialCssText
                );
                return true;    
            }
        }
        return false;
    }

    /**
     * Reads the series, name, value and extra value stored on the target shape. It builds an
     * optional series-name line, then "name : value" with the series formatter or toString, using
     * "?" when the value is missing. The extra value is appended in parentheses. It then hides the
     * pointer shapes and shows the text near the pointer.
     */
    private void _showItemTrigger()
    {
        if (_curTarget == null)  {
            return;
        } 
        ecConfigCore.Serie serie = (ecConfigCore.Serie)ecData.get(_curTarget, "series");
        Object  data = ecData.get(_curTarget, "data");
        Object name = ecData.get(_curTarget, "name");
        Object value = ecData.get(_curTarget, "value");
        Object special = ecData.get(_curTarget, "special");
        Object special2 = ecData.get(_curTarget, "special2");
        float[] formatPosition = null;
        boolean showContent = true;
        String specialCssText = "";
        if (_curTarget.options.shape != EnumShapeType.island
            && _config.tooltip.trigger == EnumTooltipTrigger.item
        ) {
        }

        String text = "";
        if (!util.IsNullOrEmpty(serie.name)) {
            text += serie.name + "\r\n";
        }
        if (name != null) {
            text += (name + " : ");
        }
        if (value != null) {
            if(serie.formatter != null)
            {
                text += serie.formatter.format(value);
            }
            else
            {
                text +=(value.toString());
            }
        } else {
            text += ("?");
        }

        if (special != null) {
            // For pies the extra value is a percentage rounded to two decimals. For example
            // 33.3333 becomes round(3333.33) = 3333, which is 33.33, giving " (33.33%)". A value
            // that does not parse as a number adds nothing.
            if (serie.type == EnumComponentType.pie) 
            {
                // 饼图附加百分比，保留两位小数
                try
                {
                    double d = Double.parseDouble(special.toString());
                    double d2 = Math.round(d*100)/100.0;
                    text += (" (" + ZNumber.s_DoubleToStringNoE(d2) + "%)");  
                }
                catch(Exception ex)
                {}
            }
            else
            {
                // For other chart types the extra value is appended as its string form.
                text += (" (" + special.toString() + ")");
            }
        }

        _tDom = text;
        if (!_axisLineShape.options.invisible
            || !_axisShadowShape.options.invisible
        ) {
            _axisLineShape.options.invisible = true;
            _zr.OnModShape(_axisLineShape.id);
            _axisShadowShape.options.invisible = true;
            _zr.OnModShape(_axisShadowShape.id);
            _zr.OnRefresh();
        }
        if (showContent && _config.tooltip.showContent) {
            _show(
                formatPosition,
                _event.zrenderX + 20,
                _event.zrenderY - 20,
                specialCssText
            );  
        }
    }

    /**
     * Does nothing for an empty series list. The type and the styles start from the global
     * axisPointer. Each qualifying series that has its own tooltip then replaces the type and the
     * style for that type, so the last such series wins. A line type updates the line shape and a
     * shadow type updates the shadow shape. Any other type leaves both shapes as they are, though
     * the canvas is still redrawn.
     */
    private void _styleAxisPointer(
        ArrayList<ecConfigCore.Serie> seriesArray,
        float xStart, float yStart, float xEnd, float yEnd,
        float gap, float x, float y
    ) {
        if (seriesArray.size() > 0) {
            ecConfigCore.Tooltip.AxisPointer axisPointer = _config.tooltip.axisPointer;
            EnumAxisPointerType pointType = axisPointer.type;
            AxisPointer style = new AxisPointer();
            style.line = axisPointer.lineStyle;
            style.cross = axisPointer.crossStyle;
            style.shadow = axisPointer.shadowStyle;
            int l = seriesArray.size();
            
            EnumAxisPointerType curType;
            for (int i = 0; i < l; i++) {
                if ((seriesArray.get(i).tooltip != null
                    && seriesArray.get(i).tooltip.trigger == EnumTooltipTrigger.axis)
                    || _config.tooltip.trigger == EnumTooltipTrigger.axis
                ) {
                    ecConfigCore.Serie queryTarget = seriesArray.get(i);
   
                    if(queryTarget.tooltip != null)
                    {
                        curType = queryTarget.tooltip.axisPointer.type;
                        pointType = curType;
                    }
                    else
                    {
                        curType = null;
                    }
                        
                    if (curType != null) {
                        if (curType == EnumAxisPointerType.line) {
                            style.line = queryTarget.tooltip.axisPointer.lineStyle;
                        } else if (curType == EnumAxisPointerType.cross) {
                            style.cross = queryTarget.tooltip.axisPointer.crossStyle;
                        } else if (curType == EnumAxisPointerType.shadow) {
                            style.shadow = queryTarget.tooltip.axisPointer.shadowStyle;
                        }
                    }
                }
            }

            ZLineStyle style2 = null;
            ZLineOptions option;
            if (pointType == EnumAxisPointerType.line) {
                style2 = new ZLineStyle();
                style2.xStart = xStart;
                style2.yStart = yStart;
                style2.xEnd = xEnd;
                style2.yEnd = yEnd;
                style2.strokeColor = new ZColor(style.line.color);
                style2.lineWidth = style.line.width;
                style2.lineType = style.line.type;

                option = (ZLineOptions)_axisLineShape.options;
                option._style = style2;

                _axisLineShape.options.invisible = false;

                _zr.OnModShape(_axisLineShape.id);

            }

            else if (pointType == EnumAxisPointerType.shadow) {
                // 阴影的width处理
                if (style.shadow.width == null) {
                    // The default is written into the shadow style object taken from the
                    // configuration, so the first computed width persists for later calls.
                    style.shadow.width = gap / 2;
                }
                float shadowWidth = style.shadow.width;
                // Equal x coordinates mean a vertical pointer from a category x-axis; equal y
                // coordinates mean a horizontal one from a category y-axis.
                if (xStart == xEnd) {
                    // 纵向
                    if (Math.abs(_component.grid.getX() - xStart) < 2) {
                        // 左侧第一个
                        shadowWidth /= 2;
                        xStart += shadowWidth / 2;
                        xEnd = xStart;
                    }
                    else if (Math.abs(_component.grid.getXend() - xStart) < 2) {
                        // 右侧最后一个
                        shadowWidth /= 2;
                        xStart -= shadowWidth / 2;
                        xEnd = xStart;
                    }
                }
                else if (yStart == yEnd) {
                    // 横向
                    if (Math.abs(_component.grid.getY() - yStart) < 2) {
                        // 顶部第一个
                        shadowWidth /= 2;
                        yStart += shadowWidth / 2;
                        yEnd = yStart;
                    }
                    else if (Math.abs(_component.grid.getYend() - yStart) < 2) {
                        // 底部最后一个
                        shadowWidth /= 2;
                        yStart -= shadowWidth / 2;
                        yEnd = yStart;
                    }
                }

                style2 = new ZLineStyle();
                style2.xStart = xStart;
                style2.yStart = yStart;
                style2.xEnd = xEnd;
                style2.yEnd = yEnd;
                style2.strokeColor = new ZColor(style.shadow.color);
                style2.lineWidth = shadowWidth;

                option = (ZLineOptions)_axisShadowShape.options;
                option._style = style2;
                _axisShadowShape.options.invisible = false;
                _zr.OnModShape(_axisShadowShape.id);
                
                
            }
            _zr.OnRefresh();
        }
    }

    /**
     * Shape under the pointer, or the shape chosen by showTip; null sends __tryShow to the polar
     * and grid axis search.
     */
    protected ShapeBase tipShape;
    protected ShapeBase _curTarget;
    protected EventX _event;

    /**
     * Holds the line, cross and shadow styles as resolved by _styleAxisPointer.
     */
    private class AxisPointer {
        public ecConfigCore.Tooltip.AxisPointerStyle line;
        public ecConfigCore.Tooltip.AxisPointerStyle cross;
        public ecConfigCore.Tooltip.AxisPointerStyle shadow;
    }

    /**
     * Routes zrender dispatches to the owning Tooltip by event type; other event types are
     * ignored.
     */
    public class DispatcherHandlerCallbackImp implements DispatcherHandlerCallback {
        private Tooltip tooltip;
        public DispatcherHandlerCallbackImp(Tooltip tooltip) {
            this.tooltip = tooltip;
        }

        @Override
        public void OnDispatch(Object context, EventPacket eventPacket, Object that) {
            if (eventPacket.type == EVENT.MOUSEMOVE) {
                tooltip.__onmousemove(eventPacket);
            } else if (eventPacket.type == EVENT.GLOBALOUT) {
                tooltip.__onglobalout();
            }
        }

    }

    private DispatcherHandlerCallbackImp _onglobalout = new DispatcherHandlerCallbackImp(this);
    /**
     * One instance handles both registered events.
     */
    private DispatcherHandlerCallbackImp _onmousemove = _onglobalout;

    /**
     * Without a hovered shape, the target is cleared and axis tooltips are tried only when an axis
     * trigger is needed and the pointer is inside the grid; otherwise TOOLTIP_OUT_GRID is
     * dispatched and the tooltip hidden. With a hovered shape, a pointer inside a polar area with
     * a matching axis-trigger series drops the target, so the polar path answers instead of the
     * item.
     */
    private void __onmousemove(EventPacket param) {
        ShapeBase target = param.target;
        float mx = param.eventx.zrenderX;
        float my = param.eventx.zrenderY;
        if (target ==null) {
            // 在没有hover上的时候，要加显示axis的需求，故如此
            _curTarget = null;
            // The event is stored before __tryShow because every show path reads the pointer
            // coordinates from _event.
            _event = param.eventx;
            if (_needAxisTrigger
                && _component.grid != null
                && Area._isInsideRectangle(_component.grid.getArea(), mx, my)
            ) {
                 __tryShow();
            } else {
                _messageCenter.dispatch(EVENT.TOOLTIP_OUT_GRID, _event, null, _myChart);
                _hide();
            }
        } else {
            // 过滤特殊tootip
            _curTarget = target;
            _event = param.eventx;
            if (_needAxisTrigger && _component.polar != null)
            {
                // 落在极坐标内且为轴触发时，改由坐标轴响应
                int polarIndex = _component.polar.isInside(new Position(mx,my));
                if (polarIndex != -1) {
                    ArrayList<ecConfigCore.Serie> series = _config.series;
                    int l = series.size();
                    for (int i = 0; i < l; i++) {  
                        ecConfigCore.Radar radar = (ecConfigCore.Radar)series.get(i);
                        
                        if ( radar.polarIndex == polarIndex
                            && _config.tooltip.trigger == EnumTooltipTrigger.axis
                        ) {
                            _curTarget = null;
                            break;
                        }
                    }
                }
            } 
            __tryShow();
        }
    }

    private void __onglobalout() {
        _hide();
    }

    /**
     * Replaces the text only; it is not shown until the next _show call.
     */
    private void __setContent(Object ticket, String content)
    {
        _tDom = content;
    }

    /**
     * Adopts the selection map carried by a legend event.
     */
    private void onlegendSelected(EventPacket param) {
        _selectedMap = param.selected;
    }

    /**
     * Takes the legend's current selection, or null when there is no legend, which makes every
     * series count as selected.
     */
    private void _setSelectedMap() {
        if (_component.legend != null) {
            _selectedMap = _component.legend.selectedMap();
        } else {
            _selectedMap = null;
        }
    }

    /**
     * Only an explicit entry can deselect a series. For example, with map {A: false}, A gives
     * false and B gives true.
     */
    private boolean _isSelected(String itemName) {
        if (_selectedMap != null && _selectedMap.containsKey(itemName)) {
            return _selectedMap.get(itemName);
        } else {
            // 没在legend里定义的都为true
            return true;
        }
    }

    /**
     * Handles highlight shapes that chart code supplies for a hovered data index. A new index
     * removes the previous set. Each new shape gets the tooltip's zlevel, its highlight style as
     * its normal style, and dragging, hovering and clicking turned off. A call with the same index
     * as the stored set is ignored.
     */
    @Override
    public void onTooltipHover(EventPacket param, ArrayList<ShapeBase> tipShape) {

        // 暂时不考虑多次进同一个点，几率太小，代码还累赘
        if (_lastTipShape == null
            || (_lastTipShape != null
                && _lastTipShape.dataIndex != param.dataIndex)
        ) {
            if (_lastTipShape != null && _lastTipShape.tipShape.size() > 0) {
                for (ShapeBase shape : _lastTipShape.tipShape) {
                    _zr.OnDelShape(shape);
                    _shapeList.remove(shape);
                }
            }

            int l = tipShape.size();
            for (int i = 0; i < l; i++) {
                tipShape.get(i).options.zlevel = _zlevelBase;
                tipShape.get(i).options.set_style(tipShape.get(i).options.highlightStyle());
                tipShape.get(i).options.draggable = false;
                tipShape.get(i).options.hoverable = false;
                tipShape.get(i).options.clickable = false;

                _shapeList.add(tipShape.get(i));
                _zr.OnAddShape(tipShape.get(i));
            }

            _lastTipShape = new LastTipShapeObject();
            _lastTipShape.dataIndex=param.dataIndex ;
            _lastTipShape.tipShape =tipShape;      
        }
    }

    /**
     * Pairs a data index with the highlight shapes added for it, so they can be removed together.
     */
    public class LastTipShapeObject {
        public int dataIndex;
        public ArrayList<ShapeBase> tipShape;
    
    }

    /**
     * Hides the tooltip and its pointer shapes when a drag ends.
     */
    private void ondragend() {
        _hide();
    }
    
    /**
     * Shows a tooltip without a mouse event. The series is chosen by index, or else by the first
     * series with the given name. Axis triggering builds a synthetic event on the category
     * coordinate and calls _showAxisTrigger. Item triggering finds the matching shape, derives a
     * point from its style, and runs _showItemTrigger. An out-of-range series or an unknown chart
     * type does nothing.
     */
    public void showTip(EventPacket eventpacket)
    {
        if(eventpacket != null)
        {
            int seriesIndex = -1;
            ArrayList<ecConfigCore.Serie> series =_config.series;
            if(eventpacket.serieIndex == null)
            {
                // ECOption不保证serie有唯一name，因此取组件请使用seriesIndex
                String seriesName = eventpacket.serieName;
                int l = series.size();
                for (int i = 0; i < l; i++) {
                    if (series.get(i).name.equals(seriesName)) {
                        seriesIndex = i;
                        break;
                    }
                }
            }
            else
            {
                seriesIndex = eventpacket.serieIndex;
            }
            // A name that matches no series leaves seriesIndex at -1, which this check rejects.
            if(seriesIndex >= 0 && seriesIndex < series.size())
            {
              
                ecConfigCore.Serie serie = series.get(seriesIndex);
                ChartBase chart =_myChart.chart.get(serie.type);
                boolean isAxisTrigger = false;
                if ((serie.tooltip != null && serie.tooltip.trigger == EnumTooltipTrigger.axis)
                    || _config.tooltip != null && _config.tooltip.trigger == EnumTooltipTrigger.axis
                ) {
                    isAxisTrigger = true;
                }
                
                if(chart != null )
                {
                    if(isAxisTrigger)
                    {
                        // 轴触发
                        int dataIndex = eventpacket.dataIndex;
                        switch (chart.type()) 
                        {
                            case line:
                            case bar:
                            case k:
                                // Only line, bar and k charts with both axes and enough data
                                // points get an axis tooltip.
                                if (_component.xAxis == null
                                    || _component.yAxis == null
                                    || serie.data.size() <= dataIndex
                                ) {
                                    break;
                                }
                                int xAxisIndex = serie.xAxisIndex;
                                int yAxisIndex = serie.yAxisIndex;
                                AxisBase axis = _component.xAxis.getAxis(xAxisIndex);
                                Grid grid = _component.grid;
                                // Any non-category x-axis is handled as if the y-axis were the
                                // category axis.
                                if (axis.type() == EnumComponentType.category) 
                                {
                                    // 横轴为类目轴
                                    _event = new EventX();
                                    _event.zrenderX = ((CategoryAxis)axis).getCoordByIndex(dataIndex);
                                    // The synthetic pointer sits one quarter of the way down the
                                    // grid; for example grid y 60 and yEnd 460 give 60 + 100 =
                                    // 160.
                                    _event.zrenderY = grid.getY() + ((grid.getYend() - grid.getY())/(float)4);
                                }
                                else
                                {
                                    // 纵轴为类目轴
                                    AxisBase axis1 = _component.yAxis.getAxis(yAxisIndex);
                                    _event = new EventX();
                                    _event.zrenderX = grid.getX() + ((grid.getXend() - grid.getX())/(float)4);
                                    _event.zrenderY =(((CategoryAxis)axis1).getCoordByIndex(dataIndex));
                                }
                                _showAxisTrigger(
                                    xAxisIndex, yAxisIndex, dataIndex
                                );
                                break;
                            default:
                                break;
                        }
                    }
                    else
                    {                          
                       // 非轴触发
                       
                       ArrayList<ShapeBase> shapeList = chart.shapeList();
                       Float x = null;
                       Float y = null;
                       switch (chart.type()) 
                       {
                            case line:
                            case bar:
                            case k:
                            case scatter:
                                int dataIndex = eventpacket.dataIndex;
                                int l = shapeList.size();
                                for( int i=0;i < l;i++)
                                {
                                    // Line, bar, k and scatter shapes are matched on both the
                                    // series index and the data index, and the tooltip point is
                                    // the shape style's x and y.
                                    if ( ((Integer)ecData.get(shapeList.get(i), "seriesIndex")) == seriesIndex
                                        && ((Integer)ecData.get(shapeList.get(i), "dataIndex")).intValue() == dataIndex
                                    ) {
                                        _curTarget = shapeList.get(i);
                                        Style style = shapeList.get(i).options.style();
                                        x = style.x;
                                        y = style.y;
                                        break;
                                    }
                                }
                                break;
                            case pie:
                                String name  = eventpacket.name;
                                int l1 = shapeList.size();
                                for(int i=0;i < l1;i++)
                                {
                                    // Pie slices are matched by series index and data name, since
                                    // pie tooltips are addressed by name.
                                    if (shapeList.get(i) instanceof  Sector
                                        && ((Integer)ecData.get(shapeList.get(i), "seriesIndex")) == seriesIndex
                                        && (ecData.get(shapeList.get(i), "name")).toString().equals(name)
                                    ) {
                                        _curTarget = shapeList.get(i);
                                        ZSectorStyle style = (ZSectorStyle) _curTarget.options.style();
                                        // 取扇形中线方向上的点
                                        float midAngle = (style.startAngle + style.endAngle) / 2 * (float)Math.PI / 180;
                                        x = _curTarget.options.style().x + (float)Math.cos(midAngle) * style.r / 1.5f;
                                        y = _curTarget.options.style().y - (float)Math.sin(midAngle)  * style.r / 1.5f;
                                        break;
                                    }
                                }
                                break;
                            default:
                                break;
                       }

                       // Nothing is shown when no shape matched.
                       if (x != null && y != null) 
                       {
                            _event = new EventX();
                            _event.zrenderX = x;
                            _event.zrenderY = y;
                            // The target is also added as a hover shape so it is highlighted as if
                            // the mouse were on it.
                            _zr.OnAddHoverShape(_curTarget);
                            _zr.OnRefreshHover();
                            _showItemTrigger();
                        }
                    }
                }
            }
        }
    }

    /**
     * Always re-reads the canvas size and removes any highlight shapes. A null option keeps the
     * previous configuration; otherwise it recomputes the axis-trigger flag, the legend selection
     * and the pointer line width. The renderer always receives the current tooltip configuration.
     */
    @Override
    public void refresh(ecConfig newOption) {
        _zrHeight = _zr.OnGetHeight();
        _zrWidth = _zr.OnGetWidth();
        if (_lastTipShape != null && _lastTipShape.tipShape.size() > 0) {
            for (ShapeBase shape : _lastTipShape.tipShape) {
                _zr.OnDelShape(shape);
                _shapeList.remove(shape);
            }
        }
        _lastTipShape = null;
        if (newOption != null) {
            _config = newOption;

            _needAxisTrigger = false;
            if (_config.tooltip.trigger == EnumTooltipTrigger.axis) {
                _needAxisTrigger = true;
            }
            ArrayList<ecConfigCore.Serie> series = _config.series;
            int l = series.size();
            int i = 0;
            for (; i < l; i++) {
                if (series.get(i).tooltip != null
                    && series.get(i).tooltip.trigger == EnumTooltipTrigger.axis
                ) {
                    _needAxisTrigger = true;
                    break;
                }
            }

            _setSelectedMap();
            _axisLineWidth = _config.tooltip.axisPointer.lineStyle.width;
        }

        // 渲染并显示
        _zr.OnSetTooltip(_config.tooltip);
        // Re-runs with the stored target and event so a visible tooltip reflects the new
        // configuration.
        if (showing) {
            __tryShow();
        }
    }
}
