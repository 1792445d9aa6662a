// Stand-in for com.github.mikephil.charting (a modified MPAndroidChart 1.x), written from its callers.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.utils.Highlight;

import java.util.ArrayList;

/** One spoke per x value, from the top clockwise; one polygon per data set, scaled to the largest value. */
public class RadarChart extends Chart {
    private float mWebLineWidth = 2.5f;
    private float mWebLineWidthInner = 1.5f;
    private int mWebAlpha = 150;
    private int mWebColor = Color.rgb(122, 122, 122);
    private float mRadius, mMax = 1;

    public RadarChart(Context context) {
        super(context);
    }

    public void setWebLineWidth(float width) {
        mWebLineWidth = width;
    }

    public void setWebLineWidthInner(float width) {
        mWebLineWidthInner = width;
    }

    public void setWebAlpha(int alpha) {
        mWebAlpha = alpha;
    }

    public void setWebColor(int color) {
        mWebColor = color;
    }

    private float[] point(int xIndex, float value) {
        double a = Math.toRadians(-90 + 360.0 * xIndex / mData.getXVals().size());
        float r = mRadius * Math.max(0, value) / mMax;
        return new float[] { mContent.centerX() + (float) Math.cos(a) * r, mContent.centerY() + (float) Math.sin(a) * r };
    }

    @Override
    protected void drawData(Canvas c) {
        int n = mData.getXVals().size();
        float[] range = valueRange();
        mMax = range[1] > 0 ? range[1] : 1;
        mTextPaint.setTypeface(mXLabels.typeface);
        mTextPaint.setColor(mXLabels.textColor);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        float th = mTextPaint.getTextSize();
        mRadius = Math.min(mContent.width(), mContent.height()) / 2 - (mDrawXLabels ? 2 * th : 0);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mWebColor);
        mPaint.setAlpha(mWebAlpha);
        mPaint.setStrokeWidth(mWebLineWidth * mDp);
        for (int i = 0; i < n; i++) {
            float[] p = point(i, mMax);
            c.drawLine(mContent.centerX(), mContent.centerY(), p[0], p[1], mPaint);
        }
        mPaint.setStrokeWidth(mWebLineWidthInner * mDp);
        // There are always five inner rings, at fifths of the largest value, unlike the library,
        // which draws one ring per y-axis label entry.
        for (int ring = 1; ring <= 5; ring++) {
            for (int i = 0; i < n; i++) {
                float[] a = point(i, mMax * ring / 5), b = point((i + 1) % n, mMax * ring / 5);
                c.drawLine(a[0], a[1], b[0], b[1], mPaint);
            }
        }
        ArrayList<DataSet> sets = mData.getDataSets();
        for (int k = 0; k < sets.size(); k++) {
            RadarDataSet d = (RadarDataSet) sets.get(k);
            Path path = new Path();
            for (Entry e : d.getYVals()) {
                float[] p = point(e.getXIndex(), e.getVal());
                if (path.isEmpty())
                    path.moveTo(p[0], p[1]);
                else
                    path.lineTo(p[0], p[1]);
            }
            path.close();
            drawLineSet(c, d, path, path);
            for (Entry e : d.getYVals()) {
                float[] p = point(e.getXIndex(), e.getVal());
                if (mDrawYValues)
                    c.drawText(valueText(e.getVal(), k, e.getXIndex()), p[0], p[1] - 2 * mDp, mValuePaint);
                if (mHighlight != null && mHighlight.getDataSetIndex() == k && mHighlight.getXIndex() == e.getXIndex()) {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(d.getHighLightColor());
                    c.drawCircle(p[0], p[1], 4 * mDp, mPaint);
                    mPaint.setStyle(Paint.Style.STROKE);
                }
            }
        }
        mPaint.setStrokeWidth(0);
        if (mDrawXLabels) {
            for (int i = 0; i < n; i++) {
                float[] p = point(i, mMax * (mRadius + th) / mRadius);
                c.drawText(mData.getXVals().get(i), p[0], p[1] + th / 3, mTextPaint);
            }
        }
    }

    @Override
    protected float[] position(int xIndex, int dataSetIndex) {
        Entry e = mData.getDataSetByIndex(dataSetIndex).getEntryForXIndex(xIndex);
        return e == null ? null : point(xIndex, e.getVal());
    }

    /** The spoke nearest the touch, on the first data set. */
    @Override
    protected Highlight hitTest(float x, float y) {
        int n = mData.getXVals().size();
        double a = Math.toDegrees(Math.atan2(y - mContent.centerY(), x - mContent.centerX())) + 90;
        int i = (int) Math.round((a + 360) % 360 / (360.0 / n)) % n;
        return new Highlight(i, 0);
    }
}
