/*
 * Coordinates one chart: it turns an ecConfig option into component and series objects, keeps them
 * across option updates and routes events among them. setOption goes through _setOption to
 * setOptionImp, which refreshes, creates or clears each component and series chart. It records the
 * active ones in _chartList in a fixed order that later drives clicks, tooltip hover and refresh.
 * Events arrive either from _zr, subscribed in _init through DispatcherHandlerCallbackImp, or from
 * the two MessageCenters, whose bindings to this object lead to __onevent. _zr is used for
 * clearing, animation and redraw, and is null after dispose.
 */
package echart;

import echart.chart.Bar;
import echart.chart.ChartBase;
import echart.chart.Gauge;
import echart.chart.Line;
import echart.chart.Pie;
import echart.chart.Radar;
import echart.component.Axis;
import echart.component.ComponentBase;
import echart.component.ComponentContainer;
import echart.component.DataZoom;
import echart.component.Grid;
import echart.component.Legend;
import echart.component.Polar;
import echart.component.Tooltip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import zrender.EVENT;
import zrender.EventX;
import zrender.LayerConfig;
import zrender.shape.ShapeBase;
import zrender.tool.DispatcherHandlerCallback;
import zrender.tool.EventPacket;
import zrender.tool.ZColor;

public class EChart implements MessageCenterCallback, DispatcherHandlerCallback {

    /**
     * Set in _init, used to subscribe to events, clear, animate and redraw, and set to null by
     * dispose.
     */
    protected EChartCallback _zr = null;

    protected MessageCenter _messageCenter = null;//内部对象订阅的事件的消息中心
    protected MessageCenter _messageCenterOutSide = null;//外部对订阅的事件的消息中心

    /**
     * The last option passed to _setOption, kept by reference; getOption and setSeries hand out
     * and change this same object.
     */
    protected ecConfig _option = null;
    /**
     * Holds the same reference as _option; setTheme uses it only to test whether an option has
     * been set.
     */
    protected ecConfig _optionRestore = null;

    /**
     * Active entries in the order setOptionImp adds them: legend, tooltip, grid, dataZoom, xAxis,
     * yAxis, polar, then one chart per series type in series order. Click and refresh walk it
     * forward; tooltip hover and disposal walk it backward.
     */
    protected ArrayList<ComponentBase> _chartList = new ArrayList<>();

    /**
     * Holds at most one chart object per series type, reused across setOption calls while the
     * option still has a series of that type. It is cleared and removed when an option has none,
     * or when _disposeChartList removes it.
     */
    public HashMap<EnumComponentType, ChartBase> chart = new HashMap<>();
    /**
     * Holds the single live instance of each component kind; setOptionImp sets a slot to null when
     * the option lacks that component.
     */
    public ComponentContainer component = new ComponentContainer();

    /**
     * Shared by the legend and data zoom handlers; each handler resets needRefresh and lets every
     * entry return an updated status.
     */
    protected EChartStatus _status = new EChartStatus();
    /**
     * Keeps the type of the first event __onevent receives, since it is only assigned while still
     * NONE.
     */
    protected EVENT _curEventType = EVENT.NONE;
    /**
     * The eight _zr events subscribed in _init; DispatcherHandlerCallbackImp acts only on CLICK.
     */
    EVENT ZR_EVENT_LISTENS[] = {EVENT.CLICK, EVENT.MOUSEOVER, EVENT.DRAGSTART, EVENT.DRAGEND, EVENT.DRAGENTER, EVENT.DRAGOVER, EVENT.DRAGLEAVE, EVENT.DROP};

    public EChart(EChartCallback zr) {
        // Both message centers must exist before _init, which binds this object on the inner one.
        _messageCenter = new MessageCenter(this);
        _messageCenterOutSide = new MessageCenter(this);
        _init(zr);
    }

    // Dispatch an event to the inner and outer message centers.
    public void dispatch(EVENT type, EventX eventx, EventPacket eventPacket, Object that) {
        // A null packet is replaced by a new one; a packet passed in has its type and eventx
        // overwritten, so the caller's object is changed.
        if (eventPacket == null) {
            eventPacket = new EventPacket();
        }
        eventPacket.type = type;
        eventPacket.eventx = eventx;
        // The same packet goes to the inner center first and then to the outer one, where
        // listeners added through on() are bound.
        _messageCenter.dispatchWithContext(type, eventPacket, that);
        _messageCenterOutSide.dispatchWithContext(type, eventPacket, that);
    }


    // implement MessageCenter callback hander.
    public void OnDispatch(Object context, EventPacket eventPacket, Object that) {
        // Reached through the bindings made with this in _init; every packet goes to __onevent,
        // which acts on only five types.
        __onevent(eventPacket);
    }

    /**
     * Stores _zr, binds this object on the inner center for each listed EVENT and subscribes one
     * DispatcherHandlerCallbackImp to the _zr events. Several bound types, such as RESIZE and
     * DATA_CHANGED, fall to the default branch of __onevent and cause no action.
     */
    protected void _init(EChartCallback zr) {

        _zr = zr;

        _messageCenter.bind(EVENT.REFRESH, this, this);
        _messageCenter.bind(EVENT.RESTORE, this, this);
        _messageCenter.bind(EVENT.RESIZE, this, this);

        // 更新数据需要刷新图表
        _messageCenter.bind(EVENT.DATA_CHANGED, this, this);

        // 拖拽导致的数据缩放需要特殊处理
        _messageCenter.bind(EVENT.DATA_ZOOM, this, this);

        // 值域漫游需要刷新图表
        _messageCenter.bind(EVENT.DATA_RANGE, this, this);

        // 图例开关需要刷新图表
        _messageCenter.bind(EVENT.LEGEND_SELECTED, this, this);

        // 地图缩放漫游需要刷新地图
        _messageCenter.bind(EVENT.MAP_SELECTED, this, this);

        // 饼图扇形联动需要刷新图表
        _messageCenter.bind(EVENT.PIE_SELECTED, this, this);

        // magicType切换需要刷新图表
        _messageCenter.bind(EVENT.MAGIC_TYPE_CHANGED, this, this);

        // 数据视图编辑需要刷新图表
        _messageCenter.bind(EVENT.DATA_VIEW_CHANGED, this, this);

        // 时间轴控制需要刷新图表
        _messageCenter.bind(EVENT.TIMELINE_CHANGED, this, this);

        // tooltip需要特殊处理
        _messageCenter.bind(EVENT.TOOLTIP_HOVER, this, this);
        _messageCenter.bind(EVENT.TOOLTIP_IN_GRID, this, this);
        _messageCenter.bind(EVENT.TOOLTIP_OUT_GRID, this, this);

        // 把zrender的点击、拖拽等事件代理到_zrender_event_receiver上
        _zrender_event_receiver = new DispatcherHandlerCallbackImp(this);

        // The same receiver instance is registered for all eight events in ZR_EVENT_LISTENS.
        int len = ZR_EVENT_LISTENS.length;
        for (int i = 0; i < len; ++i) {
            EVENT eventName = ZR_EVENT_LISTENS[i];
            _zr.on(eventName, _zrender_event_receiver);
        }
    }

    protected DispatcherHandlerCallbackImp _zrender_event_receiver;

    //implement EventListener.
    public class DispatcherHandlerCallbackImp implements DispatcherHandlerCallback {

        public DispatcherHandlerCallbackImp(EChart er) {
            _er = er;
        }

        /**
         * Only CLICK packets are forwarded to _onClick; the other subscribed events end here.
         */
        public void OnDispatch(Object context, EventPacket eventPacket, Object that) {
            if (eventPacket.type == EVENT.CLICK) {
                _er._onClick(eventPacket);
            }
        }

        private EChart _er;
    }

    /**
     * LEGEND_SELECTED and DATA_ZOOM may in turn dispatch REFRESH on the inner center, where _init
     * bound REFRESH to this object, leading to _onrefresh.
     */
    private void __onevent(EventPacket param) {
        if (_curEventType == EVENT.NONE) {
            _curEventType = param.type;
        }

        // 分发echart内部联动规则
        switch (param.type) {
            case LEGEND_SELECTED:
                _onLegendSelected(param);
                break;
            case DATA_ZOOM:
                _onDataZoom(param);
                break;
            case TOOLTIP_HOVER:
                _onTooltipHover(param);
                break;
            case RESTORE:
                _onrestore();
                break;
            case REFRESH:
                _onrefresh(param);
                break;
            default:
                break;
        }
    }

    /**
     * Every entry in _chartList receives the click, components before series charts, in the order
     * setOptionImp built.
     */
    public void _onClick(EventPacket param) {
        for (ComponentBase chart : _chartList) {
            chart.onClick(param);
        }
        if (param.target != null) {

        }
    }

    /**
     * 图例选择响应
     */
    void _onLegendSelected(EventPacket param) {

        // needRefresh is cleared first so that only this event's handlers can request a refresh;
        // each entry receives the status returned by the previous one and may replace it.
        _status.needRefresh = false;
        for (ComponentBase chart : _chartList) {
            _status = chart.onLegendSelected(param, _status);
        }

        // One REFRESH is dispatched however many entries asked for it; for example, the legend and
        // a line chart both setting needRefresh still give a single refresh.
        if (_status.needRefresh) {
            _messageCenter.dispatch(EVENT.REFRESH, null, null, this);
        }
    }

    /**
     * 数据缩放响应
     */
    void _onDataZoom(EventPacket param) {
        // 数据区域缩放
        _status.needRefresh = false;
        for (ComponentBase chart : _chartList) {
            _status = chart.onDataZoom(param, _status);
        }

        if (_status.needRefresh) {
            _messageCenter.dispatch(EVENT.REFRESH, null, null, this);
        }
    }

    /**
     * Tooltip响应
     */
    void _onTooltipHover(EventPacket param) {
        // One shape list is shared by all entries, visited from last to first, so series charts,
        // which setOptionImp appends after the components, see it before the tooltip and other
        // components do.
        ArrayList<ShapeBase> tipShape = new ArrayList<ShapeBase>();
        int len = _chartList.size();
        while (len-- > 0) {
            _chartList.get(len).onTooltipHover(param, tipShape);
        }
    }

    void _onrestore() {
        // 还原
        restore();
    }

    void _onrefresh(EventPacket param) {
        // 刷新
        refresh_use_new_config(param);
    }

    /**
     * Rebuilds _chartList from the option. A component is refreshed when an instance exists,
     * created when missing, and cleared and set to null when the option lacks it, so later events
     * and refreshes reach only the current set. The option itself is changed when a default grid
     * is added.
     */
    public void setOptionImp(ecConfig magicOption) {

        ZColor bgColor = magicOption.backgroundColor;

        _chartList.clear();

        // A grid is added whenever either axis list is non-empty, so the grid branch below always
        // has one when axes exist; for example, an option with only xAxis and no grid gets a new
        // ecConfigCore.Grid here.
        if (((magicOption.xAxis != null && magicOption.xAxis.size() > 0)                /*有xAxis*/
                || (magicOption.yAxis != null && magicOption.yAxis.size() > 0))   /*有yAxis*/
                && magicOption.grid == null) /*没有默认的grid*/
        {
            /*增补一个grid*/
            magicOption.grid = new ecConfigCore.Grid();
        }

        //************************************************************************
        //component开始
        //************************************************************************

        //----------------------------------------------------------------------------
        //legend
        if (magicOption.legend != null) {
            if (component.legend != null) {
                component.legend.refresh(magicOption);
            } else {
                component.legend = new Legend(null, _messageCenter, _zr, magicOption, this);
            }
            _chartList.add(component.legend);
        } else {
            if (component.legend != null) {
                component.legend.clear();
            }

            component.legend = null;
        }
        //----------------------------------------------------------------------------
        //tooltip
        if (magicOption.tooltip != null) {
            if (component.tooltip != null) {
                // showing is reset before the refresh, so a tooltip visible under the previous
                // option is treated as hidden.
                component.tooltip.showing = false;
                component.tooltip.refresh(magicOption);
            } else {
                component.tooltip = new Tooltip(null, _messageCenter, _zr,
                        magicOption, this);
            }
            _chartList.add(component.tooltip);
        } else {
            if (component.tooltip != null) {
                component.tooltip.clear();
            }

            component.tooltip = null;
        }
        //----------------------------------------------------------------------------
        //grid
        // 直角坐标系底板，全局唯一
        if (magicOption.grid != null) {
            if (component.grid != null) {
                component.grid.refresh(magicOption);
            } else {
                component.grid = new Grid(null, _messageCenter, _zr, magicOption, this);
            }
            _chartList.add(component.grid);
        } else {
            if (component.grid != null) {
                component.grid.clear();
            }

            component.grid = null;
        }
        //----------------------------------------------------------------------------
        //dataZoom
        if (magicOption.dataZoom != null) {
            // Unlike the other components, dataZoom is built anew on every call with this option
            // instead of being refreshed.
            component.dataZoom = new DataZoom(null, _messageCenter, _zr, magicOption, this);
            _chartList.add(component.dataZoom);
        } else {
            if (component.dataZoom != null) {
                component.dataZoom.clear();
            }

            component.dataZoom = null;
        }
        //----------------------------------------------------------------------------
        //xAxis
        if (magicOption.xAxis != null && magicOption.xAxis.size() > 0) {

            if (component.xAxis != null) {
                component.xAxis.refresh(magicOption);
            } else {
                component.xAxis = new Axis(null, _messageCenter, _zr, magicOption, this,
                        EnumComponentType.xAxis);
            }
            _chartList.add(component.xAxis);
        } else {
            if (component.xAxis != null) {
                component.xAxis.clear();
            }

            component.xAxis = null;
        }

        //yAxis
        if (magicOption.yAxis != null && magicOption.yAxis.size() > 0) {

            if (component.yAxis != null) {
                component.yAxis.refresh(magicOption);
            } else {
                component.yAxis = new Axis(null, _messageCenter, _zr, magicOption, this,
                        EnumComponentType.yAxis);
            }
            _chartList.add(component.yAxis);
        } else {
            if (component.yAxis != null) {
                component.yAxis.clear();
            }

            component.yAxis = null;
        }
        //----------------------------------------------------------------------------
        //polar
        if (magicOption.polar != null) {
            if (component.polar != null) {
                component.polar.refresh(magicOption);
            } else {
                component.polar = new Polar(null, _messageCenter, _zr, magicOption, this);
            }
            _chartList.add(component.polar);
        } else {
            if (component.polar != null) {
                component.polar.clear();
            }

            component.polar = null;
        }

        //************************************************************************
        //component结束
        //************************************************************************

        //************************************************************************
        //chart开始
        //************************************************************************

        EnumComponentType chartType;       //图表类型
        ChartBase ch = null;
        HashMap<EnumComponentType,Boolean> chartMap = new HashMap<EnumComponentType, Boolean>();
        int magic_cnt = 0;
        if (magicOption.series != null) {
            magic_cnt = magicOption.series.size();
        }
        // Each series type is handled once. For example, series [line, bar, line] put the line
        // chart and then the bar chart into _chartList, and the third series is skipped as a
        // duplicate. Series of type none are skipped before being recorded.
        for (int i = 0, l = magic_cnt; i < l; i++) {
            chartType = magicOption.series.get(i).type;
            // 防止重复
            if (chartType == EnumComponentType.none || (chartMap.size() > 0
                    && chartMap.containsKey(chartType))) {
                continue;
            }

            // A type with no chart class below is still recorded but adds nothing to chart or
            // _chartList.
            chartMap.put(chartType,true);

            if (chart!=null&&chart.containsKey(chartType)) {
                ch = chart.get(chartType);
                ch.refresh(magicOption);              //单图表底板类型复用时，单例刷新
            } else {
                ch = null;
                if (chartType == EnumComponentType.bar) {
                    ch = new Bar(null, _messageCenter, _zr, magicOption, this);
                } else if (chartType == EnumComponentType.line) {
                    ch = new Line(null, _messageCenter, _zr, magicOption, this);
                } else if (chartType == EnumComponentType.gauge) {
                    ch = new Gauge(null, _messageCenter, _zr, magicOption, this);
                } else if (chartType == EnumComponentType.pie) {
                    ch = new Pie(null, _messageCenter, _zr, magicOption, this);
                } else if (chartType == EnumComponentType.radar) {
                    ch = new Radar(null, _messageCenter, _zr, magicOption, this);
                }

                if (ch != null) {
                    chart.put(chartType, ch);
                }
            }

            if (ch != null) {
                _chartList.add(ch);
            }
        }
        // Charts whose type is absent from this option are cleared and dropped. Removal goes
        // through the iterator because removing from the map directly while iterating its entry
        // set would throw ConcurrentModificationException.
        Iterator<Map.Entry<EnumComponentType, ChartBase>> it = chart.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<EnumComponentType, ChartBase> entry = it.next();
            if (!chartMap.containsKey(entry.getKey())) {
                entry.getValue().clear();
                it.remove();
            }
        }
        // Runs after all axes and charts are in place, since refixAxisShape receives the whole
        // component container.
        if (component.grid != null) {
            component.grid.refixAxisShape(component);
        }
        //************************************************************************
        //chart结束
        //************************************************************************
    }

    /**
     * 还原
     */
    public void restore() {
    }

    /**
     * 刷新
     */
    public void refresh_use_new_config(Object param) {
        // Redraws the current set in order: animations are cleared, every entry is refreshed with
        // the config it already holds rather than with param, then the grid refixes axis shapes
        // before OnRefresh draws.
        _clearEffect();

        _zr.OnClearAnimation();

        int l = _chartList.size();
        // 先更新数据
        for (int i = 0; i < l; i++) {
            _chartList.get(i).refresh(_chartList.get(i)._config);
        }

        // 后更新other
        if (component.grid != null) {
            component.grid.refixAxisShape(component);
        }
        // 动画
        _zr.OnRefresh();
    }

    public void call_datazoom_resize() {

    }

    /**
     * Empties _chartList after removing its entries from the lookups. Series charts are removed
     * from chart by type, other components from component through Remove, along with any chart
     * stored under their type. Entries are walked from the end and are not cleared themselves;
     * animation stops first.
     */
    protected void _disposeChartList() {
        // 停止动画
        _zr.OnClearAnimation();

        EnumComponentType chartType;
        ChartBase chart;
        int len = _chartList.size();
        while (len-- > 0) {
            // ChartBase is tested first because series charts are also ComponentBase instances, as
            // their place in _chartList shows, and would otherwise take the component branch.
            if (_chartList.get(len) instanceof ChartBase) {
                chart = (ChartBase) _chartList.get(len);
                if (chart != null) {
                    chartType = chart.type();
                    if (this.chart.containsKey(chartType)) {
                        this.chart.remove(chartType);
                    }
                }
            } else if (_chartList.get(len) instanceof ComponentBase) {
                ComponentBase componentChart = _chartList.get(len);
                if (componentChart != null) {
                    chartType = componentChart.type();
                    if (this.chart.get(chartType) != null) {
                        this.chart.remove(chartType);
                    }
                    component.Remove(chartType);
                }
            }
        }
        _chartList.clear();
    }

    /**
     * 设置配置项
     *
     */

    public void setOption(ecConfig option, Boolean notMerge) {
        // An option with a timeline goes to _setTimelineOption instead; a null option takes the
        // normal path, which clears the display.
        if (option != null && option.timeline != null) {
            _setTimelineOption(option);
        } else {
            _setOption(option, notMerge);
        }
    }

    /**
     * 设置配置项
     *
     */
    protected void _setOption(ecConfig option, Boolean notMerge) {
        // The option is kept by reference in both fields, so later changes to the caller's object
        // are seen by getOption and setSeries.
        _option = option;                           // 保存配置
        _optionRestore = option;

        // With no series nothing is rebuilt: _zr is cleared, but _chartList, chart and component
        // keep their previous objects.
        if (_option == null
                || _option.series == null
                || _option.series.size() == 0) {
            _zr.OnClear();
            return;
        }

        setOptionImp(_option);
    }

    /**
     * 返回内部持有的当前的_option
     */
    public ecConfig getOption() {
        // Returns the stored object itself, so changes to it alter what setSeries with notMerge
        // true reuses.
        ecConfig magicOption = _option;
        return magicOption;
    }

    /**
     * 设置series-data
     *
     */
    public EChart setSeries(ArrayList<ecConfigCore.Serie> series, Boolean notMerge) {
        // notMerge must not be null, as it is unboxed here. With false, a fresh ecConfig holding
        // these series is set, so the other settings come only from ecConfig's defaults. With
        // true, the series are written into the current _option, which must already exist, and its
        // other settings are kept.
        if (!notMerge) {
            ecConfig opt = new ecConfig();
            opt.series = series;
            setOption(opt, notMerge);
        } else {
            _option.series = series;
            setOption(_option, notMerge);
        }
        return this;
    }

    /**
     * 返回内部持有的当前的_option.series
     *
     */
    public ArrayList<ecConfigCore.Serie> getSeries() {
        // Throws NullPointerException before any option has been set, since getOption then returns
        // null.
        return getOption().series;
    }

    /**
     * 时间轴设置项
     *
     */
    public void _setTimelineOption(ecConfig option) {
    }

    /**
     * 添加数据动画
     *
     */
    public void addData(int seriesIdx, Object data, Boolean isHead, Boolean dataGrow
            , String additionData) {
    }

    /**
     * 添加标注动画
     *
     */
    public void addMarkPoint(int seriesIdx, Object markData) {
        _addMark(seriesIdx, markData, "markPoint");
    }

    /**
     * 添加指定动画
     *
     */
    public void addMarkLine(int seriesIdx, Object markData) {
        _addMark(seriesIdx, markData, "markLine");
    }

    /**
     * 添加标注&指定动画
     *
     */
    public void _addMark(int seriesIdx, Object markData, String markType) {
        ArrayList<ecConfigCore.Serie> series = _option.series;
    }

    /**
     * 删除标注动画
     *
     */
    public void delMarkPoint(int seriesIdx, String markName) {
        _delMark(seriesIdx, markName, "markPoint");
    }

    /**
     * 删除指定动画
     *
     */
    public void delMarkLine(int seriesIdx, String markName) {
        _delMark(seriesIdx, markName, "markLine");
    }

    /**
     * 删除标注&指定动画
     *
     */
    public void _delMark(int seriesIdx, String markName, String markType) {
        ArrayList<ecConfigCore.Serie> series = _option.series;
    }

    public EChartCallback getZRender() {
        return _zr;
    }

    /**
     * 数据URL
     *
     */
    public String getDataURL(String imgType) {
        return "";
    }

    /**
     * 图片
     *
     */
    public Object getImage(String imgType) {
        return null;
    }


    /**
     * 联动的dataURL
     *
     */
    public String getConnectedDataURL(String imgType) {
        return null;
    }

    /**
     * Binds the listener on the outer center with this chart as context; dispatch always passes
     * packets to that center as well.
     */
    public EChart on(EVENT eventName, DispatcherHandlerCallback eventListener) {
        _messageCenterOutSide.bind(eventName, eventListener, this);
        return this;
    }


    public EChart un(EVENT eventName, DispatcherHandlerCallback eventListener) {
        _messageCenterOutSide.unbind(eventName, eventListener);
        return this;
    }

    /**
     * 切换主题
     *
     */
    public void setTheme(Object theme) {
        // restore is called only once an option has been set.
        if (_optionRestore != null) {
            restore();
        }
    }

    public void resize() {
    }

    public void _clearEffect() {
        LayerConfig config = new LayerConfig();
        config.motionBlur = false;
    }

    public void clear() {
        // The chart list is disposed while _zr is still set, since _disposeChartList calls
        // OnClearAnimation. Both option fields become empty ecConfig objects rather than null, so
        // getOption no longer returns null.
        _disposeChartList();
        _zr.OnClear();
        _option = new ecConfig();
        _optionRestore = new ecConfig();
    }

    public void dispose() {
        // After this, _zr is null, so clear, setOption or any other call that reaches _zr throws
        // NullPointerException, and the instance cannot be used again.
        clear();
        _zr.OnDispose();
        _zr = null;
    }

}
