/*
 * Adds two things that symbol charts share: y-axis reference lines built from design entries, and
 * passing the chart's selected x value to other components through the canvas callback. A one-shot
 * flag can suppress that passing. GetValue reads single cells from _ar_value.
 */
package com.tz.chart;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.github.mikephil.charting.charts.LineInfo;
import com.tz.blockviewcontroller.TZComponentViewController;
import com.tz.model.TZChartDesign;
import com.tz.model.TZReferenceLineDesign;
import com.tz.util.TZCanvasParameter;
import com.tz.util.TZDesignParameter;
import com.tz.util.TZUtil;

import echart.TZTextFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class TZChartWithSymbolViewController extends
		TZChartBaseViewController implements MyMarkerView.MyMarkerViewCallBack {
	public TZChartWithSymbolViewController(Context context,
			FrameLayout.LayoutParams layout_param, TZDesignParameter design_parameter,
			TZCanvasParameter canvas_parameter,
			TZChartDesign chart_design,
			TZComponentViewController component_vc) {
		super(context, layout_param, design_parameter, canvas_parameter,
				chart_design, component_vc);
		_myResources = this._context.getResources();
	}

	@Override
	public void SetValue(ArrayList<String> ar_field_name,
			ArrayList<ArrayList<Object>> ar_value) {
		super.SetValue(ar_field_name, ar_value);

	}

	/**
	 * A design entry becomes a LineInfo only if it yields a number. With position_sql, the first
	 * cell of that query is used. It is formatted by formatter if one is given; otherwise it gets
	 * one decimal when it contains a dot (3.14159 shows as 3.1) or stays as-is. Without
	 * position_sql, position_value is parsed and also kept as the text. Empty query results and
	 * non-numeric values skip the entry.
	 */
	protected void get_reference_line(List<LineInfo> list_y_LineInfo,
			List<TZReferenceLineDesign> temp_list, TZTextFormatter formatter) {
		if (temp_list != null && temp_list.size() > 0) {
			for (TZReferenceLineDesign t : temp_list) {
				LineInfo line = new LineInfo();
				line.line_color = t.line_color;
				line.line_text = t.position_value;
				line.line_width = t.line_width;
				if (!TextUtils.isEmpty(t.position_sql)) {
					String value;
					try {
						value = _design_parameter
								.GetDBValue(this._chart_design.SourceTableId,
										t.position_sql).get(0).get(0).toString();
					} catch (IndexOutOfBoundsException | NullPointerException e) {
						continue;
					}
					if (TZUtil.s_string_of_double(value)) {
						if (formatter != null) {
							line.line_value = Float.parseFloat(value);
							line.line_text = formatter.format(value);
						}else{
							DecimalFormat df = new DecimalFormat();
							if (value.contains(".")) {
								df.applyPattern("#0.0");
								line.line_text = df.format(Float
										.parseFloat(value));
							} else {
								line.line_text = value;
							}
							line.line_value = Float.parseFloat(value);
						}
					} else {
						continue;
					}
					
				} else {
					if (TZUtil.s_string_of_double(t.position_value)) {
						line.line_value = Float.parseFloat(t.position_value);
					} else {
						continue;
					}
				}
				list_y_LineInfo.add(line);
			}
		}
	}

	protected boolean _is_set_chart_value_no_other_chart_selected_x_change = false;// false
																					// 通知其他界面；true
																					// 不通知其他界面

	@Override
	public void OnChartSelectedXChanged(String value) {
		// When the flag is set, this one change is swallowed and the flag is reset, so the next
		// change is passed on again. The field name sent is column 0.
		if (!this._is_set_chart_value_no_other_chart_selected_x_change) {

			_canvas_parameter.union_change_callback
					.OnChartSelectedXChanged(
			_component_vc,
			 this._ar_field_name.get(0), value);
		} else {
			this._is_set_chart_value_no_other_chart_selected_x_change = false;
		}
	}

	protected Resources _myResources;

	/**
	 * 获取value 行从0开始，列从1开始
	 */
	public Object GetValue(int row, int column) {
		// The outer list is indexed by column and the inner one by row + 1. Any out-of-range
		// access is caught and the empty string is returned.
		Object temp_value = "";
		try {
			temp_value = _ar_value.get(column).get(row + 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return temp_value;
	}

}
