// Stand-in for org.xclcharts (a modified XCL-Charts), written from its callers.
package org.xclcharts.renderer;

import android.graphics.Canvas;
import android.graphics.RectF;

/** A chart drawn into a rectangle of a canvas, less its padding. */
public abstract class XChart {
    protected float mLeft, mTop, mWidth, mHeight;
    protected float mPadLeft, mPadTop, mPadRight, mPadBottom;

    public void setChartRect(float left, float top, float width, float height) {
        mLeft = left;
        mTop = top;
        mWidth = width;
        mHeight = height;
    }

    public void setChartRange(float width, float height) {
        setChartRect(0, 0, width, height);
    }

    public void setPadding(float left, float top, float right, float bottom) {
        mPadLeft = left;
        mPadTop = top;
        mPadRight = right;
        mPadBottom = bottom;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getBottom() {
        return mTop + mHeight;
    }

    /** The plot area: the chart rectangle less the padding. */
    protected RectF plotArea() {
        return new RectF(mLeft + mPadLeft, mTop + mPadTop, mLeft + mWidth - mPadRight, mTop + mHeight - mPadBottom);
    }

    public abstract void render(Canvas canvas);

    /** A tap at (x, y); true when the chart changed and must be redrawn. */
    public boolean click(float x, float y) {
        return false;
    }
}
