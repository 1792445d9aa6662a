/*
 * Callback contract with four methods through which components report a changed selector value, a
 * chart drill-down, a chart drill-up and a change of the selected chart X value.
 */
package com.tz.util;

import com.tz.blockviewcontroller.TZComponentViewController;
import com.tz.blockviewcontroller.TZSelectorParameter;

import java.util.ArrayList;

public interface TZUnionChangeCallback {
	void OnSelectorValueChanged(TZComponentViewController componentViewController, TZSelectorParameter selectorParameter);

	void OnChartDrillDown(int page_index, int top_row_index, String in_name, Object in_value,String group_field, String out_name);

	void OnChartDrillUp(int page_pos, int top_row_index, ArrayList<String> ar_drill_compents);

	void OnChartSelectedXChanged(TZComponentViewController component_view_controller, String group_field, Object field_value);
}
