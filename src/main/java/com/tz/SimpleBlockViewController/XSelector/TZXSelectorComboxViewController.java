/*
 * Drop-down form of the X selector. BuildView stores the option texts, selected rows and width
 * ratios for each column, creates one TZComboxGroup on first use and resets it on every call. The
 * group takes this object as its callback, and the column count, widths, current text and option
 * lists all come from those stored lists. A pick from a menu goes to the owner callback with
 * is_segment false.
 */
package com.tz.SimpleBlockViewController.XSelector;

import android.content.Context;
import android.widget.FrameLayout;

import com.tz.model.TZXSelectorDesign;
import com.tz.util.TZCanvasParameter;
import com.tz.util.TZComboxGroup;
import com.tz.util.TZDesignParameter;

import java.util.ArrayList;

public class TZXSelectorComboxViewController extends
		TZXSelectorChildViewController implements TZComboxGroup.TZComboxGroupCallback {

	public TZXSelectorComboxViewController(Context context, 
			LayoutParams x_selector_frame,
			LayoutParams frame,
			TZDesignParameter design_parameter,
			TZCanvasParameter canvas_parameter,
			TZXSelectorDesign x_selector_design,
			TZXSelectChildVCCallback callback) {
		super(context, frame, design_parameter, canvas_parameter, x_selector_design, callback);
		_x_selector_frame = x_selector_frame;
	}

	TZComboxGroup _combox_group;
	
	ArrayList<ArrayList<String>> _ar_selector_value_text;
	
	ArrayList<Integer> _ar_selected_row;
	
	ArrayList<Float> _ar_width_ratio;
	
	/**
	 * Frame of the whole selector component, not of this child; only its topMargin and height are
	 * read, to choose the popup direction and size.
	 */
	LayoutParams _x_selector_frame;
	
	/**
	 * 列数
	 */
	public int ColumnCount(TZComboxGroup sender) {
		return _ar_selector_value_text.size();
	}

	/**
	 * 列宽，按宽度比例计算
	 */
	public Integer ColumnWidth(TZComboxGroup sender, int column) {
		// The ratio times this view's layout width, rounded; e.g. ratio 0.25 and width 400 give
		// 100.
		float value = this.getLayoutParams().width;
		return Math.round(_ar_width_ratio.get(column) * value);
	}

	/**
	 * 弹出列表的最小宽度，按宽度比例计算
	 */
	public Integer ColumnMinPopWidth(TZComboxGroup sender, int column) {
		float value = this.getLayoutParams().width;
		return Math.round(_ar_width_ratio.get(column) * value);
	}

	/**
	 * 列当前选中的文本
	 */
	public String ColumnCurrentValue(TZComboxGroup sender, int column) {
		// Beyond the null checks, _ar_selected_row must hold a valid row index for column.
		if (_ar_selector_value_text == null || _ar_selector_value_text.get(column) == null) {
			return "";
		}
		return _ar_selector_value_text.get(column).get(_ar_selected_row.get(column));
	}

	/**
	 * 列的可选文本列表
	 */
	public ArrayList<String> ColumnValueList(TZComboxGroup sender, int column) {
		// A column past the end yields a new empty list instead of throwing.
		if (column < _ar_selector_value_text.size()) {
			return _ar_selector_value_text.get(column);
		}
		return new ArrayList<String>();
	}

	public void PullDownMenu(TZComboxGroup sender,int column, int row) {
		_callback.OnXSelectChildVCValueChange(column, row, false);
	}

	public void BuildView(
			boolean source, 
			int column,
			ArrayList<ArrayList<String>> ar_selector_value_text,
			ArrayList<Integer> ar_selected_row,
			ArrayList<Float> ar_width_ratio) {
		
		// The lists are assigned before the group is created or reset, so the column callbacks
		// answer from the new data.
		_ar_selector_value_text = ar_selector_value_text;
		_ar_selected_row = ar_selected_row;
		_ar_width_ratio = ar_width_ratio;
		
		if(_combox_group == null) {
			boolean direction_up = false;						//下拉方向，false：向下，true：向上
			
			// E.g. topMargin 100 and height 80 give a center of 140; on a screen 1000 tall that is
			// below 500, so the list drops down.
			int x_axis_y_location = _x_selector_frame.topMargin + _x_selector_frame.height / 2;	//选择器中心的y坐标
			if (x_axis_y_location < _canvas_parameter.canvas_screen_height / 2) {
				direction_up = false;							//位于屏幕上半部分时向下弹出
			} else {
				direction_up = true;
			}
			
			_combox_group = new TZComboxGroup(getContext(), 
					((TZXSelectorDesign)_x_selector_design).Background, 
					_x_selector_design.Foreground, 
					_x_selector_design.TextSize, 
					_x_selector_design.TextBold, 
					direction_up, 
					(_canvas_parameter.canvas_screen_height - _x_selector_frame.height) / 2,
					this
					);
			
			this.addView(_combox_group);
		}
		
		
		// Runs on every build, including the first one, whether or not the group was just created.
		_combox_group.Reset();
	}
	
	public void destroy() {
		if(_combox_group != null) {
			
		}
	}
}
