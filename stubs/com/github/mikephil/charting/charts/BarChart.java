// Stand-in for com.github.mikephil.charting (a modified MPAndroidChart 1.x), written from its callers.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.Highlight;

import java.util.ArrayList;
import java.util.List;

/** Grouped bars: one bar per data set in each x slot, with horizontal reference lines. */
public class BarChart extends Chart {
    /** When true, x labels that would overlap are left out. */
    public boolean optimize_x_label = true;
    public List<LineInfo> list_y_LineInfo = new ArrayList<LineInfo>();

    public BarChart(Context context) {
        super(context);
    }

    /** Bars have no shadow or arrow in this plain renderer. */
    public void setDrawBarShadow(boolean enabled) {
    }

    public void setDrawHighlightArrow(boolean enabled) {
    }

    @Override
    protected boolean skipOverlappingXLabels() {
        return optimize_x_label;
    }

    private RectF bar(int xIndex, int dataSetIndex, float value) {
        float slot = mContent.width() / mData.getXVals().size();
        float space = slot * ((BarDataSet) mData.getDataSetByIndex(0)).mBarSpace / 100f;
        float w = (slot - space) / mData.getDataSets().size();
        float left = mContent.left + xIndex * slot + space / 2 + dataSetIndex * w;
        return new RectF(left, yPos(Math.max(value, 0)), left + w, yPos(Math.min(value, 0)));
    }

    @Override
    protected void drawData(Canvas c) {
        float[] r = valueRange();
        for (LineInfo l : list_y_LineInfo) {
            r[0] = Math.min(r[0], l.line_value);
            r[1] = Math.max(r[1], l.line_value);
        }
        drawAxes(c, r[0], r[1]);
        mPaint.setStyle(Paint.Style.FILL);
        ArrayList<DataSet> sets = mData.getDataSets();
        for (int k = 0; k < sets.size(); k++) {
            BarDataSet d = (BarDataSet) sets.get(k);
            for (Entry e : d.getYVals()) {
                RectF b = bar(e.getXIndex(), k, e.getVal());
                mPaint.setColor(d.getColor(0));
                c.drawRect(b, mPaint);
                if (mHighlight != null && mHighlight.getXIndex() == e.getXIndex() && mHighlight.getDataSetIndex() == k) {
                    mPaint.setColor(d.getHighLightColor());
                    mPaint.setAlpha(d.mHighLightAlpha);
                    c.drawRect(b, mPaint);
                }
                if (mDrawYValues)
                    c.drawText(valueText(e.getVal(), k, e.getXIndex()), b.centerX(), b.top - 2 * mDp, mValuePaint);
            }
        }
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        for (LineInfo l : list_y_LineInfo) {
            float y = yPos(l.line_value);
            mPaint.setColor(l.line_color);
            mPaint.setStrokeWidth(l.line_width);
            c.drawLine(mContent.left, y, mContent.right, y, mPaint);
            mTextPaint.setColor(l.line_color);
            if (l.line_text != null)
                c.drawText(l.line_text, mContent.right, y - 2 * mDp, mTextPaint);
        }
        mPaint.setStrokeWidth(0);
    }

    @Override
    protected float[] position(int xIndex, int dataSetIndex) {
        Entry e = mData.getDataSetByIndex(dataSetIndex).getEntryForXIndex(xIndex);
        RectF b = bar(xIndex, dataSetIndex, e == null ? 0 : e.getVal());
        return new float[] { b.centerX(), b.top };
    }

    @Override
    protected Highlight hitTest(float x, float y) {
        int n = mData.getXVals().size();
        float slot = mContent.width() / n;
        int xIndex = (int) Math.floor((x - mContent.left) / slot);
        if (xIndex < 0 || xIndex >= n)
            return null;
        float space = slot * ((BarDataSet) mData.getDataSetByIndex(0)).mBarSpace / 100f;
        int sets = mData.getDataSets().size();
        int k = (int) ((x - mContent.left - xIndex * slot - space / 2) / ((slot - space) / sets));
        return new Highlight(xIndex, Math.max(0, Math.min(k, sets - 1)));
    }
}
