/*
 * Hosts one data-bound chart block on a canvas. It builds a title, an optional search bar, a chart
 * view, a selector bar and a drill bar from a chart design, then keeps the chart's rows in step
 * with selectors, searches and drill actions. During construction, _init matches the design's axes
 * to the source table's columns to form X and Y items, picks a chart controller by component type
 * and creates a selector core. Every filter change ends in a SQL build from the X selector state
 * plus the drill and search conditions; _get_and_reload_value then runs that SQL locally or
 * through the web client. The rows land in _ar_field_name and _ar_value, weighted-average columns
 * are recomputed and sorted, and handler message 0 hands the rows to the chart on the handler's
 * thread.
 */
package com.tz.blockviewcontroller;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tz.R;
import com.tz.blockviewcontroller.XFilter.TZBlockXFilterModel;
import com.tz.blockviewcontroller.XFilter.TZBlockXFilterViewController;
import com.tz.blockviewcontroller.filterblockviewcontroller.TZAdvancedSearchViewController;
import com.tz.blockviewcontroller.filterblockviewcontroller.TZBlockSearchViewController;
import com.tz.chart.TZBubbleChartViewController;
import com.tz.chart.TZMultiImageViewController;
import com.tz.chart.TZMultiTextViewController;
import com.tz.chart.TZTableViewController;
import com.tz.designviewcontroller.TZCanvasLoadDataViewController;
import com.tz.designviewcontroller.TZCanvasViewController;
import com.tz.model.TZAxisDesign;
import com.tz.model.TZChartBaseDesign;
import com.tz.model.TZChartDesign;
import com.tz.model.TZComponentDesign;
import com.tz.model.TZFieldModel;
import com.tz.model.TZMultiImageDesign;
import com.tz.model.TZMultiTextDesign;
import com.tz.model.TZServerUserModel;
import com.tz.model.TZSourceTableModel;
import com.tz.util.BitmapUtil;
import com.tz.util.EnumCalculation;
import com.tz.util.EnumFieldOrder;
import com.tz.util.EnumSqliteFieldType;
import com.tz.util.MyLog;
import com.tz.util.PixelUtil;
import com.tz.util.TZCalculateWAvg;
import com.tz.util.TZCanvasParameter;
import com.tz.util.TZChartBuildSql;
import com.tz.util.TZDesignParameter;
import com.tz.util.TZSqliteValueUtil;
import com.tz.util.TZUtil;
import com.tz.util.WebApiClient;
import com.tz.util.calculate_result;
import com.tz.util.prepare_calculate_result;
import com.tz.zchart.TZBandViewController;
import com.tz.zchart.TZBarViewController;
import com.tz.zchart.TZChartBaseInterface;
import com.tz.zchart.TZGaugeViewController;
import com.tz.zchart.TZLineViewController;
import com.tz.zchart.TZPieViewController;
import com.tz.zchart.TZRadarViewController;
import com.tz.zchart.TZXNameAndValue;

import echart.ecConfig;
import echart.ecConfigCore;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import zrender.EVENT;
import zrender.tool.DispatcherHandlerCallback;
import zrender.tool.EventPacket;
import zrender.tool.util;

/**
 * Serves as the callback target for its config panel, selector core and bar, X filter, drill bar,
 * drop menu, chart events and web client, so most public methods here are invoked by those
 * collaborators rather than by the canvas.
 */
public class TZBlockViewController extends TZComponentViewController
		implements TZBlockInterface,
        TZBlockConfigCallback,
        TZSelectXCoreCallback,
        TZBlockSelectXViewCallback,
        TZBlockXFilterViewController.TZBlockXFilterCallback,
        TZBlockDrillViewController.TZBlockDrillCallback,
        DispatcherHandlerCallback,
        TZDropMenu.TZDropMenuCallback,
        WebApiClient.WebApiCallback
{
    /**
     * Height of the bottom selector bar; a drill bar shown without a selector bar uses half of it.
     * It is static and writable, so a change affects every block built afterwards.
     */
    public static int _BAR_HEIGHT = PixelUtil.dp2px(45);
    public static int _BTN_SETTING_HEIGHT = PixelUtil.dp2px(30);

    /**
     * Layout of the chart area inside the container, computed in _init. Its height is also handed
     * to the selector bar.
     */
    protected FrameLayout.LayoutParams viewlp;
    /**
     * Size of the settings drop-down panel, passed both to the config controller and to each
     * showMenu call; _init caps the height at the container width.
     */
    public int _CONGIG_HEIGHT = PixelUtil.dp2px(190);
    public int _CONGIG_WIDTH = PixelUtil.dp2px(300);

    protected TextView _label_title;
    public TZSelectXCore _select_x_core;
    protected TZChartBaseInterface _vc_chart;
    protected TZBlockSelectXViewController _vc_select_x;
    protected TZBlockDrillViewController _vc_drill;
    protected Button _btn_setting;
    protected TZBlockSearchViewController _vc_search;
    protected TZAdvancedSearchViewController _vc_advanced_search;
    protected TZBlockConfigViewController _vc_config;
    protected TZBlockXFilterViewController _vc_x_filter;
    // 保持图表所有字段的设置
    protected ArrayList<TZXItem> _ar_x_item = new ArrayList<TZXItem>();
    /**
     * X and Y items built once by _init from the design axes and the table's columns. The same
     * lists are given to the config controller, the X items are also given to the selector core,
     * and search field positions are counted over both lists.
     */
    protected ArrayList<TZYItem> _ar_y_item = new ArrayList<TZYItem>();

    /**
     * Created in the constructor; message 0 is the only one handled, and it pushes the latest rows
     * into the chart.
     */
    protected Handler _handler;
    /**
     * Held only around the local query branch of _get_and_reload_value, so two local loads cannot
     * overlap while writing _ar_value and posting the message.
     */
    private Lock _lock = new ReentrantLock();

    /**
     * Column names and rows of the last query result. _get_and_reload_value or OnSuccess writes
     * them and the handler reads them on message 0, so each new load replaces what the next
     * message delivers.
     */
    private ArrayList<String> _ar_field_name;
    private ArrayList<ArrayList<Object>> _ar_value;
    /**
     * Set each time the settings button opens a menu, so showing advanced search can close it
     * first.
     */
    private TZDropMenu _drop_menu;
//  当前的下钻参数
    ArrayList<TZDrillDownParameter> _lst_drill_down_parameter = new ArrayList<TZDrillDownParameter>();
//    当前图表是否为下钻目标
    Boolean _is_drill_target = null;
    /**
     * Condition fragments handed to the SQL builder: the drill-down and search conditions are
     * joined with AND into the having argument, while _sql_where_search_table filters the source
     * table and is also read by the selector core. An empty or null string means no condition.
     */
    String _sql_where_drill_down = "";
    String _sql_where_search = "";
    String _sql_where_search_table = "";
    /**
     * Design of this block. _init may overwrite its SourceTableId, GroupData, axis lists and
     * UseXColumnCount, so later readers see the adjusted values.
     */
    public TZChartBaseDesign _chart_design;

    public TZBlockDrillViewController GetVcDrill()
    {
        return _vc_drill;
    }

    /**
     * _chart_design is stored and the handler built before _init runs, because _init reads and
     * adjusts the design.
     */
    public TZBlockViewController(Context context, FrameLayout.LayoutParams lp, TZDesignParameter design_parameter, TZCanvasParameter canvas_parameter, final TZChartBaseDesign chart_design)
    {
        super(context, lp, design_parameter, canvas_parameter, chart_design);
        setLayoutParams(lp);
        _chart_design = chart_design;
        // A Handler built with no arguments binds to the Looper of the thread running the
        // constructor, so message 0 is processed on that thread whichever thread posts it.
        _handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    // Message 0 means _ar_field_name and _ar_value hold a fresh result. It stops
                    // any running table list build and ends the canvas loading notice. Unless the
                    // chart is destroyed, it also resets the X filter to show everything before
                    // setting the values.
                    case 0:
                        if (_vc_chart instanceof TZTableViewController) {
                            TZTableViewController table = (TZTableViewController) _vc_chart;
                            table.stop_list_build();
                        }
                        _load_web_data_end();
                        if (!_vc_chart.IsDestory()) {
                            _vc_chart.XFilterAllShow();

                            int count = _ar_value.size();
                            // 饼图把最后一行“大于180天”移到最前面
                            if (TZUtil.s_ome_model.vpn_login && _vc_chart instanceof TZPieViewController && count > 0) {
                                ArrayList<Object> last = _ar_value.get(count - 1);
                                if (last.size() > 0 && last.get(0).toString().equals("大于180天")) {
                                    ArrayList<ArrayList<Object>> ar_adjust_value = new ArrayList<ArrayList<Object>>();
                                    ar_adjust_value.add(last);
                                    for (int i = 0; i < count - 1; i++) {
                                        ar_adjust_value.add(_ar_value.get(i));
                                    }
                                    _vc_chart.SetValue(_ar_field_name, ar_adjust_value);
                                }
                                else {
                                    _vc_chart.SetValue(_ar_field_name, _ar_value);
                                }
                            }
                            else {

                                _vc_chart.SetValue(_ar_field_name, _ar_value);
                            }
                            // ReloadValue redraws from the values just set, so it must follow
                            // SetValue.
                            _vc_chart.ReloadValue();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        _init(context, lp);
    }

        /**
         * Passes canvas selector values to the selector core but drops any whose x_name is
         * currently fixed by a drill-down step, so the drilled value stays in force. For example,
         * with a drill on "Region" a selector parameter for "Region" is ignored and the rest pass
         * through. With no drill steps the caller's list is used unchanged; without a selector
         * core nothing happens.
         */
        @Override
    protected void _LoadValue(ArrayList<TZSelectorParameter> ar_parameter, boolean always_load)
    {
        if (_select_x_core != null) {
            ArrayList<TZSelectorParameter> lst;
            if (_lst_drill_down_parameter.size() > 0) {
                HashSet<String> set = new HashSet<String>();
                for (TZDrillDownParameter param : _lst_drill_down_parameter) {
                    set.add(param.x_name);
                }
                lst = new ArrayList<TZSelectorParameter>();
                for (final TZSelectorParameter param : ar_parameter) {
                    if (!set.contains(param.x_name)) {
                        lst.add(param);
                    }
                }
            }
            else {
                lst = ar_parameter;
            }
            _select_x_core.SetBySelectorParameter(lst, always_load);
        }
    }
    /**
     * Reacts to another component's selector change. A change on a drilled x_name is ignored.
     * Otherwise the selector core adopts the change when selector union is on, and the chart marks
     * the X value when chart union is on; both can apply. If _init stopped before creating the
     * config panel, the call is only logged.
     */
    @Override
    protected void _ChangeBySelectorValue(TZSelectorParameter parameter)
    {
        if (_vc_config == null) {
            MyLog.logMsg("vc config is null");
        }
        else {
            for (TZDrillDownParameter p : _lst_drill_down_parameter) {
                if (p.x_name.equals(parameter.x_name)) {
                    return;
                }
            }
            if (_vc_config._selector_union_change) {
                _select_x_core.SetBySelectorParameter(parameter);
            }
            if (_vc_config._chart_union_change) {
                if (_vc_chart != null) {
                    _vc_chart.SetChartXValue(parameter.x_name, parameter.GetChartXValue());
                }
            }
        }
    }
    /**
     * Stays null until SetDrillTarget is first called, so callers can tell "not set" from false.
     */
    @Override
    public Boolean IsDrillTarget() {
        return _is_drill_target;
    }
    @Override
    public void SetDrillTarget(boolean is_target) {
        _is_drill_target = is_target;
    }
    @Override
    public int GetDrillUpID() {
        return _chart_design.DrillUpID;
    }
//    获取控件当前的筛选条件
    @Override
    public ArrayList<TZSelectorParameter> GetSelectorParameter() {
        return _select_x_core.GetSelectorParameter();
    }
//    获取DrillDown参数
    @Override
    public ArrayList<TZDrillDownParameter> GetDrillDownParameter() {
        // Returns the live list, not a copy; ChangeByDrillDown and ChangeByDrillUp clear and
        // refill it in place.
        return _lst_drill_down_parameter;
    }
    /**
     * Applies a search. An advanced table search sets the table-level condition and reruns the X
     * side, because the selector core reads that condition through
     * OnSelectXGetSqlWhereSearchTable. An advanced column search and the simple bar set the having
     * condition and rerun only the Y side. Each branch clears the other kind of condition, so only
     * one kind is active at a time; the simple bar uses only its first parameter.
     */
    @Override
    public void ChangeBySearch(TZSearchChartInput input) {
        if (input.advanced) {
            if (input.search_table) {
                _sql_where_search = null;
                _sql_where_search_table = _design_parameter.GetSqlWhereBySearchInput(_chart_design.SourceTableId, input);
                OnXConfigChange();
            }
            else {
                _sql_where_search_table = null;
                _sql_where_search = _get_sql_where_by_search_input(input);
                OnYConfigChange();
            }
        }
        else {
            _sql_where_search_table = null;
            TZSearchParameter parameter = input.lst_parameter.get(0);
            _sql_where_search = _get_sql_where_by_search_input(parameter.field_index, parameter.operate_index, parameter.value);
            OnYConfigChange();
        }
    }
    /**
     * Drops every drill step and redraws the drill bar empty. _sql_where_drill_down keeps its
     * value after this call, and nothing happens without a drill bar.
     */
    @Override
    public void ChangeByDrillUp() {
        if (_vc_drill != null) {
            _lst_drill_down_parameter.clear();
            _vc_drill.Rebuild(_lst_drill_down_parameter);
        }
    }

    @Override
    public void DrillViewWillShow()
    {
        // Called before the drill view is shown. It stops a running table build and clears the
        // chart's layer views if the chart still exists; any exception is printed and swallowed so
        // showing the drill view goes on.
        try {
            if (_vc_chart instanceof TZTableViewController) {
                TZTableViewController table = (TZTableViewController) _vc_chart;
                table.stop_list_build();
            }

            if (!_vc_chart.IsDestory()) {
                _vc_chart.ClearLayerViews();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    根据DrillDown进行刷新
    @Override
    public void ChangeByDrillDown(ArrayList<TZSelectorParameter> lst_selector_parameter, String x_name, Object value, int drill_up_component_id, ArrayList<TZDrillDownParameter> lst_parent_drill_down_parameter, String x_show_name, String show_value) {
        // Rebuilds the step list from copies of the parent's steps and then appends this step, so
        // the parent block's list objects are never shared. For example, parent steps [Year] and a
        // click on Month give [Year, Month].
        _lst_drill_down_parameter.clear();
        for (TZDrillDownParameter p : lst_parent_drill_down_parameter) {
            TZDrillDownParameter param = new TZDrillDownParameter();
            param.drill_up_component_id = p.drill_up_component_id;
            param.x_name = p.x_name;
            param.x_show_name = p.x_show_name;
            param.show_value = p.show_value;
            _lst_drill_down_parameter.add(param);
        }
        TZDrillDownParameter param = new TZDrillDownParameter();
        param.drill_up_component_id = drill_up_component_id;
        param.x_name = x_name;
        param.x_show_name = x_show_name;
        param.show_value = show_value;

        _lst_drill_down_parameter.add(param);
        if (_vc_drill != null) {
            _vc_drill.Rebuild(_lst_drill_down_parameter);
        }
        // The clicked value is appended to the caller's selector list, so the list passed in is
        // changed.
        TZSelectorParameter p = TZSelectorParameter.s_Create(x_name, value);
        lst_selector_parameter.add(p);

        // The drill condition uses operator index 1, which for text columns is a LIKE '%value%'
        // match. When the field is not among the searchable columns, no drill condition is kept.
        Integer field_index = _get_field_index_by_field_name(x_name);
        if (field_index != null) {
            _sql_where_drill_down = _get_sql_where_by_search_input(field_index, 1, value);
        }
        else {
            _sql_where_drill_down = "";
        }
        // With a selector core, the reload goes through it with always_load set; without one, the
        // Y side is rebuilt directly.
        if (_select_x_core != null) {
            _select_x_core.SetBySelectorParameter(lst_selector_parameter, true);
        }
        else {
            OnYConfigChange();
        }
    }

    /**
     * Maps shown names back to field names through the current drill steps. Empty names are
     * skipped, and one name yields as many entries as there are steps with that show name, in step
     * order.
     */
    private ArrayList<String> _get_lst_drill_down_x_name_by_show_name(ArrayList<String> ar_x_show_name) {
        ArrayList<String> ar = new ArrayList<String>();
        for (String show_name : ar_x_show_name) {
            if (!TextUtils.isEmpty(show_name)) {
                for (TZDrillDownParameter p : _lst_drill_down_parameter) {
                    if (p.x_show_name.equals(show_name)) {
                        ar.add(p.x_name);
                    }
                }
            }
        }
        return ar;
    }
    //  下钻Label点击动作
    @Override
    public void OnIndicatorDrillUp(int drill_up_component_id, ArrayList<String> ar_x_show_name) {
        // Forwards a click on a drill label to the canvas with this block's ID, the target
        // component and the field names to unwind.
        _canvas_parameter.union_change_callback.OnChartDrillUp(_chart_design.ID, drill_up_component_id, _get_lst_drill_down_x_name_by_show_name(ar_x_show_name));
    }
    @Override
    public void OnLoadWebDataBegin() {
        // Tells the canvas a web load began, the same as _load_web_data_begin.
        if (_canvas_parameter != null && _canvas_parameter.canvas != null) {
            _canvas_parameter.canvas.OnComponentLoadWebDataBegin(this, null);
        }
    }

    @Override
    public void OnLoadWebDataEnd(String error_message) {
        // Only a non-empty message ends the loading notice here; the handler ends it when it
        // processes message 0.
        if (!error_message.isEmpty()) {
            _load_web_data_end();
        }
    }
    @Override
    public void OnDispatch(Object context, EventPacket eventPacket, Object that)
    {
        // A tooltip click on an X item tells the canvas the selected X field and value. Events
        // whose data index does not resolve (success false) are ignored.
        if(eventPacket.type == EVENT.TOOLTIP_CLICK_CHART_X)
        {
            TZXNameAndValue result = _vc_chart.GetChartXNameAndValueByXDataIndex(eventPacket.dataIndex);
            if (result.success) {
                _canvas_parameter.union_change_callback.OnChartSelectedXChanged(this, result.chart_x_name, result.value);
            }
        }
        else if (eventPacket.type == EVENT.LABEL_DRILL_DOWN) {
            TZXNameAndValue result = _vc_chart.GetChartXNameAndValueByXDataIndex(eventPacket.dataIndex);
            if (result.success) {
                // A drill label click drills into component DrillDownID when that is positive.
                // Otherwise, if a group name or page index is set, it jumps to that page.
                if (_chart_design.DrillDownID > 0) {
                    // Passes the field's display name and the value formatted by the design, so
                    // the target's drill bar can show readable text.
                    _canvas_parameter.union_change_callback.OnChartDrillDown(_chart_design.ID,
                            _chart_design.DrillDownID,
                            result.chart_x_name,
                            result.value,
                            _design_parameter.GetDBFieldShowName(_chart_design.SourceTableId, result.chart_x_name), _chart_design.format_value(result.chart_x_name, result.value));
                }
                else if (!TextUtils.isEmpty(_chart_design.DrillDownGroupName) || _chart_design.DrillDownPageIndex > 0) {
//                    跳转到另一个页面
                    ArrayList<TZSelectorParameter> ar_parameter;
                    if (_select_x_core != null) {
                        ar_parameter = _select_x_core.GetSelectorParameter();
                    }
                    else {
                        ar_parameter = new ArrayList<TZSelectorParameter>();
                    }

                    // The clicked X value is appended to the current selector parameters, so the
                    // target page opens filtered to it.
                    TZSelectorParameter p = TZSelectorParameter.s_Create(result.chart_x_name, result.value);
                    ar_parameter.add(p);

                    _canvas_parameter.jump_to_callback.OnChangeCanvasViewController(_chart_design.DrillDownGroupName, _chart_design.DrillDownPageIndex, ar_parameter);
                }
            }
        }
    }
    @Override
    public void closeMenu() {
        // Closing the drop menu also detaches the X filter view from the config panel.
        OnHideXFilter();
    }
    @Override
    public int OnXFilterGetXValueCount() {
        // The X filter callbacks from here on forward to the chart, which owns the shown and
        // hidden X values.
        return _vc_chart.XFilterGetXValueCount();
    }
    @Override
    public TZBlockXFilterModel OnXFilterGetXValueParameter(int index) {
        return _vc_chart.XFilterGetXValueParameter(index);
    }
    @Override
    public void OnXFilterShowXValue(int index) {
        _vc_chart.XFilterShowXValue(index);
    }
    @Override
    public void OnXFilterHideXValue(int index) {
        _vc_chart.XFilterHideXValue(index);
    }
    @Override
    public void OnXFilterAllShow() {
        _vc_chart.XFilterAllShow();
    }
    @Override
    public void OnXFilterAllHide() {
        _vc_chart.XFilterAllHide();
    }
    @Override
    public void OnXFilterRefreshChart() {
        // Hides the filter panel first, then lets the chart apply the chosen X values.
        OnHideXFilter();
        _vc_chart.XFilterRefreshChart();
    }

    @Override
    public void OnHideXFilter() {
        // Removes the filter view only while it is a child of the config panel, so a repeated hide
        // does nothing.
        if (_vc_x_filter != null && _vc_config != null && (_vc_x_filter.view.getParent() == _vc_config.view)) {
            _vc_config.view.removeView(_vc_x_filter.view);
        }
    }

    @Override
    public void OnShowXFilter() {
        // The X filter is created lazily at the config panel's current size; later shows only
        // refresh it. Either way it is then laid over the config panel. Nothing happens before the
        // config panel exists.
        if (_vc_config != null) {
            if (_vc_x_filter == null) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(_vc_config.view.getWidth(), _vc_config.view.getHeight());
                _vc_x_filter = new TZBlockXFilterViewController(getContext(), lp, this);
            }
            else {
                _vc_x_filter.Refresh();
            }

            _vc_config.view.addView(_vc_x_filter.view);
        }
    }
//    显示高级搜索框
    @Override
    public void OnShowAnvancedSearch()
    {
        // Closes the settings menu before showing the search panel. The panel is created once at
        // canvas screen size and attached to the canvas, and failures while attaching are printed
        // and ignored. Later calls only refresh its field list from _get_search_field_name before
        // making it visible.
        if (_drop_menu != null) {
            _drop_menu.closeMenu();
        }
        if (_vc_advanced_search == null) {
            _vc_advanced_search = new TZAdvancedSearchViewController(getContext(), _canvas_parameter.canvas_screen_width, _canvas_parameter.canvas_screen_height, _get_search_field_name(), this);
            try {
                TZCanvasViewController tcanvas = _canvas_parameter.canvas;
                tcanvas.AddAdvanceSearchView(_vc_advanced_search);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            _vc_advanced_search.Refresh(_get_search_field_name());
        }
        _vc_advanced_search.setVisibility(View.VISIBLE);
    }
//    X轴设计参数发生变化
    @Override
    public void OnXConfigChange() {
        // Reapplies the config panel's X items to the selector core and reloads selector values.
        // Nothing happens without a selector core.
        if (_select_x_core != null) {
//            根据调整过的设计参数，进行Selector内容的调整
            _select_x_core.SetXItem(_vc_config._ar_x_item, _chart_design.UseXColumnCount);
            _select_x_core.LoadValue(_chart_design.UseXColumnCount, null);
        }
    }
    @Override
    public void OnYConfigChange() {
        // Rebuilds the SQL from the selector core's current state without reloading selectors;
        // sql_where_select_x is passed as "". A mismatch between the count of selector names and
        // of used-value sets is shown as a no-data message.
        if (_vc_chart != null && _select_x_core != null) {
            if (_select_x_core._ar_selector_x_name.size() != _select_x_core._ar_used_value.size()) {
                _show_error("没有数据");
            }
            else {
                // The having argument joins drill and search conditions. With drill "A" and search
                // "B" it is "A AND B"; with only one it is that one; with neither it is the search
                // string, which may be null or "".
                String sql_having;
                if (!util.IsNullOrEmpty(_sql_where_drill_down)) {
                    if (!util.IsNullOrEmpty(_sql_where_search)) {
                        sql_having = _sql_where_drill_down + " AND " + _sql_where_search;
                    }
                    else {
                        sql_having = _sql_where_drill_down;
                    }
                }
                else {
                    sql_having = _sql_where_search;
                }
                TZChartBuildSql.BuildSqlResult result;
                try {
                    result = TZChartBuildSql.s_BuildSql(_vc_config._ar_x_item.size(), _vc_config._ar_y_item,
                            _select_x_core._ar_selector_x_name,
                            _select_x_core._ar_selector_x_type,
                            _select_x_core._ar_used_value,
                            _select_x_core._ar_chart_x_name,
                            _select_x_core._ar_chart_x_order, _chart_design.GroupData, _sql_where_search_table, "", sql_having);
                }
                catch (Exception ex) {
                    // A build failure shows its message on the block and skips the query; a
                    // successful build clears any earlier error before loading.
                    _show_error(ex.getMessage());
                    return;
                }
                _show_error(null);

                _get_and_reload_value(result);
            }
        }
    }

    @Override
    public void OnSelectXValueChanged(boolean self_is_source, int selector_index,
                                      ArrayList<String> ar_selector_x_name,
                                      ArrayList<EnumSqliteFieldType> ar_selector_x_type,
                                      ArrayList<HashSet<Object>> ar_used_value,
                                      ArrayList<String> ar_chart_x_name,
                                      ArrayList<EnumFieldOrder> ar_chart_x_order,
                                      String sql_where_select_x) {
//        选择了新的x条目，需要重新构建sql并加载数据
        if (_vc_chart != null) {
            // Same SQL build as OnYConfigChange, but from the state the core passes in plus its
            // sql_where_select_x.
            if (ar_selector_x_name.size() != ar_used_value.size()) {
                _show_error("没有数据");
            }
            else {
                String sql_having;
                if (!util.IsNullOrEmpty(_sql_where_drill_down)) {
                    if (!util.IsNullOrEmpty(_sql_where_search)) {
                        sql_having = _sql_where_drill_down + " AND " + _sql_where_search;
                    }
                    else {
                        sql_having = _sql_where_drill_down;
                    }
                }
                else {
                    sql_having = _sql_where_search;
                }
                TZChartBuildSql.BuildSqlResult result;
                try {
                    result = TZChartBuildSql.s_BuildSql(_vc_config._ar_x_item.size(), _vc_config._ar_y_item, ar_selector_x_name, ar_selector_x_type, ar_used_value, ar_chart_x_name, ar_chart_x_order, _chart_design.GroupData, _sql_where_search_table, sql_where_select_x, sql_having);
                }
                catch (Exception ex) {
                    _show_error(ex.getMessage());
                    return;
                }
                _show_error(null);

                _get_and_reload_value(result);

                // After loading, when this block's own selector changed and chart union is on, the
                // changed field and its used values are broadcast to other components. An
                // out-of-range selector_index skips the broadcast.
                if (self_is_source && _vc_config._chart_union_change &&
                        selector_index >= 0 && selector_index < ar_selector_x_name.size()) {
                    TZSelectorParameter p = TZSelectorParameter.s_Create(ar_selector_x_name.get(selector_index),
                            ar_used_value.get(selector_index));
                    _canvas_parameter.union_change_callback.OnSelectorValueChanged(this, p);
                }
            }
        }
    }

    @Override
    public void OnNoChartXValue(String error_message) {
        _show_error(error_message);
    }

    @Override
    public void OnBuildView(boolean source,
                            int column,
                            ArrayList<ArrayList<String>>
                                    ar_selector_value_text,
                            ArrayList<Integer> ar_used_row,
                            ArrayList<Float> ar_width_ratio) {
        // Only the selector texts and used rows are forwarded, and only when the selector bar is
        // shown.
        if (_vc_select_x != null) {
            _vc_select_x.BuildView(ar_selector_value_text, ar_used_row);
        }
    }

    @Override
    public String OnSelectXGetSqlWhereSearchTable()
    {
        // Lets the selector core read the table-level search condition, so selector values follow
        // an advanced table search.
        return _sql_where_search_table;
    }

    @Override
    public HashMap<String, String> OnSelectXGetVariable()
    {
        // SQL variables for this block's source table, as supplied by the canvas.
        return _canvas_parameter.GetSqlVariable(_chart_design.SourceTableId);
    }

    //    用户在滚轴上改变了Value
    @Override
    public void OnBlockSelectXViewValueChange(int column, int row) {
        // Shows the small load indicator, then tells the core which row is now used in that
        // column.
        if (_canvas_parameter != null && _canvas_parameter.canvas != null) {
            _canvas_parameter.canvas.SetLoadIndicatorStatus(TZCanvasLoadDataViewController.IndicatorStyle.SHOW_SMALL);
        }
        _select_x_core.SetUsedRow(column, row);
    }

    @Override
    public void OnSuccess(Gson gson, String json) {
        // Rebuilds rows from a flat, row-major value list. With 3 field types and 7 values,
        // row_count is 7 / 3 = 2 and the seventh value is never read; no field types gives no
        // rows.
        WebApiClient.ExecuteSqlResult t = gson.fromJson(json, WebApiClient.ExecuteSqlResult.class);
        if (t.success) {
            _ar_value = new ArrayList<ArrayList<Object>>();
            ArrayList<EnumSqliteFieldType> ar_field_type = new ArrayList<EnumSqliteFieldType>();
            for (String s : t.lst_field_type) {
                ar_field_type.add(TZSqliteValueUtil.s_ConfigTypeToSqliteFieldType(s));
            }
            int index = 0;
            int column_count = t.lst_field_type.size();
            int row_count;
            if (column_count == 0) {
                row_count = 0;
            } else {
                row_count = t.lst_field_value.size() / column_count;
            }
            for (int row = 0; row < row_count; row++) {
                ArrayList<Object> ar = new ArrayList<Object>();
                for (int column = 0; column < column_count; column++) {
                    String s = t.lst_field_value.get(index);
                    // Each cell is converted by its column's type. REAL and INTEGER become
                    // nullable numbers, byte arrays get the base64 header prefixed, and dates and
                    // everything else stay as text.
                    switch (ar_field_type.get(column)) {
                        case REAL:
                            ar.add(TZSqliteValueUtil.s_ValueToNullableDouble(s));
                            break;
                        case INTEGER:
                            ar.add(TZSqliteValueUtil.s_ValueToNullableInt(s));
                            break;
                        case DATETIME:
                            ar.add(s);
                            break;
                        case BYTEARRAY:
                            ar.add(BitmapUtil.BASE64_HEADER + s);
                            break;
                        default:
                            ar.add(s);
                            break;
                    }
                    index++;
                }
                _ar_value.add(ar);
            }
            // Weighted averages are recomputed and sorted for every server result, whatever
            // GroupData says; then message 0 hands the rows to the chart on the handler's thread.
            LinkedList<Object> temp = _calculate_wavg(_ar_field_name, _ar_value);
            _ar_value = _order_wavg((ArrayList<ArrayList<Object>>)temp.get(0), (HashMap<String, Integer>)temp.get(1));
            _handler.sendEmptyMessage(0);
        }
        else {
            // A failed query ends the loading notice and shows the server's message instead of
            // touching the current rows.
            _load_web_data_end();

            _show_error(t.error_message);
        }
    }

    @Override
    public void onFailure(String error_message) {
        // A failed call is handled like a failed query: the loading notice ends and the message is
        // shown.
        _load_web_data_end();

        _show_error(error_message);
    }

    public void OnCloseAdFilter()
    {
        // Hides the advanced search panel rather than removing it, and only while it is attached
        // to the canvas content; the next OnShowAnvancedSearch reuses it.
        TZCanvasViewController canvas = _canvas_parameter.canvas;
        if (_vc_advanced_search != null && _vc_advanced_search.getParent() == canvas.ViewContent) {
            _vc_advanced_search.setVisibility(View.INVISIBLE);
        }
    }
    @Override
    public void draw(Canvas canvas) {
        // A NullPointerException thrown while drawing is caught and dropped, so the rest of that
        // frame is skipped instead of the app failing.
        try {
            super.draw(canvas);
        } catch (NullPointerException ex) {
        }
    }

    @Override
    public void destroy()
    {
        // Releases the child controllers. The search views are also nulled, so
        // onInterceptTouchEvent stops reaching into the search field afterwards.
        if (_vc_chart != null) {
            _vc_chart.destroy();
        }
        if (_vc_select_x != null) {
            _vc_select_x.destroy();
        }
        if (_vc_config != null) {
            _vc_config.destroy();
        }
        if (_vc_search != null) {
            _vc_search.destroy();
            _vc_search = null;
        }
        if (_vc_advanced_search != null) {
            _vc_advanced_search.destroy();
            _vc_advanced_search = null;
        }
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Any touch passing through this block first hides the soft keyboard of the search field,
        // then default interception follows.
        if (_vc_search != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(_vc_search._edit_value.getWindowToken(), 0);
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void _init(Context context, FrameLayout.LayoutParams lp)
    {
        // Builds the whole block from the design. Each early return in this method leaves later
        // parts uncreated, including _vc_config and _select_x_core, and shows the reason instead.
        // The chart area starts at the container size and loses the bands above and below it. For
        // example, a 400 px container with a 40 px title, the search bar and a selector bar gets
        // height 400 - 40 - HEIGHT - _BAR_HEIGHT and top margin 40 + HEIGHT; a negative height is
        // clamped to 0.
        viewlp = new FrameLayout.LayoutParams(
                _container_view.getLayoutParams().width,
                _container_view.getLayoutParams().height);
        if (_chart_design.ShowTitle) {
            viewlp.topMargin = _chart_design.TitleHeight;
            viewlp.height -= _chart_design.TitleHeight;
        }
        if (_chart_design.ShowFilter) {
            viewlp.height -= TZBlockSearchViewController.HEIGHT;
            viewlp.topMargin += TZBlockSearchViewController.HEIGHT;
        }
        if (_chart_design.DrillUpID > 0 || _chart_design.ShowXSelector) {
            viewlp.height -= _BAR_HEIGHT;
        }
        if (viewlp.height < 0) {
            viewlp.height = 0;
        }
        if (_chart_design.ShowTitle) {
            // 添加标题
            _label_title = new TextView(context);
            FrameLayout.LayoutParams _label_title_lp = new FrameLayout.LayoutParams(viewlp.width, _chart_design.TitleHeight);
            _label_title_lp.leftMargin = 0;
            _label_title_lp.topMargin = 0;

            _label_title.setLayoutParams(_label_title_lp);
            _label_title.setText(_chart_design.Title);
            _label_title.setBackgroundColor(_chart_design.TitleBackground);
            _label_title.setTextColor(_chart_design.TitleForeground);
            _label_title.setPadding(0,0,0,0);

            // Left, Right and Center map to horizontal gravity and unknown values are centered; an
            // empty alignment centers in both directions.
            int[] gravitys = new int[2];
            if (!_chart_design.TitleHorizontalAlign.isEmpty()) {
                if (_chart_design.TitleHorizontalAlign.equals("Left")) {
                    gravitys[0] = Gravity.LEFT;
                }
                else if (_chart_design.TitleHorizontalAlign.equals("Right")) {
                    gravitys[0] = Gravity.RIGHT;
                }
                else if (_chart_design.TitleHorizontalAlign.equals("Center")) {
                    gravitys[0] = Gravity.CENTER_HORIZONTAL;
                }
                else {
                    gravitys[0] = Gravity.CENTER_HORIZONTAL;
                }
            }
            if (!_chart_design.TitleHorizontalAlign.isEmpty()) {
                _label_title.setGravity(gravitys[0] | Gravity.CENTER_VERTICAL);
            }
            else {
                _label_title.setGravity(Gravity.CENTER);
            }
            // Bold uses fake bold on the paint; the size is set in dp either way.
            if (_chart_design.TitleBold) {
                TextPaint tp = _label_title.getPaint();
                tp.setFakeBoldText(true);
                _label_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, _chart_design.TitleSize);
            }
            else {
                _label_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, _chart_design.TitleSize);
            }
            _container_view.addView(_label_title);
        }

        // When the design carries a parsed chart config, its data section replaces the design's
        // table ID, grouping flag and axis list. Each configured X and Y entry becomes an axis
        // design keyed by raw column name. Missing data or a non-positive tableID stops setup.
        if (_chart_design instanceof TZChartDesign && ((TZChartDesign) _chart_design).ConfigObject != null) {
            ecConfig config = ((TZChartDesign) _chart_design).ConfigObject;
            if (config.data == null) {
                _show_error("控件的OptionJson没有配置data");
                return;
            }
            else if (config.data.tableID <= 0) {
                _show_error("控件的OptionJson没有配置tableID");
                return;
            }
            _chart_design.SourceTableId = config.data.tableID;
            _chart_design.GroupData = config.data.groupData;
            _chart_design.ar_axis.clear();
            _chart_design.dict_field_name_axis_design.clear();
            for (ecConfigCore.SingleDataConfig x : config.data.dataX) {
                TZAxisDesign axis = new TZAxisDesign();
                axis.field_name = x.GetRawColumnName();
                axis.order = x.order;
                axis.formatter = x.format;
                axis.x_axis = true;
                _chart_design.ar_axis.add(axis);
                _chart_design.dict_field_name_axis_design.put(axis.field_name, axis);
            }

            for (ecConfigCore.SingleDataConfig y : config.data.dataY) {
                TZAxisDesign axis = new TZAxisDesign();
                axis.field_name = y.GetRawColumnName();
                axis.order = y.order;
                axis.calculation = y.calculation;
                axis.formatter = y.format;
                axis.y_axis = true;
                _chart_design.ar_axis.add(axis);
                _chart_design.dict_field_name_axis_design.put(axis.field_name, axis);
            }
        }

//        获取数据库表的字段信息，构建不同的x,y工程配置
        String current_user_cid_path = _design_parameter.user_cid_path;
        // Each axis is matched to a column of the source table, and an X axis must exist under its
        // exact name. A Y axis matches its exact column, or else every column whose name ends with
        // it, each registered under its own name with the same axis design; for example, "Amount"
        // also matches "NetAmount". Tables, multi-text and multi-image accept any column type,
        // while other charts take only numeric ones.
        TZSourceTableModel source_table_model = _design_parameter.GetSourceTableModel(_chart_design.SourceTableId);
        if (source_table_model != null) {
            for (TZAxisDesign design_axis : _chart_design.ar_axis) {
                if (!design_axis.x_axis && !design_axis.y_axis) {
                    continue;
                }
                TZFieldModel field_model = source_table_model.dict_field_model.get(design_axis.field_name);
                if (design_axis.x_axis) {
                    if (field_model == null) {
                        _show_error("数据表中没有列 " + design_axis.field_name + " 的配置");
                        return;
                    }
                    TZXItem item = new TZXItem(field_model.name, field_model.getShowName(), design_axis.order, EnumFieldOrder.NONE, true, field_model.db_field_type);
                    _ar_x_item.add(item);
                }
                else {
                    boolean has_y_item = false;
                    if (field_model != null) {
                        has_y_item = true;
                        if (_chart_design.ComponentType == TZComponentDesign.EnumComponentType.TZTable
                                || _chart_design.ComponentType == TZComponentDesign.EnumComponentType.TZMultiText
                                || _chart_design.ComponentType == TZComponentDesign.EnumComponentType.TZMultiImage
                                || TZSqliteValueUtil.s_IsSqliteFieldTypeNumber(field_model.db_field_type)) {
                            TZYItem y_item = _create_y_item(field_model, design_axis, current_user_cid_path);
                            if (y_item != null) {
                                _ar_y_item.add(y_item);
                            }
                        }
                    } else {
//                        查找以该列名结尾的派生列
                        for (TZFieldModel field_model2 : source_table_model.dict_field_model.values()) {
                            if (field_model2.name.endsWith(design_axis.field_name)) {
                               _chart_design.dict_field_name_axis_design.put(field_model2.name, design_axis);

                                has_y_item = true;
                                if (_chart_design.ComponentType == TZComponentDesign.EnumComponentType.TZTable
                                        || _chart_design.ComponentType == TZComponentDesign.EnumComponentType.TZMultiText
                                        || _chart_design.ComponentType == TZComponentDesign.EnumComponentType.TZMultiImage
                                        || TZSqliteValueUtil.s_IsSqliteFieldTypeNumber(field_model2.db_field_type)) {
                                    has_y_item = true;
                                    TZYItem y_item = _create_y_item(field_model2, design_axis, current_user_cid_path);
                                    if (y_item != null) {
                                        _ar_y_item.add(y_item);
                                    }
                                }

                            }
                        }
                    }
                    // A Y axis with no matching column stops setup. One whose columns were all
                    // filtered out by type or column power does not stop it and simply adds no
                    // item.
                    if (!has_y_item) {
                        _show_error("数据表中没有列 " + design_axis.field_name + " 的配置");
                        return;
                    }
                }
            }

            // At least one X and one Y item are needed, and a bubble chart needs two Y items; the
            // message says which part is missing.
            if (_ar_x_item.size() < 1) {
                if (_chart_design.ComponentType == TZComponentDesign.EnumComponentType.TZBubbleChart) {
                    if (_ar_y_item.size() < 2) {
                        _show_error(_chart_design.Title + "至少需要配置1个X轴数据，2个Y轴数据");
                    } else {
                        _show_error("至少需要配置1个X轴数据");
                    }
                } else {
                    if (_ar_y_item.size() < 1) {
                        _show_error("至少需要配置1个X轴数据，1个Y轴数据");
                    } else {
                        _show_error("至少需要配置1个X轴数据");
                    }
                }
                return;
            } else if (_ar_y_item.size() < 1) {
                _show_error("至少需要配置1个Y轴数据");
                return;
            }
            // UseXColumnCount cannot exceed the X item count, so a design asking for 3 with 2 X
            // items uses 2. This count decides which X items are searchable and where value
            // columns start in each result row.
            if (_chart_design.UseXColumnCount > _ar_x_item.size()) {
                _chart_design.UseXColumnCount = _ar_x_item.size();
            }

//        从这里选择需要的控件
            if (_chart_design.ComponentType == TZComponentDesign.EnumComponentType.TZPieChart) {
                _vc_chart = new TZPieViewController(context, viewlp, _design_parameter, (TZChartDesign) _chart_design);
            } else if (_chart_design.ComponentType == TZComponentDesign.EnumComponentType.TZBandChart) {
                _vc_chart = new TZBandViewController(context, viewlp, _design_parameter, (TZChartDesign) _chart_design);
            } else if (_chart_design.ComponentType == TZComponentDesign.EnumComponentType.TZRadarChart) {
                _vc_chart = new TZRadarViewController(context, viewlp, _design_parameter, (TZChartDesign) _chart_design);
            } else if (_chart_design.ComponentType == TZComponentDesign.EnumComponentType.TZTrendChart) {
                _vc_chart = new TZLineViewController(context, viewlp, _design_parameter, (TZChartDesign) _chart_design, true);
            } else if (_chart_design.ComponentType == TZComponentDesign.EnumComponentType.TZDashboardChart ||
                    _chart_design.ComponentType == TZComponentDesign.EnumComponentType.TZDailChart) {
                _vc_chart = new TZGaugeViewController(context, viewlp, _design_parameter, (TZChartDesign) _chart_design);
            } else if (_chart_design.ComponentType == TZComponentDesign.EnumComponentType.TZLineChart) {
                _vc_chart = new TZLineViewController(context, viewlp, _design_parameter, (TZChartDesign) _chart_design, false);
            } else if (_chart_design.ComponentType == TZComponentDesign.EnumComponentType.TZColumnChart ||
                    _chart_design.ComponentType == TZComponentDesign.EnumComponentType.TZColumnLineChart) {
                _vc_chart = new TZBarViewController(context, viewlp, _design_parameter, (TZChartDesign) _chart_design);
            } else if (_chart_design.ComponentType == TZComponentDesign.EnumComponentType.TZBubbleChart) {
                _vc_chart = new TZBubbleChartViewController(context, viewlp, _design_parameter, _canvas_parameter, (TZChartDesign) _chart_design, this);
            } else if (_chart_design.ComponentType == TZComponentDesign.EnumComponentType.TZMultiText) {
                _vc_chart = new TZMultiTextViewController(context, viewlp, _design_parameter, _canvas_parameter, (TZMultiTextDesign) _chart_design, this);
            } else if (_chart_design.ComponentType == TZComponentDesign.EnumComponentType.TZMultiImage) {
                _vc_chart = new TZMultiImageViewController(context, viewlp, _design_parameter, _canvas_parameter, (TZMultiImageDesign) _chart_design, this);
            } else {
//        其他组件由子类创建
                _create_view_controller(viewlp, _design_parameter, _canvas_parameter, _chart_design, this);
            }
            // Registers for tooltip clicks and drill label clicks, which OnDispatch handles.
            if (_vc_chart != null) {
                _vc_chart.AddEventListener(EVENT.TOOLTIP_CLICK_CHART_X, this);
                _vc_chart.AddEventListener(EVENT.LABEL_DRILL_DOWN, this);
                _container_view.addView(_vc_chart.GetView());
            }
            // The config panel height is capped at the container width.
            if (_container_view.getLayoutParams().width < _CONGIG_HEIGHT) {
                _CONGIG_HEIGHT = _container_view.getLayoutParams().width;
            }
            if (_chart_design.ShowConfigButton) {
                _btn_setting = new Button(context);
                FrameLayout.LayoutParams _btn_set_lp = new FrameLayout.LayoutParams(_BTN_SETTING_HEIGHT, _BTN_SETTING_HEIGHT);
                // Places the settings button at the top, 5 dp from the right edge.
                _btn_set_lp.leftMargin = _container_view.getLayoutParams().width - _BTN_SETTING_HEIGHT - PixelUtil.dp2px(5);
                _btn_set_lp.topMargin = 0;
                _btn_setting.setLayoutParams(_btn_set_lp);
                _btn_setting.setBackgroundResource(R.drawable.selector_btn_sort);
                _btn_setting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        _btn_setting_pressed(v, _CONGIG_WIDTH, _CONGIG_HEIGHT);
                    }
                });
                _container_view.addView(_btn_setting);
            }
            // The config controller receives the same X and Y item lists, and its union flags are
            // then set from the design.
            _vc_config = _create_vc_config(_CONGIG_WIDTH, _CONGIG_HEIGHT, _ar_x_item, _ar_y_item);
//    设置是否联动
            _vc_config.chart_union_change_value(_chart_design.ChartUnionChange);
            _vc_config._selector_union_change = _chart_design.SelectorUnionChange;
//            数据过滤条件
            String value = null;
            String field_name = null;
            String search_operate = "";
            // Parses DataFilter into field name, operator and value. Operators are tried in
            // s_operate order, and the first one found after position 0 is taken, so operate_index
            // stays that operator's position. If none is found, field_name stays null and no
            // filter is set. The field must be among the searchable columns for the condition to
            // become the initial search.
            if (!util.IsNullOrEmpty(_chart_design.DataFilter)) {
                int operate_index = 0;
                for (String x : TZSearchParameter.s_operate) {
                    int index = _chart_design.DataFilter.indexOf(x);
                    if (index > 0) {
                        field_name = _chart_design.DataFilter.substring(0, index);
                        value = _chart_design.DataFilter.substring(index + x.length());
                        search_operate = x;
                        break;
                    }
                    operate_index++;
                }
                if (!util.IsNullOrEmpty(field_name) && !util.IsNullOrEmpty(value)) {
                    Integer field_index = _get_field_index_by_field_name(field_name);
                    if (field_index != null) {
                        _sql_where_search = _get_sql_where_by_search_input(field_index, operate_index, value);
                    }
                }
            }
            // The search bar sits below the title and is prefilled with the parsed DataFilter,
            // selecting the operator index whose string equals the parsed one.
            if (_chart_design.ShowFilter) {
                _vc_search = new TZBlockSearchViewController(context, _container_view.getLayoutParams().width, _container_view.getLayoutParams().height, _get_search_field_name(), this);
                FrameLayout.LayoutParams search_lp = new FrameLayout.LayoutParams(_container_view.getLayoutParams().width, TZBlockSearchViewController.HEIGHT);
                search_lp.leftMargin = 0;
                if (_chart_design.ShowTitle) {
                    search_lp.topMargin = _chart_design.TitleHeight;
                }
                if (value != null) {
                    _vc_search._combox_field.SetText(field_name);
                    int cnt = TZSearchParameter.s_operate.length;
                    for (int i = 0; i < cnt; i++) {
                        if (TZSearchParameter.s_operate[i].equals(search_operate)) {
                            _vc_search._operate_index = i;
                        }
                    }
                    _vc_search._combox_operate.SetText(search_operate);
                    _vc_search._edit_value.setText(value);
                }
                addView(_vc_search, search_lp);
            }
            // The selector bar takes the bottom _BAR_HEIGHT. A drill bar reuses those same layout
            // params when the selector bar exists; otherwise it takes the bottom half-bar height.
            FrameLayout.LayoutParams select_x_lp = null;
            if (_chart_design.ShowXSelector) {
                if (select_x_lp == null) {
                    select_x_lp = new FrameLayout.LayoutParams(_container_view.getLayoutParams().width, _BAR_HEIGHT);
                    select_x_lp.leftMargin = 0;
                    select_x_lp.topMargin = _container_view.getLayoutParams().height - _BAR_HEIGHT;
                }
                _vc_select_x = new TZBlockSelectXViewController(context, select_x_lp, viewlp.height, this);
                _container_view.addView(_vc_select_x);
            }
            if (_chart_design.DrillUpID > 0) {
                if (select_x_lp == null) {
                    int select_x_height = _BAR_HEIGHT / 2;
                    select_x_lp = new FrameLayout.LayoutParams(_container_view.getLayoutParams().width, select_x_height);
                    select_x_lp.leftMargin = 0;
                    select_x_lp.topMargin = _container_view.getLayoutParams().height - select_x_height;
                }
                _vc_drill = new TZBlockDrillViewController(context, select_x_lp, this);
                _container_view.addView(_vc_drill);
            }
            // The selector core is created after the bars and config controller exist. SetXItem
            // runs only when the data is local or the server user is online; server data while
            // offline only shows a message.
            _select_x_core = new TZSelectXCore(_design_parameter, _chart_design.ID, _chart_design.SourceTableId, _chart_design.dict_field_name_axis_design, this);
            if (source_table_model.get_data_from_server) {
                TZServerUserModel server_user_model = TZUtil.s_get_server_user_model();
                if (server_user_model.online_mode) {
                    _select_x_core.SetXItem(_ar_x_item, _chart_design.UseXColumnCount);
                } else {
                    _show_error("离线模式不能访问服务器数据");
                }
            } else {
                _select_x_core.SetXItem(_ar_x_item, _chart_design.UseXColumnCount);
            }
        }
        else {
            _show_error("没有配置数据表");
        }
    }

    /**
     * Hook for subclasses to create _vc_chart for component types _init does not handle; it is
     * empty here, so such blocks get no chart.
     */
    public void _create_view_controller(FrameLayout.LayoutParams frame, TZDesignParameter design_parameter, TZCanvasParameter canvas_parameter, TZChartBaseDesign chart_design, TZComponentViewController component_vc) {

    }

    /**
     * Subclasses may override this to supply their own config controller for the given size and
     * items.
     */
    public TZBlockConfigViewController _create_vc_config(int width, int height, ArrayList<TZXItem> ar_x_item, ArrayList<TZYItem> ar_y_item) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        return new TZBlockConfigViewController(getContext(), lp, ar_x_item, ar_y_item, this);
    }

    /**
     * A Y column is hidden unless the user path and column_power are prefixes of one another. For
     * example, user path "1/2/5" sees columns with power "1/2" or "1/2/5/7" but not "1/3". When
     * either string is empty the column is included.
     */
    private TZYItem _create_y_item(final TZFieldModel field_model, TZAxisDesign design_axis, String current_user_cid_path) {
//        按列权限过滤
        if (!TextUtils.isEmpty(current_user_cid_path) && !TextUtils.isEmpty(field_model.column_power)) {
            if (current_user_cid_path.startsWith(field_model.column_power) ||
                    field_model.column_power.startsWith(current_user_cid_path)) {
                return new TZYItem(field_model.name, field_model.getShowName(), design_axis.calculation, design_axis.order, EnumFieldOrder.NONE, true, field_model.db_field_type);
            }
            else {
                return null;
            }
        }
        else {
            return new TZYItem(field_model.name, field_model.getShowName(), design_axis.calculation, design_axis.order, EnumFieldOrder.NONE, true, field_model.db_field_type);
        }
    }

    public void _btn_setting_pressed(View v, int width, Integer height) {
        // Refreshes the config panel before opening a new drop menu anchored to the button, and
        // keeps that menu in _drop_menu.
        _vc_config.refresh();

        _drop_menu = new TZDropMenu(getContext());
        _drop_menu.callback = this;
        _vc_config.view.setBackgroundResource(R.drawable.config_background);
        _drop_menu.showMenu(v, _vc_config.view, this, width, height, TZDropMenu.ShowOrientation.DOWN_LEFT.getOrientation(), 0, 0);
    }

    public void _get_and_reload_value(TZChartBuildSql.BuildSqlResult result) {
        // Stores the field names at once, then fetches rows from the server (online only) or from
        // the local database.
        _ar_field_name = result.ar_field_name;
        TZSourceTableModel source_table_model = _design_parameter.GetSourceTableModel(_chart_design.SourceTableId);
        if (source_table_model.get_data_from_server) {
            TZServerUserModel server_user_model = TZUtil.s_get_server_user_model();
            if (server_user_model.online_mode) {
                // The server request carries the user, database, report, table, SQL variables and
                // SQL.
                WebApiClient.ExecuteSqlInput input = new WebApiClient.ExecuteSqlInput();
                input.user_name = server_user_model.user_name;
                input.password = server_user_model.web_password;
                input.user_database = server_user_model.user_database;

                input.report_id = _design_parameter.report_id;
                input.source_table_id = _chart_design.SourceTableId;
                input.dict_variable = _canvas_parameter.GetSqlVariable(_chart_design.SourceTableId);
                input.sql = result.sql;
                // A pending sequence_selector_load_begin flag is consumed instead of sending a new
                // begin notice.
                if (_select_x_core != null && _select_x_core.sequence_selector_load_begin) {
                    _select_x_core.sequence_selector_load_begin = false;
                }
                else {
                    _load_web_data_begin();
                }
                // The request goes through the shared app client with this block as the callback,
                // so the answer arrives in OnSuccess or onFailure.
                TZUtil.s_get_app_delegate().client.ExecuteSql(input, this);
            } else {
                _show_error("离线模式不能访问服务器数据");
            }
        }
        else {
            // For local data, the query, the weighted-average step (grouped data only) and the
            // message post all run under the lock.
            _lock.lock();
            _ar_value = _design_parameter.GetDBValue(_chart_design.SourceTableId, result.sql);
            if (_chart_design.GroupData) {
                LinkedList<Object> temp = _calculate_wavg(_ar_field_name, _ar_value);
                _ar_value = _order_wavg((ArrayList<ArrayList<Object>>)temp.get(0), (HashMap<String, Integer>)temp.get(1));
            }
            _handler.sendEmptyMessage(0);
            _lock.unlock();
        }
    }

    /**
     * For each value column, from UseXColumnCount on, whose axis calculation is WAVG, recomputes
     * every row from the field's expression using that row's values of the fields the expression
     * names. An expression that fails to prepare fills the whole column with the field's custom
     * error value; a row that fails to calculate gets that value only in that row. WAVG fields
     * with an empty expression keep their values but still enter the map. Rows are changed in
     * place.
     */
    public LinkedList<Object> _calculate_wavg(ArrayList<String> ar_field_name, ArrayList<ArrayList<Object>> ar_value) {
        HashMap<String, Integer> wavg_field_name_and_column = new HashMap<>();
        for (int column = _vc_chart.GetDesign().UseXColumnCount; column < ar_field_name.size(); column++) {
            String field_name = ar_field_name.get(column);
            TZAxisDesign axis = _chart_design.GetAxisDesignByFieldName(field_name);
            EnumCalculation calculation = axis.calculation;
            if (calculation == EnumCalculation.WAVG) {
                wavg_field_name_and_column.put(field_name, column);
                TZFieldModel field_model = _design_parameter.GetDBFieldModel(_chart_design.SourceTableId, field_name);
                if (!field_model.expression.isEmpty()) {
                    prepare_calculate_result prepare_result = TZCalculateWAvg.s_prepare_calculate(field_model.expression);
                    if (!prepare_result.error_message.isEmpty()) {
                        for (int row = 0; row < ar_value.size(); row++) {
                            ar_value.get(row).set(column, field_model.GetCustomErrorValue());
                        }
                    }
                    else {
                        for (int row = 0; row < ar_value.size(); row++) {
                            HashMap<String, Double> dict_field_name_value = new HashMap<>();
                            for (int i = _vc_chart.GetDesign().UseXColumnCount; i < ar_field_name.size(); i++) {
                                String field_name2 = ar_field_name.get(i);
                                if (prepare_result.set_field_name.contains(field_name2)) {
                                    dict_field_name_value.put(field_name2, TZUtil.s_value_to_nullable_double(ar_value.get(row).get(i)));
                                }
                            }
                            calculate_result result = TZCalculateWAvg.s_calculate(prepare_result.ar_ex, dict_field_name_value);
                            if (result.error_message.isEmpty()) {
                                ar_value.get(row).set(column, result.value);
                            }
                            else {
//                                计算出错时使用自定义的错误值
                                ar_value.get(row).set(column, field_model.GetCustomErrorValue());
                            }
                        }
                    }
                }
            }
        }
        // Returns a two-entry list: the rows, then a map from each WAVG field name to its column
        // index.
        LinkedList<Object> o = new LinkedList<>();
        o.add(ar_value);
        o.add(wavg_field_name_and_column);
        return o;
    }

    /**
     * Sorts rows by the column of the first Y item, in config order, that is a WAVG column with
     * ASC or DESC new_order. Numeric field types sort by number and others as text. For example, Y
     * items [Sales (WAVG, NONE), Rate (WAVG, DESC)] sort descending by Rate's column. Without such
     * an item the rows come back unchanged.
     */
    private ArrayList<ArrayList<Object>> _order_wavg(ArrayList<ArrayList<Object>> ar_value, HashMap<String, Integer> wavg_field_name_and_column) {
        Integer wavg_column = null;
        Boolean asc = null;
        String field_name = null;
        for (TZYItem yItem : _vc_config._ar_y_item) {
            wavg_column = wavg_field_name_and_column.get(yItem.name);
            if (wavg_column == null) {
                continue;
            }
            if (yItem.new_order == EnumFieldOrder.ASC) {
                asc = true;
                field_name = yItem.name;
                break;
            }
            else if (yItem.new_order == EnumFieldOrder.DESC) {
                asc = false;
                field_name = yItem.name;
                break;
            }
        }
        if (wavg_column != null && asc != null && field_name != null) {
            EnumSqliteFieldType field_type = _design_parameter.GetDBFieldType(_chart_design.SourceTableId, field_name);
            if (TZSqliteValueUtil.s_IsSqliteFieldTypeNumber(field_type)) {
                ar_value = TZSqliteValueUtil.s_OrderValueMatrixByColumnNumber(ar_value, asc, wavg_column);
            }
            else {
                ar_value = TZSqliteValueUtil.s_OrderValueMatrixByColumnString(ar_value, asc, wavg_column);
            }
        }
        return ar_value;
    }

    /**
     * Joins every condition that has a value; a condition whose value gives "" is skipped.
     * Parameter i is linked to the conditions before it by relation i-1. If no condition is left,
     * the result is null, which means no search filter.
     */
    public String _get_sql_where_by_search_input(TZSearchChartInput input) {
        String sql_where = null;
        for (int i = 0; i < input.lst_parameter.size(); i++) {
            TZSearchParameter parameter = input.lst_parameter.get(i);
            if (!util.IsNullOrEmpty(parameter.value)) {
                String s = _get_sql_where_by_search_input(parameter.field_index, parameter.operate_index, parameter.value);
                // A condition that builds to "", such as a number field given text that does not
                // parse, is dropped.
                if (util.IsNullOrEmpty(s)) continue;
                if (!util.IsNullOrEmpty(sql_where)) {
//                按关系连接条件
                    sql_where = sql_where + " " + TZSearchParameter.s_relation[input.lst_relation.get(i - 1)] + " " + s;
                }
                else {
                    sql_where = s;
                }
            }
        }
        return sql_where;
    }
    /**
     * Lists searchable fields in search-bar order: the last UseXColumnCount X items, then all Y
     * items, by show name. For example, 3 X items with UseXColumnCount 2 give [x1, x2, y0, y1,
     * ...]. A position in this list is the field_index used by the search methods.
     */
    private ArrayList<String> _get_search_field_name() {
        ArrayList<String> lst = new ArrayList<String>();
        int index = _ar_x_item.size() - _chart_design.UseXColumnCount;
        if (index < 0) {
            index = 0;
        }
        for (; index < _ar_x_item.size(); index++) lst.add(_ar_x_item.get(index).show_name);
        for (TZYItem item : _ar_y_item) lst.add(item.show_name);
        return lst;
    }
    /**
     * Inverse of _get_search_field_name, matching by name or show name. With 3 X items and
     * UseXColumnCount 2 the offset is 1: a match on X item 2 returns 1, and a match on the first Y
     * item continues counting at 3 and returns 2. An empty or unknown name returns null.
     */
    Integer _get_field_index_by_field_name(String field_name) {
        Integer field_index = null;
        if (!util.IsNullOrEmpty(field_name)) {
            int index = _ar_x_item.size() - _chart_design.UseXColumnCount;
            if (index < 0) {
                index = 0;
            }
            for (; index < _ar_x_item.size(); index++) {
                if (field_name.equals(_ar_x_item.get(index).name) ||
                        field_name.equals(_ar_x_item.get(index).show_name)) {
                    field_index = index;
                    break;
                }
            }
            if (field_index == null) {
                for (TZYItem item : _ar_y_item) {
                    if (field_name.equals(item.name) || field_name.equals(item.show_name)) {
                        field_index = index;
                        break;
                    }
                    index++;
                }
            }
            return field_index == null ? null : field_index - (_ar_x_item.size() - _chart_design.UseXColumnCount);
        }
        return null;
    }

    // 转义SQL字符串中的单引号
    private static String _escape_sql_text(Object value) {
        // For example, it's becomes it''s, so the text stays inside its SQL quotes.
        return value.toString().replace("'", "''");
    }

    /**
     * Builds one condition from a search-bar position. Adding the offset back turns field_index
     * into an X item index, or, past the X items, into an index into the config panel's Y items. A
     * null value, an unparsable number or a date error returns "".
     */
    public String _get_sql_where_by_search_input(int field_index, int operate_index, Object value) {
        String sql_where = "";
        if (value != null) {
//            先在X轴中查找筛选列，否则在Y轴中查找
            int i = field_index + (_ar_x_item.size() - _chart_design.UseXColumnCount);
            if (i < _ar_x_item.size()) {
                TZXItem item = _ar_x_item.get(i);
                String field_name = TZChartBuildSql.s_ToSqlValidFieldName(item.name);
                // For text and byte-array columns, operator 0 gives NOT LIKE '%v%', operator 1
                // gives LIKE '%v%', and other indexes use the s_operate string with the quoted
                // value.
                if (item.db_field_type == EnumSqliteFieldType.TEXT ||
                        item.db_field_type == EnumSqliteFieldType.BYTEARRAY) {
                    if (operate_index == 0) {
                        sql_where = field_name + " NOT LIKE '%" + _escape_sql_text(value) + "%'";
                    }
                    else if (operate_index == 1) {
                        sql_where = field_name + " LIKE '%" + _escape_sql_text(value) + "%'";
                    }
                    else {
                        sql_where = field_name + TZSearchParameter.s_operate[operate_index] + "'" + _escape_sql_text(value) + "'";
                    }
                }
                else if (item.db_field_type == EnumSqliteFieldType.DATETIME) {
                    try {
                        SimpleDateFormat _df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        if (value instanceof String) {
                            String date_string = TZUtil.s_format_date_string(value.toString());
                            sql_where = field_name + TZSearchParameter.s_operate[operate_index] + "'" + date_string + "'";
                        }
                        else if (value instanceof Date) {
                            sql_where = field_name + TZSearchParameter.s_operate[operate_index] + "'" + _df.format((Date)value) + "'";
                        }
                        MyLog.logMsg("sql_where: " + sql_where);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                else {
                    // For number columns the value must parse as a double and is written unquoted;
                    // a parse failure leaves the condition empty.
                    try {
                        Double d = Double.parseDouble(value.toString());
                        sql_where = field_name + TZSearchParameter.s_operate[operate_index] + d;
                    }
                    catch (Exception ex) {

                    }
                }
            }
            else {
                TZYItem item = _vc_config._ar_y_item.get(i - _vc_config._ar_x_item.size());
                String field_name;
                // With grouped data, non-text Y columns are filtered under their grouped name, the
                // field name plus GROUP_FIELD_SUFFIX, because the Y-side condition goes into the
                // having argument.
                if (_chart_design.GroupData) {
                    if (item.db_field_type == EnumSqliteFieldType.TEXT ||
                            item.db_field_type == EnumSqliteFieldType.BYTEARRAY) {
                        field_name = TZChartBuildSql.s_ToSqlValidFieldName(item.name);
                    }
                    else {
                        field_name = TZChartBuildSql.s_ToSqlValidFieldName(item.name + TZChartBuildSql.GROUP_FIELD_SUFFIX);
                    }

                }
                else {
                    field_name = TZChartBuildSql.s_ToSqlValidFieldName(item.name);
                }
                if (item.db_field_type == EnumSqliteFieldType.TEXT ||
                        item.db_field_type == EnumSqliteFieldType.BYTEARRAY) {
                    if (operate_index == 0) {
                        sql_where = field_name + " NOT LIKE '%" + _escape_sql_text(value) + "%'";
                    }
                    else if (operate_index == 1) {
                        sql_where = field_name + " LIKE '%" + _escape_sql_text(value) + "%'";
                    }
                    else {
                        sql_where = field_name + TZSearchParameter.s_operate[operate_index] + "'" + _escape_sql_text(value) + "'";
                    }
                }
                else if (item.db_field_type == EnumSqliteFieldType.DATETIME ){
                    try {
                        DateFormat _df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        if (value instanceof String) {
                            String date_string = TZUtil.s_format_date_string(value.toString());
                            sql_where = field_name + TZSearchParameter.s_operate[operate_index] + "'" + date_string + "'";
                        }
                        else if (value instanceof Date) {
                            sql_where = field_name + TZSearchParameter.s_operate[operate_index] + "'" + _df.format((Date)value) + "'";
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                else {
                    try {
                        Double d = Double.parseDouble(value.toString());
                        sql_where = field_name + TZSearchParameter.s_operate[operate_index] + d;
                    }
                    catch (Exception ex) {

                    }
                }
            }
        }
        return sql_where;
    }

    /**
     * A null or empty message shows the chart and clears the error. Any text hides the chart and
     * shows the message over the chart's area, or with null layout params when there is no chart.
     */
    void _show_error(String error_message) {
        if (_vc_chart != null) {
            if (util.IsNullOrEmpty(error_message)) {
                _vc_chart.ShowChart();
            }
            else {
                _vc_chart.HideChart();
            }
            _show_error(error_message, _vc_chart.GetLayoutParam());
        }
        else {
            _show_error(error_message, null);
        }
    }
    public void _load_web_data_end() {
        // Tells the canvas this block's web load ended; without a canvas nothing happens.
        if (_canvas_parameter != null && _canvas_parameter.canvas != null) {
            _canvas_parameter.canvas.OnComponentLoadWebDataEnd(this, null);
        }
    }
    public void _load_web_data_begin() {
        // Tells the canvas this block's web load began; without a canvas nothing happens.
        if (_canvas_parameter != null && _canvas_parameter.canvas != null) {
            _canvas_parameter.canvas.OnComponentLoadWebDataBegin(this, null);
        }
    }
}
