package com.tz.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Segmented control (segments are the child Buttons in the layout, as in SegmentButton) that reports
 * the chosen segment as its index (identifier) and its label (value).
 */
public class MySegmentButton extends SegmentButton {

    public interface OnSelectionChangedListener {
        void newSelection(String identifier, String value);
    }

    public MySegmentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectionChangedListener(final OnSelectionChangedListener listener) {
        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(int position, Button button) {
                listener.newSelection(String.valueOf(position), button.getText().toString());
            }
        });
    }

    /**
     * Shows index as selected without reporting it.
     */
    public void setDefaultSelection(int index) {
        check(index);
    }
}
