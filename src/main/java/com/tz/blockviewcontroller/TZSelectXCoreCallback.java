/*
 * Receives TZSelectXCore's results: value changes, empty or failed loads, web loading start and
 * end, and per-column view data. It also supplies the search-table WHERE clause and the variables
 * used for each rebuild.
 */
package com.tz.blockviewcontroller;

import com.tz.util.EnumFieldOrder;
import com.tz.util.EnumSqliteFieldType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public interface TZSelectXCoreCallback {
    /**
     * column is -1 when the change started from no particular selector. sql_where_select_x is null
     * when no query ran.
     */
    void OnSelectXValueChanged(boolean source,
                               int column,
                               ArrayList<String> ar_selector_x_name,
                               ArrayList<EnumSqliteFieldType> ar_selector_x_type,
                               ArrayList<HashSet<Object>> lst_used_value,
                               ArrayList<String> ar_chart_x_name,
                               ArrayList<EnumFieldOrder> ar_chart_x_order,
                               String sql_where_select_x);

    void OnNoChartXValue(String error_message);

    void OnLoadWebDataBegin();

    void OnLoadWebDataEnd(String error_message);

    /**
     * ar_used_row and ar_width_ratio hold one entry per selector column.
     */
    void OnBuildView(boolean source,
                     int column,
                     ArrayList<ArrayList<String>> ar_selector_value_text,
                     ArrayList<Integer> ar_used_row,
                     ArrayList<Float> ar_width_ratio);

    String OnSelectXGetSqlWhereSearchTable();

    HashMap<String,String> OnSelectXGetVariable();
}
