package com.tz.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * Switch drawn in code: a rounded track (green when checked, grey when not) with a white knob at the
 * right or left end. A tap toggles it (CompoundButton).
 */
public class MyToggleButton extends CompoundButton {

    private final Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundDrawable(null);
        setClickable(true);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float dp = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * dp), widthMeasureSpec), resolveSize((int) (30 * dp), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight(), w = getWidth(), r = h / 2;
        _paint.setColor(isChecked() ? 0xFF4CD964 : 0xFFDDDDDD);
        canvas.drawRoundRect(0, 0, w, h, r, r, _paint);
        _paint.setColor(Color.WHITE);
        canvas.drawCircle(isChecked() ? w - r : r, r, r - 2, _paint);
    }

    /**
     * Drops the change listener, so a released row no longer reports.
     */
    public void destroy() {
        setOnCheckedChangeListener(null);
    }
}
