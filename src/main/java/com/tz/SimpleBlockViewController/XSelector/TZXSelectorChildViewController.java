/*
 * Base frame for the two X selector child views: it applies the given layout params, keeps the
 * design, canvas parameters and callback for its subclasses, and declares the callback through
 * which a child reports a user pick as a column and row.
 */
package com.tz.SimpleBlockViewController.XSelector;

import android.content.Context;
import android.widget.FrameLayout;

import com.tz.model.TZXSelectorDesign;
import com.tz.util.TZCanvasParameter;
import com.tz.util.TZDesignParameter;

public class TZXSelectorChildViewController extends FrameLayout{

	TZXSelectorDesign _x_selector_design;
	
	TZXSelectChildVCCallback _callback;				//选择器事件回调
	
	TZCanvasParameter _canvas_parameter;
	
	public TZXSelectorChildViewController(Context context, LayoutParams frame,
			TZDesignParameter design_parameter,
			TZCanvasParameter canvas_parameter,
			TZXSelectorDesign x_selector_design,
			TZXSelectChildVCCallback callback ) {
		super(context);
		this.setLayoutParams(frame);
		_canvas_parameter = canvas_parameter;
		_x_selector_design = x_selector_design;
		_callback = callback;
	}

	/**
	 * is_segment is true when the button panel child reports and false when the drop-down child
	 * reports.
	 */
	public interface TZXSelectChildVCCallback{
		/**
		 * X选择器值改变
		 */
		public void OnXSelectChildVCValueChange(int column, int row, Boolean is_segment);
	}
	
}
