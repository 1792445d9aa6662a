/*
 * Lays the child buttons out horizontally. After inflation, this view becomes each child's click
 * listener and check styles them all. _position holds the selected index: check() restyles every
 * child without reporting, while onClick reports only when the index actually changes.
 */
package com.tz.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Segmented control. The segments are the child Buttons declared inside it in the layout; a tap on one
 * selects it (filled) and reports its position. The first segment starts selected.
 */
public class SegmentButton extends LinearLayout implements View.OnClickListener {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(int position, Button button);
    }

    private static final int COLOR = 0xFF1E88E5;

    private OnCheckedChangeListener _listener;

    /**
     * Starts at 0, so onFinishInflate selects the first child.
     */
    private int _position = 0;

    public SegmentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(this);
        }
        check(_position);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        _listener = listener;
    }

    public int getPosition() {
        return _position;
    }

    @Override
    public void onClick(View v) {
        int position = indexOfChild(v);
        // A click on the segment that is already selected neither restyles nor reports.
        if (position != _position) {
            check(position);
            if (_listener != null) {
                _listener.onCheckedChanged(position, (Button) v);
            }
        }
    }

    /**
     * Selects the segment at position without reporting it.
     */
    void check(int position) {
        _position = position;
        // The border is 1 dp truncated to whole pixels, for example 2 px at density 2.75.
        int stroke = (int) getResources().getDisplayMetrics().density;
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is cast to Button, so a child of any other type throws
            // ClassCastException here.
            Button button = (Button) getChildAt(i);
            GradientDrawable background = new GradientDrawable();
            background.setColor(i == position ? COLOR : Color.WHITE);
            background.setStroke(stroke, COLOR);
            button.setBackgroundDrawable(background);
            button.setTextColor(i == position ? Color.WHITE : COLOR);
        }
    }
}
