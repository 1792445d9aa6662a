/*
 * Shows one read-only text value in a bordered, centered label styled from the input design. The
 * constructor builds the label and requests default data through GetDefaultDataFromWeb; the
 * _On_GetDefaultData_FromWeb override writes _default_value into the label, SetValue replaces the
 * text directly, and GetCurrentSelectedKey returns whatever text is displayed.
 */
package com.tz.SimpleBlockViewController;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tz.model.TZInputDesign;
import com.tz.util.TZCanvasParameter;
import com.tz.util.TZDesignParameter;
import com.tz.util.TZTextView;

public class TZInputShowValueViewController extends TZInputViewController {

	protected TextView _text_view = null;

	public TZInputShowValueViewController(Context context,
			FrameLayout.LayoutParams frame,
			TZDesignParameter design_parameter,
			TZCanvasParameter canvas_parameter, TZInputDesign input_design,
			TZInputVCCallback callback, Boolean is_side_filter) {
		super(context, frame, design_parameter, canvas_parameter, input_design,
				callback, is_side_filter);

		TextView text_view = new TZTextView(context,
				_input_design.BorderThicknessTop,
				_input_design.BorderThicknessBottom,
				_input_design.BorderThicknessLeft,
				_input_design.BorderThicknessRight, _input_design.BorderBrush);
		text_view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ((TZInputDesign)_input_design).TextSize);
		text_view.setBackgroundColor(((TZInputDesign)_input_design).Background);
		text_view.setTextColor(_input_design.Foreground);
		text_view.setGravity(Gravity.CENTER);
		text_view.setFocusableInTouchMode(true);

		this.addView(text_view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		// Assigned before default data is requested, since the override below dereferences
		// _text_view.
		_text_view = text_view;

		this.GetDefaultDataFromWeb(null);
	}

	public void SetValue(String value) {
		_text_view.setText(value);
	}

	@Override
	public String GetCurrentSelectedKey() {

		// The key is the displayed text itself, so after SetValue it equals the value that was
		// set.
		return _text_view.getText().toString();
	}

	@Override
	protected void _On_GetDefaultData_FromWeb(Boolean success) {

		// String.replace matches literally here, unlike split, so each MULTI_KEY_SPLIT_STRING
		// occurrence becomes a comma in the shown text.
		_text_view.setText(_default_value.replace(MULTI_KEY_SPLIT_STRING, ","));

	}
}
