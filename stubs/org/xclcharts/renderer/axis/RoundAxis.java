// Stand-in for org.xclcharts (a modified XCL-Charts), written from its callers.
package org.xclcharts.renderer.axis;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.List;

/**
 * A round axis of a dial: either a ring of coloured sectors between two radii, or ticks with
 * labels inside one radius, coloured by the sector they fall in. Radii are shares of the dial's.
 */
public class RoundAxis {
    private final float mOuter, mInner;
    private final List<Float> mPercentage;
    private final List<Integer> mColors;
    /** Null for a ring. */
    private final List<String> mLabels;
    private boolean mAxisLineVisible = true;
    private final Paint mFillAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundAxis(float outer, float inner, List<Float> percentage, List<Integer> colors, List<String> labels) {
        mOuter = outer;
        mInner = inner;
        mPercentage = percentage;
        mColors = colors;
        mLabels = labels;
        mFillAxisPaint.setColor(Color.TRANSPARENT);
    }

    public void setAxisLineVisible(boolean visible) {
        mAxisLineVisible = visible;
    }

    /** Fills the disc inside a ring. */
    public Paint getFillAxisPaint() {
        return mFillAxisPaint;
    }

    private int colorAt(float share) {
        float end = 0;
        for (int i = 0; i < mPercentage.size() && i < mColors.size(); i++) {
            end += mPercentage.get(i);
            if (share <= end + 1e-4f)
                return mColors.get(i);
        }
        return mColors.isEmpty() ? Color.GRAY : mColors.get(mColors.size() - 1);
    }

    /** Draws over the arc from start, sweep degrees long, of a dial of radius r at (cx, cy). */
    public void render(Canvas c, float cx, float cy, float r, float start, float sweep) {
        float dp = Resources.getSystem().getDisplayMetrics().density;
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.STROKE);
        if (mLabels == null) {
            float mid = r * (mOuter + mInner) / 2;
            p.setStrokeWidth(r * (mOuter - mInner));
            RectF oval = new RectF(cx - mid, cy - mid, cx + mid, cy + mid);
            float a = start;
            for (int i = 0; i < mPercentage.size() && i < mColors.size(); i++) {
                p.setColor(mColors.get(i));
                c.drawArc(oval, a, mPercentage.get(i) * sweep, false, p);
                a += mPercentage.get(i) * sweep;
            }
            c.drawCircle(cx, cy, r * mInner, mFillAxisPaint);
        } else {
            int n = mLabels.size();
            Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
            text.setTextSize(9 * dp);
            text.setTextAlign(Paint.Align.CENTER);
            p.setStrokeWidth(dp);
            for (int i = 0; i < n; i++) {
                float share = n == 1 ? 0 : (float) i / (n - 1);
                double a = Math.toRadians(start + share * sweep);
                float cos = (float) Math.cos(a), sin = (float) Math.sin(a);
                boolean labelled = mLabels.get(i).length() > 0;
                float len = (labelled ? 8 : 4) * dp, out = r * mOuter;
                p.setColor(colorAt(share));
                c.drawLine(cx + cos * out, cy + sin * out, cx + cos * (out - len), cy + sin * (out - len), p);
                if (labelled) {
                    text.setColor(p.getColor());
                    float lr = out - len - 10 * dp;
                    c.drawText(mLabels.get(i), cx + cos * lr, cy + sin * lr + 3 * dp, text);
                }
            }
        }
        if (mAxisLineVisible) {
            p.setColor(Color.GRAY);
            p.setStrokeWidth(dp);
            float out = r * mOuter;
            c.drawArc(new RectF(cx - out, cy - out, cx + out, cy + out), start, sweep, false, p);
        }
    }
}
