// Stand-in for org.xclcharts (a modified XCL-Charts), written from its callers.
package org.xclcharts.renderer.plot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import org.xclcharts.renderer.XEnum;

/** The needle of a dial: points at a share (0..1) of the dial's arc. */
public class Pointer {
    private XEnum.PointerStyle mStyle = XEnum.PointerStyle.LINE;
    /** Share of the dial's radius. */
    private float mLength = 0.8f;
    private float mPercentage = 0;
    private float mBaseRadius = 5;
    private final Paint mPointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBaseCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Pointer() {
        mPointerPaint.setColor(Color.BLACK);
        mPointerPaint.setStrokeWidth(3);
        mBaseCirclePaint.setColor(Color.BLACK);
    }

    public void setPointerStyle(XEnum.PointerStyle style) {
        mStyle = style;
    }

    public void setLength(float length) {
        mLength = length;
    }

    public void setPercentage(float percentage) {
        mPercentage = percentage;
    }

    public void setBaseRadius(float radius) {
        mBaseRadius = radius;
    }

    public Paint getPointerPaint() {
        return mPointerPaint;
    }

    public Paint getBaseCirclePaint() {
        return mBaseCirclePaint;
    }

    public void render(Canvas c, float cx, float cy, float r, float start, float sweep) {
        double a = Math.toRadians(start + mPercentage * sweep);
        float cos = (float) Math.cos(a), sin = (float) Math.sin(a), len = r * mLength;
        if (mStyle == XEnum.PointerStyle.TRIANGLE) {
            Path path = new Path();
            path.moveTo(cx - sin * mBaseRadius, cy + cos * mBaseRadius);
            path.lineTo(cx + cos * len, cy + sin * len);
            path.lineTo(cx + sin * mBaseRadius, cy - cos * mBaseRadius);
            path.close();
            mPointerPaint.setStyle(Paint.Style.FILL);
            c.drawPath(path, mPointerPaint);
        } else {
            c.drawLine(cx, cy, cx + cos * len, cy + sin * len, mPointerPaint);
        }
        c.drawCircle(cx, cy, mBaseRadius, mBaseCirclePaint);
    }
}
