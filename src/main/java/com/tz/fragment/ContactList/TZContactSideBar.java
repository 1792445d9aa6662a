/*
 * Draws 27 index labels, A to Z then #, in equal bands down the view and maps the finger's y
 * position to a band. Each time the finger enters a different band the listener gets that label;
 * lifting or cancelling clears the highlight.
 */
package com.tz.fragment.ContactList;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical A-Z and # index bar beside the contact list; reports the letter under the finger.
 */
public class TZContactSideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
	private OnTouchingLetterChangedListener _listener;
	/**
	 * -1 means no band is highlighted.
	 */
	private int _choose = -1;
	private Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TZContactSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		_paint.setTextAlign(Paint.Align.CENTER);
		_paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener l) {
		_listener = l;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight() / (float) LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			_paint.setColor(i == _choose ? Color.rgb(0x3F, 0x8E, 0xF0) : Color.GRAY);
			// The baseline sits half a text size below the band's middle: with 20-pixel bands and
			// 12-pixel text, label i is drawn at y = 20i + 16.
			canvas.drawText(LETTERS[i], getWidth() / 2f, h * i + (h + _paint.getTextSize()) / 2, _paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// On a view 540 pixels tall, y = 110 gives 110 / 540 * 27 = 5.5, truncated to 5, which is
		// "F".
		int i = (int) (ev.getY() / getHeight() * LETTERS.length);
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			_choose = -1;
		} else if (i != _choose && i >= 0 && i < LETTERS.length) {
			_choose = i;
			if (_listener != null) _listener.onTouchingLetterChanged(LETTERS[i]);
		}
		invalidate();
		// Consuming every event, ACTION_DOWN included, keeps the MOVE events coming to this view.
		return true;
	}
}
