/*
 * An EditText that puts a system clear icon into its right compound drawable slot while it holds
 * text. A finger lifted over the right padding area while the icon shows empties the field.
 */
package com.tz.fragment.ContactList;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * Search box of the contact list: shows a clear button at its right end while it holds text;
 * tapping that button empties it.
 */
public class TZContactSearchEditText extends EditText {

	private Drawable _clear;

	public TZContactSearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Bounds are set by hand to the text size in pixels, because setCompoundDrawables uses the
		// bounds already on the drawable.
		_clear = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel, null);
		int size = (int) getTextSize();
		_clear.setBounds(0, 0, size, size);
		addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			public void onTextChanged(CharSequence s, int start, int before, int count) { }

			public void afterTextChanged(Editable s) {
				_show_clear(s.length() > 0);
			}
		});
	}

	private void _show_clear(boolean show) {
		Drawable[] d = getCompoundDrawables();
		// The left, top and bottom drawables are kept.
		setCompoundDrawables(d[0], d[1], show ? _clear : null, d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& ev.getX() > getWidth() - getTotalPaddingRight()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
