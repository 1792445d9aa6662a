/*
 * Drives a chain of selector columns over the X fields of one source table. SetXItem splits the
 * visible X items into leading selector columns and trailing chart columns. LoadValue, SetUsedRow
 * and both SetBySelectorParameter overloads then route into _on_selector_change. That method
 * either records a choice in the last selector column directly, or rebuilds every column's
 * candidate values, locally through TZChartBuildSequenceSelector or asynchronously through the web
 * API, with OnSuccess and onFailure finishing the web path. Each successful pass ends with
 * _build_view followed by OnSelectXValueChanged, and SetXItem must run first because every later
 * step reads the lists it fills.
 */
package com.tz.blockviewcontroller;

import android.content.Context;

import com.google.gson.Gson;
import com.tz.model.TZAxisDesign;
import com.tz.model.TZServerUserModel;
import com.tz.model.TZSourceTableModel;
import com.tz.util.EnumFieldOrder;
import com.tz.util.EnumSqliteFieldType;
import com.tz.util.TZChartBuildSequenceSelector;
import com.tz.util.TZCollectionUtil;
import com.tz.util.TZDesignParameter;
import com.tz.util.TZSqliteValueUtil;
import com.tz.util.TZUtil;
import com.tz.util.WebApiClient;

import echart.TZTextFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class TZSelectXCore implements WebApiClient.WebApiCallback {
    /**
     * Builds candidate values in-process when the source table is not fetched from the server.
     */
    TZChartBuildSequenceSelector _builder = new TZChartBuildSequenceSelector();

    /**
     * Parallel lists indexed by selector column: name, "all" caption, field type and sort order.
     * _ar_selector_x_all is refilled on every rebuild.
     */
    public ArrayList<String> _ar_selector_x_name = new ArrayList<String>();
    public ArrayList<String> _ar_selector_x_all = new ArrayList<String>();
    public ArrayList<EnumSqliteFieldType> _ar_selector_x_type = new ArrayList<EnumSqliteFieldType>();
    public ArrayList<EnumFieldOrder> _ar_selector_x_order = new ArrayList<EnumFieldOrder>();
    /**
     * Parallel name and order lists for the trailing X columns that go to the chart rather than to
     * a selector.
     */
    public ArrayList<String> _ar_chart_x_name = new ArrayList<String>();
    public ArrayList<EnumFieldOrder> _ar_chart_x_order = new ArrayList<EnumFieldOrder>();
    /**
     * Entry i holds the candidate values of selector column i. _ar_selector_value_text holds their
     * display texts in the same order, and _ar_used_value holds the chosen values, where an entry
     * may be null when nothing is chosen.
     */
    public ArrayList<ArrayList<Object>> _ar_selector_value = new ArrayList<ArrayList<Object>>();
    public ArrayList<ArrayList<String>> _ar_selector_value_text = new ArrayList<ArrayList<String>>();
    public ArrayList<HashSet<Object>> _ar_used_value = new ArrayList<HashSet<Object>>();
    /**
     * Set to true when a web rebuild is issued, and set back to false on the unsuccessful and
     * failure web paths.
     */
    public Boolean sequence_selector_load_begin = false;

    TZDesignParameter _design_parameter;
    int _component_id;
    public int _source_table_id;
    /**
     * Looked up by selector name for show-all captions, column widths and formatters.
     * _calculate_width_ratio and OnSuccess dereference the entry without a null check, so every
     * selector name needs one.
     */
    HashMap<String, TZAxisDesign> _dict_field_name_axis_design;
    TZSelectXCoreCallback _callback;

    public TZSelectXCore(TZDesignParameter design_parameter,
                         int component_id,
                         int source_table_id,
                         HashMap<String, TZAxisDesign> dict_field_name_axis_design,
                         TZSelectXCoreCallback callback) {
        _design_parameter = design_parameter;
        _component_id = component_id;
        _source_table_id = source_table_id;
        _dict_field_name_axis_design = dict_field_name_axis_design;
        _callback = callback;
    }

    /**
     * Clears and refills the name, type and order lists by walking the visible items in their
     * given order: the first visible_count minus chart_use_x_column_count become selectors and the
     * rest become chart columns. For example, 5 visible items with a chart count of 2 give
     * selectable_count 3, so visible items 0 to 2 are selectors and 3 to 4 are chart columns.
     * Hidden items are skipped without advancing index, and a chart count at or above
     * visible_count makes every visible item a chart column. Candidate and used values are not
     * cleared here.
     */
    public void SetXItem(ArrayList<TZXItem> ar_x_item, int chart_use_x_column_count) {
        _ar_selector_x_name.clear();
        _ar_selector_x_type.clear();
        _ar_selector_x_order.clear();
        _ar_chart_x_name.clear();
        _ar_chart_x_order.clear();

        int index = 0;
        int visible_count = 0;
        for (TZXItem item : ar_x_item) {
            if (item.visible)
                visible_count++;
        }
        int selectable_count = visible_count - chart_use_x_column_count;
        for (TZXItem item : ar_x_item) {
            if (item.visible) {
                if (index < selectable_count) {
                    _ar_selector_x_name.add(item.name);
                    _ar_selector_x_type.add(item.db_field_type);
                    // new_order overrides the stored order unless it is NONE.
                    _ar_selector_x_order.add(item.new_order != EnumFieldOrder.NONE ? item.new_order : item.order);
                } else {
                    _ar_chart_x_name.add(item.name);
                    _ar_chart_x_order.add(item.new_order != EnumFieldOrder.NONE ? item.new_order : item.order);
                }
                index++;
            }
        }
    }

    /**
     * Remembers the source flag and start column of the pending web rebuild, so that OnSuccess can
     * pass them on after the response arrives.
     */
    public static class WebBuildSelectorParameter {
        boolean source;
        int column;
    }

    public WebBuildSelectorParameter _web_build_selector_parameter;

    /**
     * Copies new_order from the first item whose name equals each chart column name exactly,
     * taking it as is even when it is NONE, unlike SetXItem. Chart columns with no matching item
     * keep their order.
     */
    public void SetChartXOrder(List<TZXItem> ar_x_item) {
        for (int i = 0; i < _ar_chart_x_order.size(); i++) {
            String x_name = _ar_chart_x_name.get(i);
            for (int j = 0; j < ar_x_item.size(); j++) {
                TZXItem item = ar_x_item.get(j);
                if (item.name.equals(x_name)) {
                    _ar_chart_x_order.set(i, item.new_order);
                    break;
                }
            }
        }
    }

    /**
     * Starts a full load. With selector columns it rebuilds all candidate values from column -1.
     * Without any, it runs no query, clears the chosen values and reports an empty view.
     */
    public void LoadValue(int chart_use_x_column_count, Context context) {
        _ar_selector_value.clear();
        _ar_selector_value_text.clear();
        if (_ar_selector_x_name.size() > 0) {
            _on_selector_change(false, -1, null, context);
        } else {
            _ar_used_value.clear();
            _build_view(false, -1);
            // Having fewer chart columns than chart_use_x_column_count is reported through
            // OnNoChartXValue with a null message instead of a value change.
            if (_ar_chart_x_name.size() >= chart_use_x_column_count)
                _callback.OnSelectXValueChanged(false, -1, _ar_selector_x_name, _ar_selector_x_type, _ar_used_value, _ar_chart_x_name, _ar_chart_x_order, null);
            else
                _callback.OnNoChartXValue(null);
        }
    }

    /**
     * Turns a row pick into a one-element set, or an empty set when row is out of range, and
     * propagates it from that column with source true. An empty set does not qualify for the
     * last-column shortcut, so it triggers a rebuild. Columns beyond the loaded value lists are
     * ignored.
     */
    public void SetUsedRow(int column, int row) {
        if (column < _ar_selector_value.size()) {
            ArrayList<Object> ar_value = _ar_selector_value.get(column);
            HashSet<Object> set_value = new HashSet<Object>();
            if (row >= 0 && row < ar_value.size())
                set_value.add(ar_value.get(row));

            _on_selector_change(true, column, set_value, null);
        }
    }

    /**
     * Pairs each selector name with its chosen-value set, stopping at the shorter list so columns
     * without a used-value slot are left out.
     */
    public ArrayList<TZSelectorParameter> GetSelectorParameter() {
        ArrayList<TZSelectorParameter> lst = new ArrayList<TZSelectorParameter>();
        int count = Math.min(_ar_selector_x_name.size(), _ar_used_value.size());
        for (int i = 0; i < count; i++) {
            TZSelectorParameter p = TZSelectorParameter.s_Create(_ar_selector_x_name.get(i), _ar_used_value.get(i));
            lst.add(p);
        }

        return lst;
    }

    // 将保存的 SetSeletorParameter 转成内部存储数据结构
    public void SetBySelectorParameter(ArrayList<TZSelectorParameter> ar_selector_parameter,
                                       boolean always_load) {
        TZSourceTableModel source_table_model = _design_parameter.GetSourceTableModel(_source_table_id);
        if (source_table_model != null) {
            // Holds one slot per selector column, where null means the saved parameters leave that
            // column's current choice alone.
            ArrayList<HashSet<Object>> lst_used_value = new ArrayList<HashSet<Object>>();
            // Ends as the lowest column whose checked value changed, or -1 when some saved value
            // could not be checked because its column has no candidates yet, which forces a
            // rebuild from the start.
            Integer begin_column = null;
            boolean change_value = false;
            while (lst_used_value.size() < _ar_selector_x_name.size()) {
                lst_used_value.add(null);
            }

            for (TZSelectorParameter parameter : ar_selector_parameter) {
                int new_selector_index = _get_selector_parameter_index(parameter);
                if (new_selector_index < 0)
                    continue;

                // A null set means the column has no loaded candidates, so the saved list is taken
                // unchecked and begin_column becomes -1. An empty set means the value is not among
                // the candidates, and the saved list is still taken without moving begin_column.
                HashSet<Object> set_value = _get_selector_parameter_used_value(parameter, new_selector_index);
                if (set_value == null || set_value.size() <= 0) {
                    if (set_value == null) {
                        begin_column = -1;
                        set_value = new HashSet<Object>();
                    }

                    for (Object v : parameter.LstValue) {
                        set_value.add(v);
                    }
                } else if (new_selector_index >= _ar_used_value.size() || !TZCollectionUtil.s_IsHashSetSameValue(set_value,_ar_used_value.get(new_selector_index))) {
                    if (begin_column == null || begin_column > new_selector_index) {
                        begin_column = Integer.valueOf(new_selector_index);
                    }
                } else
                    continue;

                // Saved values that match the current choice never reach here, so change_value
                // stays false when nothing differs.
                lst_used_value.set(new_selector_index, set_value);
                change_value = true;
            }

            // Only non-null slots overwrite _ar_used_value, which is padded with nulls first. The
            // begin set passed on is null, so this path always rebuilds rather than taking the
            // last-column shortcut.
            if (always_load || change_value) {
                for (int index = 0; index < _ar_selector_x_name.size(); index++) {
                    if (lst_used_value.get(index) != null) {
                        while (index >= _ar_used_value.size())
                            _ar_used_value.add(null);
                        _ar_used_value.set(index, lst_used_value.get(index));
                    }
                }

                if (begin_column == null) {
                    begin_column = -1;
                }
                _on_selector_change(false, begin_column, null, null);
            }
        }
    }

    /**
     * Applies a single parameter only when its value is among that column's candidates and differs
     * from the current choice. A change in the last selector column then takes the no-query path.
     */
    public void SetBySelectorParameter(TZSelectorParameter selector_parameter) {
        int new_selector_index = _get_selector_parameter_index(selector_parameter);
        if (new_selector_index >= 0) {
            HashSet<Object> set_value = _get_selector_parameter_used_value(selector_parameter, new_selector_index);
            if (set_value != null && set_value.size() > 0 && (new_selector_index >= _ar_used_value.size() || !TZCollectionUtil.s_IsHashSetSameValue(set_value, _ar_used_value.get(new_selector_index))))
                _on_selector_change(false, new_selector_index, set_value, null);
        }
    }

    /**
     * Matches names case-insensitively and returns the first hit, or -1 when no selector has that
     * name.
     */
    int _get_selector_parameter_index(TZSelectorParameter selector_parameter) {
        String s = selector_parameter.x_name.toLowerCase();
        int i = 0;
        for (; i < _ar_selector_x_name.size(); i++) {
            if (_ar_selector_x_name.get(i).toLowerCase().equals(s))
                break;
        }

        if (i >= _ar_selector_x_name.size())
            return -1;

        return i;
    }

    /**
     * Returns null when the column has no candidate list, an empty set when GetChartXValue matches
     * no candidate under s_IsValueEqual, and otherwise a one-element set.
     */
    HashSet<Object> _get_selector_parameter_used_value(TZSelectorParameter selector_parameter, int new_selector_index) {
        HashSet<Object> used_value = null;
        if (new_selector_index < _ar_selector_value.size()) {
            ArrayList<Object> ar = _ar_selector_value.get(new_selector_index);
            if (ar != null) {
                used_value = new HashSet<Object>();
                // The set stores the parameter's own value, not the matching candidate object.
                Object value = selector_parameter.GetChartXValue();
                for (int j = 0; j < ar.size(); j++) {
                    if (TZSqliteValueUtil.s_IsValueEqual(ar.get(j), value)) {
                        used_value.add(value);
                        break;
                    }
                }
            }
        }

        return used_value;
    }

    /**
     * Either records a choice without rebuilding, or rebuilds the candidate lists starting from
     * begin_column, where -1 means from the start.
     */
    private void _on_selector_change(boolean source, int begin_column, HashSet<Object> set_begin_used_value, Context context) {
        // A non-empty choice in the last selector column is stored directly and reported with a
        // null WHERE clause, without rebuilding any candidate list. Every other case rebuilds.
        if (begin_column >= 0 && begin_column == _ar_selector_x_name.size() - 1 && set_begin_used_value != null && set_begin_used_value.size() > 0) {
            while (_ar_used_value.size() < _ar_selector_x_name.size()) {
                _ar_used_value.add(null);
            }
            _ar_used_value.set(begin_column, set_begin_used_value);
            _build_view(source, begin_column);
            _callback.OnSelectXValueChanged(source, begin_column, _ar_selector_x_name, _ar_selector_x_type, _ar_used_value, _ar_chart_x_name, _ar_chart_x_order, null);
        } else {
            TZSourceTableModel source_table_model = _design_parameter.GetSourceTableModel(_source_table_id);
            if (source_table_model != null) {
                // Refills one "all" caption per selector column, using an empty-string placeholder
                // where the axis design is missing or has show-all off.
                _ar_selector_x_all.clear();
                for (int i = 0; i < _ar_selector_x_name.size(); i++) {
                    String x = _ar_selector_x_name.get(i);
                    TZAxisDesign axis_design = _dict_field_name_axis_design.get(x);
                    if (axis_design != null && axis_design.x_show_all)
                        _ar_selector_x_all.add(axis_design.x_all_name);
                    else
                        _ar_selector_x_all.add("");
                }
                // Fetched fresh from the callback on each rebuild, so the search-table filter in
                // effect at that moment is applied.
                String sql_where_search_table = _callback.OnSelectXGetSqlWhereSearchTable();
                // Server-backed tables send the whole selector state and return immediately, and
                // the result arrives later in OnSuccess or onFailure.
                if (source_table_model.get_data_from_server) {
                    HashMap<String, String> dict_variable = _callback.OnSelectXGetVariable();

                    TZServerUserModel server_user_model = TZUtil.s_get_server_user_model();
                    // The input holds references to the live lists rather than copies.
                    WebApiClient.BuildSequenceSelectorInput2 input = new WebApiClient.BuildSequenceSelectorInput2();
                    input.user_name = server_user_model.user_name;
                    input.password = server_user_model.web_password;
                    input.user_database = server_user_model.user_database;
                    input.report_id = _design_parameter.report_id;
                    input.source_table_id = _source_table_id;
                    input.lst_selector_x_all = _ar_selector_x_all;
                    input.lst_selector_x_name = _ar_selector_x_name;
                    input.lst_selector_x_type = _ar_selector_x_type;
                    input.lst_selector_x_order = _ar_selector_x_order;
                    input.column = begin_column;
                    input.used_value = set_begin_used_value;
                    input.sql_where_seach_table = sql_where_search_table;
                    input.lst_used_value = _ar_used_value;
                    input.lst_selector_value = _ar_selector_value;
                    input.lst_selector_value_text = _ar_selector_value_text;
                    input.dict_variable = dict_variable;

                    // Set before the request is sent, because OnSuccess reads it to report source
                    // and column.
                    _web_build_selector_parameter = new WebBuildSelectorParameter();
                    _web_build_selector_parameter.source = source;
                    _web_build_selector_parameter.column = begin_column;
                    sequence_selector_load_begin = true;
                    _callback.OnLoadWebDataBegin();
                    TZUtil.s_get_app_delegate().client.BuildSequenceSelector2(input, this);
                } else {
                    // The local build runs synchronously. An exception or an unsuccessful result
                    // is reported through OnNoChartXValue, and neither _build_view nor
                    // OnSelectXValueChanged runs.
                    TZChartBuildSequenceSelector.BuildSequenceResult result = null;
                    try {
                        result = _builder.Build(_design_parameter, _dict_field_name_axis_design, _source_table_id, _ar_selector_x_name, _ar_selector_x_type, _ar_selector_x_order, begin_column, set_begin_used_value, sql_where_search_table, _ar_used_value, _ar_selector_value, _ar_selector_value_text);
                    } catch (Exception e) {
                        _callback.OnNoChartXValue(e.getMessage());
                        e.printStackTrace();
                        return;
                    }

                    if (!result.success) {
                        _callback.OnNoChartXValue(result.error_message);
                    } else {
                        // The builder's lists replace the fields before _build_view, which reads
                        // them.
                        _ar_used_value = result.ar_used_value;
                        _ar_selector_value = result.ar_selector_value;
                        _ar_selector_value_text = result.ar_selector_value_text;
                        _build_view(source, begin_column);
                        _callback.OnSelectXValueChanged(source, begin_column, _ar_selector_x_name, _ar_selector_x_type, _ar_used_value, _ar_chart_x_name, _ar_chart_x_order, result.sql_where_select_x);
                    }
                }
            }
        }
    }

    /**
     * For each selector column, picks the first row whose candidate value is in its chosen set,
     * using 0 when the set or candidate list is null or nothing matches. For example, candidates
     * [a, b, c] with chosen {c} give row 2. The rows, the display texts and the width ratios then
     * go to OnBuildView.
     */
    private void _build_view(boolean source, int column) {
        ArrayList<Integer> ar_used_row = new ArrayList<Integer>();
        ArrayList<Float> ar_width_ratio = _calculate_width_ratio();
        for (int i = 0; i < _ar_used_value.size(); i++) {
            HashSet<Object> used_value = _ar_used_value.get(i);
            if (used_value == null) {
                ar_used_row.add(0);
            } else {
                ArrayList<Object> ar = _ar_selector_value.get(i);
                if (ar == null) {
                    ar_used_row.add(0);
                    continue;
                }

                for (int j = 0; j < ar.size(); j++) {
                    if (used_value.contains(ar.get(j))) {
                        ar_used_row.add(j);
                        break;
                    }
                }
                // When no candidate matched, the list is still one short, so a 0 is appended to
                // keep rows aligned with columns.
                if (ar_used_row.size() <= i)
                    ar_used_row.add(0);
            }
        }

        _callback.OnBuildView(source, column, _ar_selector_value_text, ar_used_row, ar_width_ratio);
    }

    /**
     * Converts optional per-column widths into fractions of the whole: columns without a width get
     * 1/n each, and the set widths share the rest in proportion. For example, 3 columns with
     * widths 100, none and 300 give 1/6, 1/3 and 1/2.
     */
    private ArrayList<Float> _calculate_width_ratio() {
        ArrayList<Float> ar_width_ratio = new ArrayList<Float>();
        float set_width_count = 0f;// 设置宽度的列个数
        float all_width = 0f;
        // 设置了宽度的列, 最后的宽度比例是: 该列宽度 / 设置宽度的总和 * 设置宽度的列个数 / 全部列个数
        float ratio = 1f;
        int index = 0;
        String name;
        TZAxisDesign axis_design;
        for (index = 0; index < _ar_selector_value_text.size(); index++) {
            name = _ar_selector_x_name.get(index);
            axis_design = _dict_field_name_axis_design.get(name);
            if (axis_design.column_width == null) {
                ar_width_ratio.add(null);
            } else {
                ar_width_ratio.add(Float.valueOf(axis_design.column_width));
                set_width_count += 1;
                all_width += axis_design.column_width;
            }
        }

        if (_ar_selector_value_text.size() > 0 && all_width > 0) {
            // With set_width_count 2, 3 columns and all_width 400, ratio is 2/3/400, so width 300
            // becomes 0.5. When no width is set, ratio stays 1 and only the 1/n branch is used.
            ratio = set_width_count / _ar_selector_value_text.size() / all_width;
        }
        for (index = 0; index < ar_width_ratio.size(); index++) {
            Float value = ar_width_ratio.get(index);
            // Each unset column gets an equal share of all columns regardless of the others.
            if (value == null && ar_width_ratio.size() != 0) {
                ar_width_ratio.set(index, 1f / ar_width_ratio.size());
            } else {
                ar_width_ratio.set(index, value * ratio);
            }
        }
        return ar_width_ratio;
    }

    /**
     * On success, takes the server's chosen values and rebuilds each selector column's candidates
     * and texts, formatting every value through that column's axis formatter. On an unsuccessful
     * result, clears the loading flag and reports the error through both OnLoadWebDataEnd and
     * OnNoChartXValue.
     */
    @Override
    public void OnSuccess(Gson gson, String json) {
        WebApiClient.BuildSequenceSelectorResult2 t = gson.fromJson(json, WebApiClient.BuildSequenceSelectorResult2.class);
        if (t.success) {
            _callback.OnLoadWebDataEnd("");// 取消等待界面
            _ar_used_value = t.lst_used_value;
            _ar_selector_value = new ArrayList<ArrayList<Object>>();
            _ar_selector_value_text = new ArrayList<ArrayList<String>>();
            for(int column = 0; column < _ar_selector_x_name.size(); column++) {
                String selector_x_name = _ar_selector_x_name.get(column);
                // Reads the server's candidate list at the same index as the selector column.
                ArrayList<Object> ar = t.lst_selector_value.get(column);
                TZAxisDesign axis_design = _dict_field_name_axis_design.get(selector_x_name);
                TZTextFormatter formatter = axis_design.formatter;
                ArrayList<Object> ar_value = new ArrayList<Object>();
                ArrayList<String> ar_text = new ArrayList<String>();
                // For show-all columns, the special all value is labelled with the column's all
                // caption wherever it appears.
                if (axis_design.x_show_all) {
                    Boolean added_all = false;
                    for (int row = 0; row < ar.size(); row++) {
                        Object o = ar.get(row);
                        if (TZSqliteValueUtil.s_IsValueEqual(o, TZChartBuildSequenceSelector.ALL_SPECIAL_VALUE)) {
                            ar_value.add(o);
                            ar_text.add(axis_design.x_all_name);
                            added_all = true;
                        } else {
                            ar_value.add(o);
                            ar_text.add(formatter.format(o));
                        }
                    }

                    // If the server list lacks the all value, it is inserted at row 0, so [x, y]
                    // becomes [ALL, x, y] with texts [caption, fmt(x), fmt(y)].
                    if (!added_all) {
                        ar_value.add(0, TZChartBuildSequenceSelector.ALL_SPECIAL_VALUE);
                        ar_text.add(0, axis_design.x_all_name);
                    }
                } else {
                    for (int row = 0; row < ar.size(); row++) {
                        Object o = ar.get(row);
                        ar_value.add(o);
                        ar_text.add(formatter.format(o));
                    }
                }
                _ar_selector_value.add(ar_value);
                _ar_selector_value_text.add(ar_text);
            }
            // Uses the source and column saved when the request was issued.
            _build_view(_web_build_selector_parameter.source, _web_build_selector_parameter.column);
            _callback.OnSelectXValueChanged(_web_build_selector_parameter.source, _web_build_selector_parameter.column, _ar_selector_x_name, _ar_selector_x_type, _ar_used_value, _ar_chart_x_name, _ar_chart_x_order, t.sql_where_select_x);
        } else {
            sequence_selector_load_begin = false;
            _callback.OnLoadWebDataEnd(t.error_message);// 取消等待界面
            _callback.OnNoChartXValue(t.error_message);
        }
    }

    /**
     * Handles a transport failure with the same cleanup and reports as an unsuccessful result.
     */
    @Override
    public void onFailure(String error_message) {
        sequence_selector_load_begin = false;
        _callback.OnLoadWebDataEnd(error_message);// 取消等待界面
        _callback.OnNoChartXValue(error_message);
    }
}
