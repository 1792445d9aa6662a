package com.tz.util;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * The clear button of MClearEditText and TZClearEditText: the field's right drawable, shown while the
 * field has focus and text. A release over it empties the field.
 */
class ClearButton {

    private final EditText _edit;

    private final Drawable _drawable;

    ClearButton(EditText edit, Drawable drawable, int size) {
        _edit = edit;
        _drawable = drawable;
        _drawable.setBounds(0, 0, size, size);
    }

    /** Sets the left drawable and shows or hides the button; enabled false keeps it hidden. */
    void update(Drawable left, boolean enabled) {
        boolean show = enabled && _edit.hasFocus() && _edit.getText().length() > 0;
        Drawable[] d = _edit.getCompoundDrawables();
        _edit.setCompoundDrawables(left, d[1], show ? _drawable : null, d[3]);
    }

    /** Called first from the field's onTouchEvent. */
    void on_touch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && _edit.getCompoundDrawables()[2] != null
                && event.getX() >= _edit.getWidth() - _edit.getPaddingRight() - _drawable.getBounds().width()) {
            _edit.setText("");
        }
    }
}
