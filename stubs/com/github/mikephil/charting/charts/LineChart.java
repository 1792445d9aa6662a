// Stand-in for com.github.mikephil.charting (a modified MPAndroidChart 1.x), written from its callers.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Highlight;

import java.util.ArrayList;

/** One polyline (or smooth curve) per data set, with a circle at each value. */
public class LineChart extends Chart {
    private boolean mFillCircle = true;

    public LineChart(Context context) {
        super(context);
    }

    public void setFillCircle(boolean fill) {
        mFillCircle = fill;
    }

    /** Kept for the callers; this renderer draws one line per data set either way. */
    public void setMoreLine(boolean enabled) {
    }

    @Override
    protected void drawData(Canvas c) {
        float[] r = valueRange();
        drawAxes(c, r[0], r[1]);
        ArrayList<DataSet> sets = mData.getDataSets();
        for (int k = 0; k < sets.size(); k++) {
            LineDataSet d = (LineDataSet) sets.get(k);
            Path path = new Path();
            float px = 0, py = 0;
            boolean first = true;
            for (Entry e : d.getYVals()) {
                float x = xPos(e.getXIndex()), y = yPos(e.getVal());
                // Curves put both control points at the horizontal midpoint between neighbouring
                // values and ignore any intensity, unlike the library, whose cubic lines take a
                // settable cubic intensity from the data set.
                if (first)
                    path.moveTo(x, y);
                else if (d.mDrawCubic)
                    path.cubicTo((px + x) / 2, py, (px + x) / 2, y, x, y);
                else
                    path.lineTo(x, y);
                px = x;
                py = y;
                first = false;
            }
            if (first)
                continue;
            Path fill = new Path(path);
            float base = yPos(Math.max(mYMin, Math.min(0, mYMax)));
            fill.lineTo(px, base);
            fill.lineTo(xPos(d.getYVals().get(0).getXIndex()), base);
            fill.close();
            drawLineSet(c, d, fill, path);
            for (Entry e : d.getYVals()) {
                float x = xPos(e.getXIndex()), y = yPos(e.getVal()), radius = d.mCircleSize * mDp;
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(d.mCircleColor);
                c.drawCircle(x, y, radius, mPaint);
                if (!mFillCircle) {
                    mPaint.setColor(Color.WHITE);
                    c.drawCircle(x, y, radius / 2, mPaint);
                }
                if (mDrawYValues)
                    c.drawText(valueText(e.getVal(), k, e.getXIndex()), x, y - radius - 2 * mDp, mValuePaint);
            }
            if (mHighlight != null && mHighlight.getDataSetIndex() == k) {
                Entry e = d.getEntryForXIndex(mHighlight.getXIndex());
                if (e != null) {
                    mPaint.setColor(d.getHighLightColor());
                    mPaint.setStrokeWidth(mDp);
                    float x = xPos(e.getXIndex()), y = yPos(e.getVal());
                    c.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
                    c.drawLine(mContent.left, y, mContent.right, y, mPaint);
                }
            }
        }
        mPaint.setStrokeWidth(0);
    }

    @Override
    protected float[] position(int xIndex, int dataSetIndex) {
        Entry e = mData.getDataSetByIndex(dataSetIndex).getEntryForXIndex(xIndex);
        return e == null ? null : new float[] { xPos(xIndex), yPos(e.getVal()) };
    }

    /** The x slot under the touch, on the data set whose value there is nearest. */
    @Override
    protected Highlight hitTest(float x, float y) {
        int n = mData.getXVals().size();
        int xIndex = (int) Math.floor((x - mContent.left) / (mContent.width() / n));
        if (xIndex < 0 || xIndex >= n)
            return null;
        int best = 0;
        float dist = Float.MAX_VALUE;
        for (int k = 0; k < mData.getDataSets().size(); k++) {
            Entry e = mData.getDataSetByIndex(k).getEntryForXIndex(xIndex);
            if (e != null && Math.abs(yPos(e.getVal()) - y) < dist) {
                dist = Math.abs(yPos(e.getVal()) - y);
                best = k;
            }
        }
        return new Highlight(xIndex, best);
    }
}
