// Stand-in for com.github.mikephil.charting (a modified MPAndroidChart 1.x), written from its callers.
package com.github.mikephil.charting.data;

import java.util.ArrayList;

/** Line style (also used by radar sets): widths in dp. */
public class LineDataSet extends DataSet {
    public float mLineWidth = 1f;
    public float mCircleSize = 3f;
    public int mCircleColor = mColors[0];
    public boolean mDrawFilled = false;
    public boolean mDrawCubic = false;
    public int mFillColor = mColors[0];
    public int mFillAlpha = 85;

    public LineDataSet(ArrayList<Entry> yVals, String label) {
        super(yVals, label);
    }

    /**
     * Kept as given, in dp; MPAndroidChart 1.x bounds the line width and converts it, like the
     * circle size, to pixels.
     */
    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public void setCircleSize(float size) {
        mCircleSize = size;
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }

    public void setFillAlpha(int alpha) {
        mFillAlpha = alpha;
    }

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }

    public void setDrawCubic(boolean cubic) {
        mDrawCubic = cubic;
    }

    public void setFillColor(int color) {
        mFillColor = color;
    }
}
