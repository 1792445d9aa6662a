/*
 * Spinner view that redraws itself every animation frame while visible. Each frame, the arc's
 * start angle and sweep are computed from the uptime clock, so the animation needs no stored state
 * between frames.
 */
package com.tz.util.tool.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Indeterminate circular spinner: an arc that turns and grows and shrinks while the view is shown.
 */
public class CircularProgressView extends View {

    private final Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF _oval = new RectF();

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _paint.setStyle(Paint.Style.STROKE);
        _paint.setStrokeCap(Paint.Cap.ROUND);
        _paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        _paint.setColor(0xFF1E88E5);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 40 dp; resolveSize lets the parent's exact or at-most size override it.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke keeps the stroke from being clipped at the view edge.
        float inset = _paint.getStrokeWidth() / 2;
        // Using the smaller side keeps the arc circular, anchored at the top-left corner.
        float size = Math.min(getWidth(), getHeight());
        _oval.set(inset, inset, size - inset, size - inset);
        // One turn every 1.5 s; the arc swings between 20 and 280 degrees every 2 s.
        long t = SystemClock.uptimeMillis();
        float start = (t % 1500) * 360f / 1500;
        // |sin| over half a period goes 0→1→0 as t % 2000 runs 0..2000, so the sweep rises from 20
        // to 280 and back.
        float sweep = 20 + 260 * (float) Math.abs(Math.sin(Math.PI * (t % 2000) / 2000));
        canvas.drawArc(_oval, start, sweep, false, _paint);
        // Requesting the next frame from onDraw keeps the animation going; once the view is not
        // VISIBLE no further frame is requested.
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
