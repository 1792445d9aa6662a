/*
 * Holds the state shared by one design canvas: change and jump callbacks, the design, its view
 * controller, the on-screen size and the scale ratios from design to screen. It also keeps two
 * variable stores. One global name-to-value map is shared by drill-down and SQL variables. The
 * other holds SQL variable maps keyed by source table id. GetSqlVariable merges the two, with
 * table values taking precedence over global ones.
 */
package com.tz.util;

import android.text.TextUtils;

import com.tz.blockviewcontroller.TZSelectorParameter;
import com.tz.designviewcontroller.TZCanvasViewController;
import com.tz.model.TZCanvasDesign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TZCanvasParameter {
    public TZUnionChangeCallback union_change_callback;
    public TZJumpToDesignCanvasCallback jump_to_callback;
    public TZCanvasDesign canvas_design;
    public int PageDesignIndex;
    public TZCanvasViewController canvas;
    public int canvas_screen_width;
    public int canvas_screen_height;
    public float fx = 0; // zoom ratio for screen width
    public float fy = 0; // zoom ratio for screen height
    private HashMap<Integer, HashMap<String, String>> _dict_table_variable = new HashMap<Integer, HashMap<String, String>>();
    private HashMap<String, String> _dict_variable = new HashMap<String, String>();

    public TZCanvasParameter(TZUnionChangeCallback union_change_callback, TZJumpToDesignCanvasCallback jump_to_callback, TZCanvasDesign canvas_design, TZCanvasViewController canvas, int page_design_index, int canvas_width, int canvas_height){
        this.union_change_callback = union_change_callback;
        this.jump_to_callback = jump_to_callback;
        this.canvas_design = canvas_design;
        PageDesignIndex = page_design_index;
        this.canvas = canvas;
        canvas_screen_width = canvas_width; // 画布上实际宽度
        canvas_screen_height = canvas_height;
        // Scale from design units to screen pixels: a 1080-pixel canvas for a design 540 wide
        // gives fx = 2.
        fx = canvas_width / canvas_design.Width;
        fy = canvas_height / canvas_design.ScreenHeight;
    }

    /**
     * Drill-down and SQL variables share _dict_variable, so a name set here also appears in
     * GetSqlVariable results.
     */
    public void SetDrillDownVariable(String x_name, Object value){
        _dict_variable.put(x_name, value.toString());
    }

    public void RemoveDrillDownVariable(String x_name){
        if (_dict_variable == null || TextUtils.isEmpty(x_name))
            return;
        _dict_variable.remove(x_name);
    }

    /**
     * Returns null, not an empty list, when no variable is set. Otherwise it returns one selector
     * parameter for each name.
     */
    public ArrayList<TZSelectorParameter> GetDrillDownVariable(){
        ArrayList<TZSelectorParameter> ar_drill_down_parameter = null;
        if (_dict_variable != null && _dict_variable.size() > 0) {
            ar_drill_down_parameter = new ArrayList<TZSelectorParameter>();
            for (Map.Entry<String, String> kv : _dict_variable.entrySet()) {
                if (!TZSelectorParameter.s_DrillDownParameterHaveKey(ar_drill_down_parameter, kv.getKey()))
                    ar_drill_down_parameter.add(TZSelectorParameter.s_Create(kv.getKey(), kv.getValue()));
            }
        }
        return ar_drill_down_parameter;
    }

    /**
     * A non-null list adds or overwrites entries and keeps the others. A null list clears the
     * whole shared map, including SQL variables set with a negative table id.
     */
    public void SetDrillDownVariable(ArrayList<TZSelectorParameter> ar_drill_down_parameter){
        if (ar_drill_down_parameter != null) {
            for (TZSelectorParameter p : ar_drill_down_parameter) {
                _dict_variable.put(p.x_name, p.GetChartXValue().toString());
            }
        }else{
            _dict_variable.clear();
        }
    }

    /**
     * A negative id means global. The new values overwrite only names that already exist in each
     * table's map and are added to the global map. A non-negative id stores the given map object
     * itself and replaces any earlier map for that table.
     */
    public void SetSqlVariable(int source_table_id, HashMap<String, String> dict){
        if (source_table_id < 0){
            for (Map.Entry<String, String> kv : dict.entrySet()){
                for (HashMap<String, String> v : _dict_table_variable.values()){
                    if (v.containsKey(kv.getKey()))
                        v.put(kv.getKey(), kv.getValue());
                }
                _dict_variable.put(kv.getKey(), kv.getValue());
            }
        }
        else {
            _dict_table_variable.put(source_table_id, dict);
        }
    }

    /**
     * For a negative id, no table maps, or an unknown table, this returns the global map itself,
     * so writes by the caller change the stored state. For a known table it returns a new merged
     * copy: table {a:1} with global {a:2, b:3} gives {a:1, b:3}.
     */
    public HashMap<String, String> GetSqlVariable(int source_table_id){
        if (source_table_id < 0 || _dict_table_variable.size() == 0){
            return _dict_variable;
        }
        HashMap<String, String> dict_table = _dict_table_variable.get(source_table_id);
        if (dict_table != null){
            HashMap<String, String> new_dict = new HashMap<String, String>();
            for (Map.Entry<String, String> kv : dict_table.entrySet()){
                new_dict.put(kv.getKey(), kv.getValue());
            }
            for (Map.Entry<String, String> kv : _dict_variable.entrySet()){
                if (!new_dict.containsKey(kv.getKey()))
                    new_dict.put(kv.getKey(), kv.getValue());
            }
            return new_dict;
        }
        return _dict_variable;
    }
}
