/*
 * Holds one saved selector choice: an X field name, its chosen values as a list, and an optional
 * current value that takes precedence when the X value is read.
 */
package com.tz.blockviewcontroller;

import java.util.ArrayList;
import java.util.HashSet;

public class TZSelectorParameter {
    public String x_name;// X轴名称
    public ArrayList<Object> LstValue;// 把所有Value都设置到List中，便于查询UsedValue
    public Object CurrentValue = null;// 当前X轴值

    /**
     * Copies the set into a list, so element order follows the set's iteration order.
     */
    public static TZSelectorParameter s_Create(String x_name, HashSet<Object> set_value) {
        TZSelectorParameter p = new TZSelectorParameter();
        p.x_name = x_name;
        p.LstValue = new ArrayList<Object>();
        for (Object v : set_value) {
            p.LstValue.add(v);
        }

        return p;
    }

    public static TZSelectorParameter s_Create(String x_name, Object value) {
        TZSelectorParameter p = new TZSelectorParameter();
        p.x_name = x_name;
        p.LstValue = new ArrayList<Object>();
        p.LstValue.add(value);

        return p;
    }

    // 图中的X值通过此功能读取，通过CurrentValue和LstValue共同确定
    public Object GetChartXValue() {
        if (CurrentValue != null && CurrentValue.toString().length() > 0)
            return CurrentValue;
        else if (LstValue.size() > 0)
            return LstValue.get(LstValue.size() - 1);
        else
            return null;
    }

    /**
     * Compares x_name exactly and case-sensitively, and returns false for a null or empty list.
     */
    public static Boolean s_DrillDownParameterHaveKey(ArrayList<TZSelectorParameter> ar_drill_down_parameter, String key) {
        if (ar_drill_down_parameter == null || ar_drill_down_parameter.size() < 1)
            return false;

        for (TZSelectorParameter p : ar_drill_down_parameter) {
            if (p.x_name.equals(key))
                return true;
        }

        return false;
    }
}
