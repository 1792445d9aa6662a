package com.tz.util;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;

/**
 * Bordered text field (borders from TZEditText) with a clear button on the right, shown while the
 * field has focus and text. Focus changes, and text changes made while it has focus (the user's
 * typing, not a value set by the program), go to the TZClearEditTextCallback.
 */
public class TZClearEditText extends TZEditText implements TextWatcher {

    private TZClearEditTextCallback _callback;

    private ClearButton _clear_button;

    public TZClearEditText(Context context) {
        super(context);
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        _clear_button = new ClearButton(this, getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel), size);
        addTextChangedListener(this);
    }

    public void SetCallback(TZClearEditTextCallback callback) {
        _callback = callback;
    }

    private void _update_clear_button() {
        _clear_button.update(getCompoundDrawables()[0], true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        _clear_button.on_touch(event);
        return super.onTouchEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        _update_clear_button();
        if (_callback != null) {
            _callback.OnFocusChange();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {
        _update_clear_button();
        if (_callback != null && hasFocus()) {
            _callback.AfterTextChanged(s.toString());
        }
    }
}
