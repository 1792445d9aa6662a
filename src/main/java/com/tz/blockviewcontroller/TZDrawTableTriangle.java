/*
 * Stacks the given TextView and a transparent SuperTableTriangle, both sized width by height, in
 * one FrameLayout. The triangle is added second, so it draws over the text, and it receives
 * order_state.
 */
package com.tz.blockviewcontroller;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tz.chart.SuperTableTriangle;
import com.tz.chart.TZGridCallback;
import com.tz.util.EnumFieldOrder;

/**
 * 绘制表格箭头
 */
public class TZDrawTableTriangle extends FrameLayout {
	public TZDrawTableTriangle(Context context,TextView _textView, int width, int height,TZGridCallback callback,EnumFieldOrder order_state) {
		super(context);
		SuperTableTriangle stt = new SuperTableTriangle(context, width, height,order_state);
		stt.setBackgroundColor(Color.TRANSPARENT);
		FrameLayout.LayoutParams layout_params = new FrameLayout.LayoutParams(
				width, height);
		this.addView(_textView, layout_params);
		this.addView(stt, layout_params);
	}
}
