/*
 * Shows a popup of six pen-type labels below an anchor view as soon as it is constructed, and
 * reports the tapped shape to a PenTypeWindowCallback. Each label id maps to one PenType constant.
 * The popup is 150 by 40 dp and focusable. close() dismisses it and drops the reference, so later
 * calls do nothing. The constructor is the only place that shows it, so a closed window cannot be
 * reopened.
 */
package com.tz.util.tool.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tz.R;
import com.tz.util.PixelUtil;

public class PenTypeWindow implements View.OnClickListener {
	PopupWindow popupWindow;

	TextView path;
	TextView line;
	TextView rect;
	TextView fillRect;
	TextView circle;
	TextView fillCircle;

	PenTypeWindowCallback _callback;

	public PenTypeWindow(Context context, View anchor, PenTypeWindowCallback callback) {
		_callback = callback;

		LayoutInflater mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mLayoutInflater.inflate(R.layout.postil_pentype, null);

		path = (TextView) view.findViewById(R.id.postil_pentype_textView_pentype_path);
		line = (TextView) view.findViewById(R.id.postil_pentype_textView_pentype_line);
		rect = (TextView) view.findViewById(R.id.postil_pentype_textView_pentype_rect);
		fillRect = (TextView) view.findViewById(R.id.postil_pentype_textView_pentype_fillrect);
		circle = (TextView) view.findViewById(R.id.postil_pentype_textView_pentype_circle);
		fillCircle = (TextView) view.findViewById(R.id.postil_pentype_textView_pentype_fillcircle);

		// Listeners are attached before the popup is shown, so taps work as soon as it appears.
		setOnClick();

		// popupwindow对象
		popupWindow = new PopupWindow(view, PixelUtil.dp2px(150.0F), PixelUtil.dp2px(40.0F), true);
		// 设置popupwindow可触摸
		popupWindow.setTouchable(true);
		// 限制popupwindow在屏幕范围内
		popupWindow.setClippingEnabled(true);
		// 使popupwindow输入法覆盖在界面之上
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

		// popupwind的背景
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.config_background));

		// 显示popupWindow
		popupWindow.showAsDropDown(anchor, 0, 0);
	}

	private void setOnClick() {
		path.setOnClickListener(this);
		line.setOnClickListener(this);
		rect.setOnClickListener(this);
		fillRect.setOnClickListener(this);
		circle.setOnClickListener(this);
		fillCircle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// With no default branch, a click from any other id triggers no callback.
		switch (v.getId()) {
			case R.id.postil_pentype_textView_pentype_circle:
				_callback.selectPenType(PenType.Circle);
				break;
			case R.id.postil_pentype_textView_pentype_fillcircle:
				_callback.selectPenType(PenType.FillCircle);
				break;
			case R.id.postil_pentype_textView_pentype_fillrect:
				_callback.selectPenType(PenType.FillRect);
				break;
			case R.id.postil_pentype_textView_pentype_line:
				_callback.selectPenType(PenType.Line);
				break;
			case R.id.postil_pentype_textView_pentype_path:
				_callback.selectPenType(PenType.Path);
				break;
			case R.id.postil_pentype_textView_pentype_rect:
				_callback.selectPenType(PenType.Rect);
				break;
		}
	}

	/**
	 * The null check makes close safe to call twice: the second call finds no popup and returns.
	 */
	public void close() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	/**
	 * Note implements this: it forwards the chosen type to its own callback and then closes the
	 * window.
	 */
	public interface PenTypeWindowCallback {
		public void selectPenType(PenType penType);
	}
}
