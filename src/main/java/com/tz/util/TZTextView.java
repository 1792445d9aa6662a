/*
 * TextView that paints up to four solid border lines over its text, each side with its own width
 * and one shared colour. onDraw lets TextView draw the text first and then draws each side whose
 * width is above zero, so a width of zero or less hides that side.
 */
package com.tz.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.TextView;

/**
 * Silences lint's warning about allocating objects in onDraw, which happens here with the Paint.
 */
@SuppressLint("DrawAllocation")
public class TZTextView extends TextView {
	int _border_top = 1;
	int _border_bottom = 1;
	int _border_left = 1;
	int _border_right = 1;

	int _border_color = Color.GRAY;

	/**
	 * Gives all four sides one width; e.g. width 2 with Color.RED draws a 2 px red frame.
	 */
	public TZTextView(Context context, int border_width, int border_color) {
		super(context);
		_border_top = border_width;
		_border_bottom = border_width;
		_border_left = border_width;
		_border_right = border_width;
		_border_color = border_color;
	}

	public TZTextView(Context context, int border_top, int border_bottom,
			int border_left, int border_right, int border_color) {
		super(context);
		_border_top = border_top;
		_border_bottom = border_bottom;
		_border_left = border_left;
		_border_right = border_right;
		_border_color = border_color;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// One Paint serves all four sides, so its stroke width is set again before each line.
		Paint paint = new Paint();
		paint.setColor(_border_color);
		if (_border_top > 0) {
			paint.setStrokeWidth(_border_top);
			// A stroke is centred on its line, so only the lower half of the line at y 0 falls
			// inside the view.
			canvas.drawLine(0f, 0f, this.getWidth() - _border_top, 0f, paint);
		}
		if (_border_left > 0) {
			paint.setStrokeWidth(_border_left);
			canvas.drawLine(0f, 0f, 0f, this.getHeight() - _border_left, paint);
		}
		if (_border_right > 0) {
			paint.setStrokeWidth(_border_right);
			// The right line sits at getWidth() minus its width; e.g. a view 100 px wide with a
			// border of 4 puts it at x 96.
			canvas.drawLine(this.getWidth() - _border_right, 0f,
					this.getWidth() - _border_right,
					this.getHeight() - _border_right, paint);
		}
		if (_border_bottom > 0) {
			paint.setStrokeWidth(_border_bottom);
			canvas.drawLine(0f, this.getHeight() - _border_bottom,
					this.getWidth() - _border_bottom,
					this.getHeight() - _border_bottom, paint);
		}
	}
}
