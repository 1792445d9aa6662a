/*
 * Shows a WheelView whose ring is a sweep gradient over HUES and whose centre disc holds the
 * current pick, starting with the initial colour. Touches outside the disc map the touch angle to
 * a colour blended between neighbouring HUES entries and repaint the disc. Releasing inside the
 * disc passes the disc colour to the listener and dismisses the dialog.
 */
package com.tz.util.tool.panel;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour wheel dialog: a ring of hues around a disc showing the chosen colour (at first the initial
 * one). Touching the ring chooses its colour; tapping the disc reports it to the listener and closes.
 */
public class ColorPickerDialog extends Dialog {

	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	/**
	 * Seven entries give six equal arcs; the first and last are the same, so the gradient closes
	 * without a seam.
	 */
	private static final int[] HUES = {0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000};

	private final int _initial_color;

	private final OnColorChangedListener _listener;

	public ColorPickerDialog(Context context, int themeResId, int initialColor, OnColorChangedListener listener) {
		super(context, themeResId);
		_initial_color = initialColor;
		_listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new WheelView(getContext()));
	}

	private class WheelView extends View {

		private final Paint _ring = new Paint(Paint.ANTI_ALIAS_FLAG);

		private final Paint _center = new Paint(Paint.ANTI_ALIAS_FLAG);

		private final float _radius, _center_radius;

		WheelView(Context context) {
			super(context);
			float dp = getResources().getDisplayMetrics().density;
			_radius = 100 * dp;
			_center_radius = 32 * dp;
			// The gradient is centred at the origin because onDraw translates the canvas to the
			// view centre first.
			_ring.setShader(new SweepGradient(0, 0, HUES, null));
			_ring.setStyle(Paint.Style.STROKE);
			_ring.setStrokeWidth(32 * dp);
			_center.setColor(_initial_color);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The view is a fixed square of twice the radius (200 dp), whatever the parent's
			// measure specs.
			int size = (int) (2 * _radius);
			setMeasuredDimension(size, size);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.translate(_radius, _radius);
			// A stroke is centred on its path, so the oval is pulled in by half the stroke width
			// (100 dp − 16 dp = 84 dp) to keep the ring inside the view.
			float r = _radius - _ring.getStrokeWidth() / 2;
			canvas.drawOval(-r, -r, r, r, _ring);
			canvas.drawCircle(0, 0, _center_radius, _center);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Coordinates relative to the wheel centre, which is at (_radius, _radius).
			float x = event.getX() - _radius, y = event.getY() - _radius;
			boolean in_center = Math.hypot(x, y) <= _center_radius;
			if (!in_center) {
				// The angle picks the ring colour, blended between its two neighbouring hues.
				float unit = (float) (Math.atan2(y, x) / (2 * Math.PI));
				// atan2 gives −π..π, so unit starts at −0.5..0.5; adding 1 to negatives maps it to
				// 0..1.
				if (unit < 0) {
					unit += 1;
				}
				// E.g. unit 0.5 gives p = 3.0 and i = 3, so the blend factor is 0 and the colour
				// is HUES[3]; the i check keeps i + 1 inside the array when unit reaches 1.
				float p = unit * (HUES.length - 1);
				int i = (int) p;
				_center.setColor(i >= HUES.length - 1 ? HUES[i] : blend(HUES[i], HUES[i + 1], p - i));
				invalidate();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				_listener.colorChanged(_center.getColor());
				dismiss();
			}
			return true;
		}

		/**
		 * Blends each channel linearly by f; Color.rgb makes the result fully opaque.
		 */
		private int blend(int c0, int c1, float f) {
			return Color.rgb(Math.round(Color.red(c0) + (Color.red(c1) - Color.red(c0)) * f),
					Math.round(Color.green(c0) + (Color.green(c1) - Color.green(c0)) * f),
					Math.round(Color.blue(c0) + (Color.blue(c1) - Color.blue(c0)) * f));
		}
	}
}
