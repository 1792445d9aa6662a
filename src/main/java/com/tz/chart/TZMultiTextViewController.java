/*
 * Shows the first cell of the bound data as one formatted line of text, and turns a tap into
 * either a linked-chart drill-down or a page jump. Values arrive through SetValue, but the text
 * only changes in ReloadValue, which shows "?" when there is no field name or first cell. The base
 * ReloadValue runs in a finally block, so it happens even after a formatting error. The click
 * listener prefers a positive DrillDownID and reports to the union change callback. Otherwise, a
 * group name or a positive page index leads to a jump through the jump callback, with the
 * formatted value passed as a selector parameter.
 */
package com.tz.chart;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tz.SimpleBlockViewController.TZTextControl;
import com.tz.blockviewcontroller.TZComponentViewController;
import com.tz.blockviewcontroller.TZSelectorParameter;
import com.tz.model.TZMultiTextDesign;
import com.tz.util.MyLog;
import com.tz.util.TZCanvasParameter;
import com.tz.util.TZDesignParameter;
import com.tz.util.TZUtil;

import java.util.ArrayList;

public class TZMultiTextViewController extends TZChartBaseViewController {

	protected TextView _textView;

	public TZMultiTextViewController(Context context, FrameLayout.LayoutParams frame,
			TZDesignParameter design_parameter, TZCanvasParameter canvas_parameter,
			TZMultiTextDesign multi_text_design, TZComponentViewController component_vc) {
		super(context, frame, design_parameter, canvas_parameter, multi_text_design, component_vc);

		// The control starts with the design's static text, style and colours; ReloadValue later
		// replaces the text with the bound value.
		_textView = new TZTextControl(context, multi_text_design.Text, multi_text_design.text_style, multi_text_design.Foreground, multi_text_design.Background);

		addView(_textView);
		_view = this;

		_textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Linkage takes priority: when DrillDownID and a jump target are both set, only
				// _drill_down runs.
				if (_chart_design.DrillDownID > 0)// 判断是否有联动
				{
					_drill_down();
				} else if (!TextUtils.isEmpty(_chart_design.DrillDownGroupName) || _chart_design.DrillDownPageIndex > 0)// 判断是否有跳转
				{
					_drill_down_canvas_vc();
				}
			}
		});
	}

	@Override
	public void SetValue(ArrayList<String> in_ar_field_name, ArrayList<ArrayList<Object>> in_ar_value) {
		super.SetValue(in_ar_field_name, in_ar_value);
	}

	@Override
	public void ReloadValue() {
		try {
			ShowChart();
			// A field name is required as well as a value, because the first field name selects
			// the format applied to the value.
			if (_ar_field_name.size() > 0 && _ar_value.size() > 0 && _ar_value.get(0).size() > 0)
			{
				_textView.setText(_chart_design.format_value(_ar_field_name.get(0), _ar_value.get(0).get(0)));
			}
			else {
				// Placeholder for an empty result set.
				_textView.setText("?");
			}

		} catch (Exception e) {
			e.printStackTrace();
			MyLog.log(this.getClass(), e.toString());
			TZUtil.s_error("数据异常");
			TZUtil.s_get_app_delegate().crashHandler.writeErro2sdcard(e, null);
		} finally {
			// Runs whether or not formatting failed, so the base reload is never skipped.
			super.ReloadValue();
		}

	}

	@Override
	public void SetChartXValue(String chart_x_name, Object value) {
		super.SetChartXValue(chart_x_name, value);
	}

	protected void _drill_down() {
		try {
			// Does nothing when there is no field name or first cell; exceptions from the callback
			// are only printed.
			if (_ar_field_name.size() > 0) {
				String x_name = _ar_field_name.get(0);
				if (_ar_value.size() > 0 && _ar_value.get(0).size() > 0) {
					Object value = _ar_value.get(0).get(0);
					// The callback gets the raw value for matching and its display forms: the
					// field's show name looked up by SourceTableId, and the formatted value.
					_canvas_parameter.union_change_callback.OnChartDrillDown(_chart_design.ID, _chart_design.DrillDownID, x_name, value, _design_parameter.GetDBFieldShowName(_chart_design.SourceTableId, x_name), _chart_design.format_value(x_name, value));

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 跳转
	protected void _drill_down_canvas_vc() {
		if (_ar_field_name.size() > 0) {
			String x_name = _ar_field_name.get(0);
			if (_ar_value.size() > 0 && _ar_value.get(0).size() > 0) {

				// The formatted text, not the raw cell, is both the selector value and the value
				// tested against the group list below.
				String value = _chart_design.format_value(x_name, _ar_value.get(0).get(0));

				ArrayList<TZSelectorParameter> ar = new ArrayList<TZSelectorParameter>();
				ar.add(TZSelectorParameter.s_Create(x_name, value));

				// When vpn_login is set and the formatted value equals one of these five fixed
				// strings, that string becomes the target group at page 0; for example a value of
				// "5100" jumps to group "5100", page 0, instead of the design's target.
				if (TZUtil.s_ome_model.vpn_login == true) {
					ArrayList<String> ar_group = new ArrayList<String>();
					ar_group.add("5000");
					ar_group.add("5100");
					ar_group.add("5200");
					ar_group.add("5300");
					ar_group.add("5400");
					if (ar_group.contains(value.toString())) {
						_canvas_parameter.jump_to_callback.OnChangeCanvasViewController(value.toString(), 0, ar);
						return;
					}
				}

				_canvas_parameter.jump_to_callback.OnChangeCanvasViewController(_chart_design.DrillDownGroupName, _chart_design.DrillDownPageIndex, ar);
			}
		}

	}

}
