/*
 * Base FrameLayout for a dashboard component, built from a TZComponentDesign and scaled by
 * TZCanvasParameter factors. The constructor stores its inputs, then _init lays out an inner
 * container inset by the four border thicknesses, plus four ImageView strips painted in
 * BorderBrush. Load and selector-change requests pass through _get_visibility, which uses the
 * drill-up and drill-down IDs and IsHidden to decide whether to forward them to the protected
 * hooks. _show_error lazily places a centered message label inside the container.
 */
package com.tz.blockviewcontroller;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tz.model.TZChartBaseDesign;
import com.tz.model.TZChartDesign;
import com.tz.model.TZComponentDesign;
import com.tz.model.TZComponentWithSqlTextDesign;
import com.tz.model.TZInputDesign;
import com.tz.model.TZXSelectorDesign;
import com.tz.util.TZCanvasParameter;
import com.tz.util.TZDesignParameter;

import java.util.ArrayList;

import zrender.tool.util;

/**
 * 组件公共部分
 */
public class TZComponentViewController extends FrameLayout implements
		TZComponentInterface {
	protected Context _context;
	/**
	 * Design model read by _init, the visibility checks, the border colors and the table-ID
	 * lookup; it must be set before _init runs.
	 */
	protected TZComponentDesign _component_design;
	/**
	 * fx scales horizontal design sizes and fy scales vertical ones throughout _init.
	 */
	protected TZCanvasParameter _canvas_parameter;// 用于转换移动平台和PC的比例
	protected TZDesignParameter _design_parameter;// 设计器参数
	/**
	 * Inset by the scaled border thicknesses so the border strips around it stay uncovered; it
	 * also hosts the error label.
	 */
	protected FrameLayout _container_view;
	// 四边边框线条
	protected ImageView _left_border_label;
	protected ImageView _right_border_label;
	protected ImageView _top_border_label;
	protected ImageView _bottom_border_label;

	/**
	 * Stays null until _show_error first runs.
	 */
	protected TextView _label_error;

	/**
	 * eHide and eDrillHide both block loading and selector updates; eShow and eDrillShow let them
	 * through.
	 */
	enum EnumComponentVisibility {
		eHide, // 不显示
		eDrillHide,// 钻取隐藏
		eDrillShow, // 钻取显示
		eShow
		// 默认显示
	}

	/**
	 * Charts in a drill chain depend on IsDrillTarget; every other component depends only on
	 * IsHidden. Example: DrillUpID 0, DrillDownID 3, IsDrillTarget null and IsHidden false give
	 * eDrillShow, while a chart with DrillUpID 2 and IsDrillTarget null gives eDrillHide.
	 */
	EnumComponentVisibility _get_visibility() {
		EnumComponentVisibility result_visiblity;
		if (_component_design instanceof TZChartDesign) {
			TZChartDesign chart_design = (TZChartDesign) _component_design;
			if (chart_design.DrillUpID <= 0 && chart_design.DrillDownID > 0) {
				// The cast requires this instance to be a TZBlockViewController whenever it holds
				// a drill-linked chart design.
				Boolean is_target = ((TZBlockViewController) this)
						.IsDrillTarget();
				// With no drill decision yet, the top chart of the chain falls back on its own
				// IsHidden flag.
				if (is_target == null) {
					if (_component_design.IsHidden) {
						result_visiblity = EnumComponentVisibility.eHide;
					} else {
						result_visiblity = EnumComponentVisibility.eDrillShow;
					}
				} else if (is_target == null) {// 全都不匹配，隐藏
					result_visiblity = EnumComponentVisibility.eDrillHide;
				} else if (is_target) {// 匹配则显示
					result_visiblity = EnumComponentVisibility.eDrillShow;
				} else {// 不匹配则隐藏
					result_visiblity = EnumComponentVisibility.eDrillHide;
				}
			} else if (chart_design.DrillUpID > 0) {
				Boolean is_target = ((TZBlockViewController) this)
						.IsDrillTarget();
				if (is_target == null) {// 全都不匹配，隐藏
					result_visiblity = EnumComponentVisibility.eDrillHide;
				} else if (is_target) {// 匹配则显示
					result_visiblity = EnumComponentVisibility.eDrillShow;
				} else {// 不匹配则隐藏
					result_visiblity = EnumComponentVisibility.eDrillHide;
				}
			} else {
				if (_component_design.IsHidden) {// 非钻取属性且IsHidden为true则隐藏
					result_visiblity = EnumComponentVisibility.eHide;
				} else {// 默认为显示
					result_visiblity = EnumComponentVisibility.eShow;
				}
			}
		} else {
			if (_component_design.IsHidden) {// 非钻取属性且IsHidden为true则隐藏
				result_visiblity = EnumComponentVisibility.eHide;
			} else {// 默认为显示
				result_visiblity = EnumComponentVisibility.eShow;
			}
		}
		return result_visiblity;

	}

	/**
	 * Each design type keeps its table ID in its own field, so the types are tested in order and
	 * the first match wins; -1 means none matched. Input designs use TableID rather than
	 * SourceTableId.
	 */
	public int GetSourceTableID() {
		int table_id = -1;
		if (_component_design instanceof TZChartBaseDesign) {
			TZChartBaseDesign ll = (TZChartBaseDesign) _component_design;
			table_id = ll.SourceTableId;
		} else if (_component_design instanceof TZXSelectorDesign) {
			TZXSelectorDesign ll = (TZXSelectorDesign) _component_design;
			table_id = ll.SourceTableId;
		} else if (_component_design instanceof TZComponentWithSqlTextDesign) {
			TZComponentWithSqlTextDesign ll = (TZComponentWithSqlTextDesign) _component_design;
			table_id = ll.SourceTableId;
		} else if (_component_design instanceof TZInputDesign) {
			TZInputDesign ll = (TZInputDesign) _component_design;
			table_id = ll.TableID;
		}
		return table_id;
	}

	@Override
	public int GetID() {
		return _component_design.ID;
	}

	/**
	 * Skips _LoadValue while the component is hidden or drill-hidden, so hidden components issue
	 * no load.
	 */
	@Override
	public void LoadValueWithCheckVisibility(
			ArrayList<TZSelectorParameter> ar_parameter, boolean always_load) {
		EnumComponentVisibility visibility = _get_visibility();
		if (visibility != EnumComponentVisibility.eHide
				&& visibility != EnumComponentVisibility.eDrillHide) {
			_LoadValue(ar_parameter, always_load);
		}
	}

	/**
	 * Does nothing here; it is reached only through LoadValueWithCheckVisibility, once visibility
	 * allows it.
	 */
	protected void _LoadValue(ArrayList<TZSelectorParameter> ar_parameter,
			boolean always_load) {
	}

	/**
	 * Applies the same visibility gate as LoadValueWithCheckVisibility, here to selector changes.
	 */
	@Override
	public void ChangeBySelectorValueWithCheckVisibility(
			TZSelectorParameter parameter) {
		EnumComponentVisibility visibility = _get_visibility();
		if (visibility != EnumComponentVisibility.eHide
				&& visibility != EnumComponentVisibility.eDrillHide) {
			_ChangeBySelectorValue(parameter);
		}
	}

	protected void _ChangeBySelectorValue(TZSelectorParameter parameter) {
	}

	/**
	 * Hiding only paints the strips transparent; their sizes stay, so the container inset and the
	 * layout do not shift.
	 */
	@Override
	public void ShowOrHideBorder(boolean is_show) {
		if (is_show) {
			_left_border_label.setBackgroundColor(_component_design.BorderBrush);
			_top_border_label
					.setBackgroundColor(_component_design.BorderBrush);
			_right_border_label
					.setBackgroundColor(_component_design.BorderBrush);
			_bottom_border_label
					.setBackgroundColor(_component_design.BorderBrush);
		} else {
			_left_border_label.setBackgroundColor(Color.TRANSPARENT);
			_top_border_label.setBackgroundColor(Color.TRANSPARENT);
			_right_border_label.setBackgroundColor(Color.TRANSPARENT);
			_bottom_border_label.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	/**
	 * The fields are assigned before _init because _init reads _component_design and
	 * _canvas_parameter to size everything.
	 */
	public TZComponentViewController(Context context,
			FrameLayout.LayoutParams frame,
			TZDesignParameter design_parameter,
			TZCanvasParameter canvas_parameter, TZComponentDesign component_design) {
		super(context);
		_context = context;
		this.setLayoutParams(frame);
		_design_parameter = design_parameter;
		_canvas_parameter = canvas_parameter;
		_component_design = component_design;
		_init(context, frame);
	}

	private void _init(Context context, FrameLayout.LayoutParams frame) {
		_container_view = new FrameLayout(context);
		// The container is the frame minus the scaled left+right and top+bottom borders, each
		// truncated to int separately. Example: width 200, left and right thickness 2 and fx 1.5
		// give 200 - 3 - 3 = 194 and a left margin of 3.
		FrameLayout.LayoutParams chart_view_lp = new FrameLayout.LayoutParams(
				frame.width
						- (int) (_component_design.BorderThicknessLeft * _canvas_parameter.fx)
						- (int) (_component_design.BorderThicknessRight * _canvas_parameter.fx),
				frame.height
						- (int) (_component_design.BorderThicknessTop * _canvas_parameter.fy)
						- (int) (_component_design.BorderThicknessBottom * _canvas_parameter.fy));
		chart_view_lp.leftMargin = (int) (_component_design.BorderThicknessLeft * _canvas_parameter.fx);
		chart_view_lp.topMargin = (int) (_component_design.BorderThicknessTop * _canvas_parameter.fy);
		_container_view.setLayoutParams(chart_view_lp);
		_container_view.setBackgroundColor(_component_design.Background);
		_left_border_label = new ImageView(context);
		int t_border_width = (int) (_component_design.BorderThicknessLeft * _canvas_parameter.fx);
		// A nonzero thickness that scales below one pixel is raised to 1 so the border stays
		// visible; thickness 0.5 with fx 1.2 gives 0.6, which truncates to 0 and is then set to 1.
		if (_component_design.BorderThicknessLeft > 0 && t_border_width < 1) {
			t_border_width = 1;
		}
		FrameLayout.LayoutParams _left_border_label_lp = new FrameLayout.LayoutParams(
				t_border_width, frame.height);
		_left_border_label_lp.leftMargin = 0;
		_left_border_label_lp.topMargin = 0;
		_left_border_label.setLayoutParams(_left_border_label_lp);
		_top_border_label = new ImageView(context);
		FrameLayout.LayoutParams _top_border_label_lp = new FrameLayout.LayoutParams(
				frame.width,
				(int) (_component_design.BorderThicknessTop * _canvas_parameter.fy));
		_top_border_label_lp.leftMargin = 0;
		_top_border_label_lp.topMargin = 0;
		_top_border_label.setLayoutParams(_top_border_label_lp);
		_right_border_label = new ImageView(context);
		t_border_width = (int) (_component_design.BorderThicknessRight * _canvas_parameter.fx);
		if (_component_design.BorderThicknessRight > 0 && t_border_width < 1) {
			t_border_width = 1;
		}
		FrameLayout.LayoutParams _right_border_label_lp = new FrameLayout.LayoutParams(
				t_border_width, frame.height);
		// Setting the margin to frame.width minus the clamped width pins the strip to the right
		// edge.
		_right_border_label_lp.leftMargin = frame.width - t_border_width;
		_right_border_label_lp.topMargin = 0;
		_right_border_label.setLayoutParams(_right_border_label_lp);
		_bottom_border_label = new ImageView(context);
		FrameLayout.LayoutParams _bottom_border_label_lp = new FrameLayout.LayoutParams(
				frame.width,
				(int) (_component_design.BorderThicknessBottom * _canvas_parameter.fy));
		_bottom_border_label_lp.leftMargin = 0;
		// The bottom strip is pinned the same way, by offsetting its top margin by its own scaled
		// height.
		_bottom_border_label_lp.topMargin = frame.height
				- (int) (_component_design.BorderThicknessBottom * _canvas_parameter.fy);
		_bottom_border_label.setLayoutParams(_bottom_border_label_lp);
		_left_border_label.setBackgroundColor(_component_design.BorderBrush);
		_top_border_label.setBackgroundColor(_component_design.BorderBrush);
		_right_border_label.setBackgroundColor(_component_design.BorderBrush);
		_bottom_border_label.setBackgroundColor(_component_design.BorderBrush);

		// The container is added first, so the border strips added after it draw on top of it.
		this.addView(_container_view);
		this.addView(_left_border_label);
		this.addView(_top_border_label);
		this.addView(_right_border_label);
		this.addView(_bottom_border_label);
	}

	public void destroy() {

	}

	public TZComponentDesign component_design() {
		return _component_design;
	}

	/**
	 * The label is created and added only on the first call, so lp takes effect only then, and a
	 * null lp fills the container. Later calls only update the text and visibility.
	 */
	protected void _show_error(String error_message,
			FrameLayout.LayoutParams lp) {
		if (_label_error == null) {
			_label_error = new TextView(this.getContext());
			_label_error.setGravity(Gravity.CENTER);
			_label_error.setTextColor(Color.BLACK);
			if (lp == null) {
				lp = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
			}
			_container_view.addView(_label_error, lp);
		}
		// A message that util.IsNullOrEmpty rejects clears the text and sets the label INVISIBLE,
		// which hides it but keeps its place in the layout.
		if (!util.IsNullOrEmpty(error_message)) {
			_label_error.setText(error_message);
			_label_error.setVisibility(View.VISIBLE);
		} else {
			_label_error.setText(null);
			_label_error.setVisibility(View.INVISIBLE);
		}
	}

}
