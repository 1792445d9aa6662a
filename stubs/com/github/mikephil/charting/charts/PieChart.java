// Stand-in for com.github.mikephil.charting (a modified MPAndroidChart 1.x), written from its callers.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.OnDrawPieInfo;
import com.github.mikephil.charting.utils.Highlight;

import java.util.ArrayList;

/**
 * Slices of the first data set, clockwise from the rotation angle; the highlighted slice is pulled
 * out and, when info is on, the picture from OnDrawPieInfo is drawn over it.
 */
public class PieChart extends Chart {
    /** The total the ratios are taken of (the owner sums the values into it); 0: the slices' sum. */
    public double count_value = 0;
    private boolean mDrawHole = true;
    private boolean mDrawXValues = true;
    private boolean mIsValue = true;
    private boolean mIsInfo = false;
    private boolean mUsePercent = false;
    private float mRotation = 270;
    private OnDrawPieInfo mInfo;
    /** Start angle of each slice, and the end of the last; set on each draw. */
    private float[] mAngles = new float[0];
    private float mRadius;
    private Highlight mInfoFor;
    private Bitmap mInfoBitmap;

    public PieChart(Context context) {
        super(context);
        mValuePaint.setColor(Color.WHITE);
    }

    /** No centre text is drawn by this renderer. */
    public void setCenterTextTypeface(Typeface tf) {
    }

    public void setDrawCenterText(boolean enabled) {
    }

    /** Touch selects a slice but does not turn the pie. */
    public void setRotationEnabled(boolean enabled) {
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setDrawXValues(boolean enabled) {
        mDrawXValues = enabled;
    }

    /** Whether the value labels are drawn on the slices. */
    public void setIsvalue(boolean enabled) {
        mIsValue = enabled;
    }

    /** Whether the OnDrawPieInfo picture is drawn over the highlighted slice. */
    public void setIsinfo(boolean enabled) {
        mIsInfo = enabled;
    }

    public void setInfo(OnDrawPieInfo info) {
        mInfo = info;
    }

    public void setRotationAngle(float angle) {
        mRotation = angle;
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercent = enabled;
    }

    private String percentText(float percent) {
        if (mValueFormatter == null)
            return percent + " %";
        String s = mValueFormatter.getFormattedValue(percent);
        return mValueFormatter.isFormatePercentage() ? s : s + " %";
    }

    private float mid(int i) {
        return (float) Math.toRadians((mAngles[i] + mAngles[i + 1]) / 2);
    }

    @Override
    protected void drawData(Canvas c) {
        DataSet d = mData.getDataSetByIndex(0);
        ArrayList<? extends Entry> es = d.getYVals();
        float total = 0;
        for (Entry e : es)
            total += Math.abs(e.getVal());
        mAngles = new float[es.size() + 1];
        mAngles[0] = mRotation;
        for (int i = 0; i < es.size(); i++)
            mAngles[i + 1] = mAngles[i] + (total == 0 ? 0 : Math.abs(es.get(i).getVal()) / total * 360f);
        float shift = 8 * mDp;
        mRadius = Math.min(mContent.width(), mContent.height()) / 2 - shift;
        float cx = mContent.centerX(), cy = mContent.centerY();
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < es.size(); i++) {
            float s = mHighlight != null && mHighlight.getXIndex() == es.get(i).getXIndex() ? shift : 0;
            float ox = (float) Math.cos(mid(i)) * s, oy = (float) Math.sin(mid(i)) * s;
            mPaint.setColor(d.getColor(es.get(i).getXIndex()));
            c.drawArc(new RectF(cx - mRadius + ox, cy - mRadius + oy, cx + mRadius + ox, cy + mRadius + oy),
                    mAngles[i], mAngles[i + 1] - mAngles[i], true, mPaint);
        }
        if (mDrawHole) {
            mPaint.setColor(Color.WHITE);
            c.drawCircle(cx, cy, mRadius / 2, mPaint);
        }
        for (int i = 0; i < es.size(); i++) {
            Entry e = es.get(i);
            float[] p = position(e.getXIndex(), 0);
            float y = p[1];
            if (mDrawXValues && e.getXIndex() < mData.getXVals().size()) {
                c.drawText(mData.getXVals().get(e.getXIndex()), p[0], y, mValuePaint);
                y += mValuePaint.getTextSize();
            }
            if (mDrawYValues && mIsValue)
                c.drawText(mUsePercent ? percentText(total == 0 ? 0 : Math.abs(e.getVal()) / total * 100)
                        : valueText(e.getVal(), 0, e.getXIndex()), p[0], y, mValuePaint);
        }
        Highlight h = mHighlight;
        if (!mIsInfo || mInfo == null || h == null || h.getXIndex() < 0 || h.getXIndex() >= mData.getXVals().size())
            return;
        Entry e = d.getEntryForXIndex(h.getXIndex());
        if (e == null)
            return;
        // Asked once per highlight, on the first draw after it.
        if (h != mInfoFor) {
            float base = count_value != 0 ? (float) count_value : total;
            mInfoFor = h;
            mInfoBitmap = mInfo.drawPieInfo(mData.getXVals().get(h.getXIndex()), String.valueOf(e.getVal()),
                    percentText(base == 0 ? 0 : e.getVal() / base * 100));
        }
        Bitmap b = mInfoBitmap;
        if (b == null || b.isRecycled())
            return;
        float[] p = position(h.getXIndex(), 0);
        float x = Math.max(0, Math.min(p[0] - b.getWidth() / 2f, getWidth() - b.getWidth()));
        float y = Math.max(0, Math.min(p[1] - b.getHeight(), getHeight() - b.getHeight()));
        c.drawBitmap(b, x, y, null);
    }

    /** The label point of the slice at that x index. */
    @Override
    protected float[] position(int xIndex, int dataSetIndex) {
        ArrayList<? extends Entry> es = mData.getDataSetByIndex(0).getYVals();
        for (int i = 0; i < es.size() && i + 1 < mAngles.length; i++)
            if (es.get(i).getXIndex() == xIndex) {
                float r = mRadius * (mDrawHole ? 0.75f : 0.65f);
                return new float[] { mContent.centerX() + (float) Math.cos(mid(i)) * r,
                        mContent.centerY() + (float) Math.sin(mid(i)) * r };
            }
        return null;
    }

    @Override
    protected Highlight hitTest(float x, float y) {
        float dx = x - mContent.centerX(), dy = y - mContent.centerY();
        if (Math.hypot(dx, dy) > mRadius)
            return null;
        float a = (float) Math.toDegrees(Math.atan2(dy, dx));
        a = ((a - mRotation) % 360 + 360) % 360 + mRotation;
        ArrayList<? extends Entry> es = mData.getDataSetByIndex(0).getYVals();
        for (int i = 0; i < es.size() && i + 1 < mAngles.length; i++)
            if (a >= mAngles[i] && a < mAngles[i + 1])
                return new Highlight(es.get(i).getXIndex(), 0);
        return null;
    }
}
