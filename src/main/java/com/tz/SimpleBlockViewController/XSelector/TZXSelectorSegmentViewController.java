/*
 * Button-panel form of the X selector: each column of option texts gets one MySegment row, stacked
 * top to bottom and sharing the view height equally. BuildView grows or shrinks the row list to
 * match the column count and lays out every row again. It refreshes the changed column when the
 * change came from outside, then reloads the names of every later column. A click on a row reports
 * that row's column and chosen index to the owner callback with is_segment true.
 */
package com.tz.SimpleBlockViewController.XSelector;

import android.content.Context;
import android.widget.FrameLayout;

import com.tz.model.TZXSelectorDesign;
import com.tz.util.MySegment;
import com.tz.util.TZCanvasParameter;
import com.tz.util.TZDesignParameter;

import java.util.ArrayList;

public class TZXSelectorSegmentViewController extends
		TZXSelectorChildViewController implements MySegment.MySegmentOnClickListener{

	ArrayList<MySegment> _ar_segment = new ArrayList<MySegment>();
	
	public TZXSelectorSegmentViewController(Context context, 
			LayoutParams frame,
			TZDesignParameter design_parameter,
			TZCanvasParameter canvas_parameter,
			TZXSelectorDesign x_selector_design,
			TZXSelectChildVCCallback callback) {
		super(context, frame, design_parameter, canvas_parameter,x_selector_design, callback);
	}
	
	public void _on_segment_change(MySegment segment) {
		_callback.OnXSelectChildVCValueChange(segment.column, segment.getIndex(), true);
	}

	public void BuildView(boolean source, 
			int column,
			ArrayList<ArrayList<String>> ar_selector_value_text,
			ArrayList<Integer> ar_selected_row) {
		
		LayoutParams frame = (LayoutParams) this.getLayoutParams();
		
		// Index of the next new row; it starts after the existing rows, so new rows stack below
		// them.
		int i = _ar_segment.size();
		if (ar_selector_value_text.size() != 0){
			// E.g. a height of 300 and 3 columns give rows 100 tall at tops 0, 100 and 200. With
			// no columns nothing is changed.
			int row_height = frame.height / ar_selector_value_text.size();
			
			//创建或增加
			while (_ar_segment.size() < ar_selector_value_text.size()){
				LayoutParams row_frame = new LayoutParams(frame.width, row_height);
				row_frame.topMargin = (row_height * i);
				MySegment row_segment = new MySegment(getContext(), 
						i, 
						this._x_selector_design.TextSize, 
						frame.width, 
						row_height, 
						_x_selector_design.Foreground, 
						_x_selector_design.Background, 
						_x_selector_design.SelectedForeground, 
						_x_selector_design.SelectedBackground, 
						_x_selector_design.TextBold,
						this);
				_ar_segment.add(row_segment);
				this.addView(row_segment, row_frame);
				
				i += 1;
			}
			//删除多余行
			while (_ar_segment.size() > ar_selector_value_text.size())
			{
				// Rows are removed from the end, so the remaining rows keep their column
				// positions.
				MySegment rmv_segment = _ar_segment.get(_ar_segment.size() - 1);
				this.removeView(rmv_segment);
				_ar_segment.remove(rmv_segment);
			}
			
			// Every row is laid out again because row_height changes whenever the column count
			// changes.
			for (int r = 0; r < _ar_segment.size(); r++){
				LayoutParams row_frame = new LayoutParams(frame.width, row_height);
				row_frame.topMargin = (row_height * r);
				_ar_segment.get(r).setLayoutParams(row_frame);
			}
			
			//如果不是当前选择器修改的值，则需要刷新该选择器
			if (!source){
				if (column >= 0 && column < _ar_segment.size()){
					int selected_index = ar_selected_row.get(column);
					_ar_segment.get(column).refresh(selected_index, false);
				}
			}
			//刷新后续的选择器
			for (int ii = column + 1; ii < ar_selector_value_text.size(); ii++)
			{
				_ar_segment.get(ii).removeAllSegments();
				if (ii < ar_selector_value_text.size()){
					ArrayList<String> row_name = ar_selector_value_text.get(ii);
					int row_selected_index = ar_selected_row.get(ii);
					_ar_segment.get(ii).setButtonNames(row_name, row_selected_index);
				}		
			}
		}
	}

	public void segmentOnClickListener(MySegment segmentedButton, int index, String title) {
		_on_segment_change(segmentedButton);
	}
	
	public void destroy() {
		if(_ar_segment != null)	{
			for(MySegment seg : _ar_segment ) {
				if(seg != null)	{
					seg.destroy();
				}			
			}
		}
	}
	
	
}
