// Stand-in for com.github.mikephil.charting (a modified MPAndroidChart 1.x), written from its callers.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Highlight;
import com.github.mikephil.charting.utils.Legend;
import com.github.mikephil.charting.utils.MarkerView;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * A plain chart View: keeps the data it is handed and draws it without animation. The subclass
 * draws the values into mContent; this class draws the legend, the description, the x/y axes of
 * bar and line charts, and the marker over the highlighted value. A tap highlights the value under
 * it.
 */
public abstract class Chart extends View {

    /** Lets the owner format a value label (row = data set index, column = x index). */
    public interface ChartCallBack {
        String formate_value(float value, int row, int column);
    }

    public ChartCallBack callback;

    protected ChartData mData;
    protected Highlight mHighlight;
    protected MarkerView mMarkerView;
    protected ValueFormatter mValueFormatter;
    protected String mDescription = "";
    protected boolean mDrawYValues = true;
    protected boolean mDrawXLabels = true;
    protected boolean mDrawVerticalGrid = true;
    protected boolean mDrawGridBackground = true;
    protected final Legend mLegend = new Legend();
    protected final XLabels mXLabels = new XLabels();
    protected final YLabels mYLabels = new YLabels();
    protected final float mDp;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mGridPaint = new Paint();
    /** Where the values go, set on each draw. */
    protected final RectF mContent = new RectF();
    /** The y axis range of bar and line charts, set by drawAxes. */
    protected float mYMin, mYMax;

    public Chart(Context context) {
        super(context);
        mDp = getResources().getDisplayMetrics().density;
        mValuePaint.setTextSize(9 * mDp);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(10 * mDp);
        mGridPaint.setColor(Color.GRAY);
        mGridPaint.setStyle(Paint.Style.STROKE);
    }

    /** Draws the data sets into mContent. */
    protected abstract void drawData(Canvas c);

    /** The point of a value, where the marker is drawn; null if there is none. */
    protected abstract float[] position(int xIndex, int dataSetIndex);

    /** The value at a touched point, or null. */
    protected abstract Highlight hitTest(float x, float y);

    public void setDescription(String desc) {
        mDescription = desc;
    }

    public void setValueTypeface(Typeface tf) {
        mValuePaint.setTypeface(tf);
    }

    public void setValueTextColor(int color) {
        mValuePaint.setColor(color);
    }

    public void setValueFormatter(ValueFormatter f) {
        mValueFormatter = f;
    }

    public void setDrawYValues(boolean enabled) {
        mDrawYValues = enabled;
    }

    public void setDrawXLabels(boolean enabled) {
        mDrawXLabels = enabled;
    }

    public void setDrawVerticalGrid(boolean enabled) {
        mDrawVerticalGrid = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setGridColor(int color) {
        mGridPaint.setColor(color);
    }

    public void setData(ChartData data) {
        mData = data;
        mHighlight = null;
    }

    /** The first of them is highlighted; null clears. */
    public void highlightValues(Highlight[] highs) {
        mHighlight = highs == null || highs.length == 0 ? null : highs[0];
    }

    public void highlightTouch(Highlight high) {
        mHighlight = high;
    }

    public void setMarkerView(MarkerView v) {
        mMarkerView = v;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XLabels getXLabels() {
        return mXLabels;
    }

    public YLabels getYLabels() {
        return mYLabels;
    }

    /** Drawn at once: there is no animation. */
    public void animateX(int durationMillis) {
    }

    public void animateY(int durationMillis) {
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
    }

    public void clear() {
        mData = null;
        mHighlight = null;
        invalidate();
    }

    public void destroy() {
        clear();
        mMarkerView = null;
        callback = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mData == null)
            return super.onTouchEvent(e);
        if (e.getAction() == MotionEvent.ACTION_UP) {
            Highlight h = hitTest(e.getX(), e.getY());
            if (h != null) {
                mHighlight = h;
                invalidate();
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas c) {
        if (mData == null || mData.getXVals().isEmpty() || mData.getDataSets().isEmpty())
            return;
        float pad = 8 * mDp;
        mContent.set(pad, pad, getWidth() - pad, getHeight() - pad);
        if (mDescription != null && mDescription.length() > 0) {
            mTextPaint.setColor(Color.BLACK);
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            c.drawText(mDescription, mContent.right, mContent.bottom, mTextPaint);
            mContent.bottom -= mTextPaint.getTextSize() + 4 * mDp;
        }
        drawLegend(c);
        drawData(c);
        drawMarker(c);
    }

    /** The label of a value: through the callback, else the formatter, else plain. */
    protected String valueText(float value, int dataSetIndex, int xIndex) {
        if (callback != null)
            return callback.formate_value(value, dataSetIndex, xIndex);
        if (mValueFormatter != null)
            return mValueFormatter.getFormattedValue(value);
        return String.valueOf(value);
    }

    /** The [min, max] of all values, always spanning 0. */
    protected float[] valueRange() {
        float lo = 0, hi = 0;
        for (DataSet d : mData.getDataSets())
            for (Entry e : d.getYVals()) {
                lo = Math.min(lo, e.getVal());
                hi = Math.max(hi, e.getVal());
            }
        return new float[] { lo, hi };
    }

    /** The centre x of an x index's slot (bar and line charts). */
    protected float xPos(int xIndex) {
        return mContent.left + (xIndex + 0.5f) * mContent.width() / mData.getXVals().size();
    }

    protected float yPos(float value) {
        return mContent.bottom - (value - mYMin) / (mYMax - mYMin) * mContent.height();
    }

    /**
     * Bar and line charts: rounds [lo, hi] out to about five steps, then draws the y labels, the
     * grid and the x labels, leaving mContent as the plot area.
     */
    protected void drawAxes(Canvas c, float lo, float hi) {
        float step = Utils.roundToNextSignificant((hi - lo) / 5);
        if (!(step > 0))
            step = 1;
        mYMin = (float) Math.floor(lo / step) * step;
        mYMax = (float) Math.ceil(hi / step) * step;
        if (mYMax <= mYMin)
            mYMax = mYMin + step;
        DecimalFormat df = new DecimalFormat("#,##0.##");
        mTextPaint.setTypeface(mYLabels.typeface);
        mTextPaint.setColor(mYLabels.textColor);
        float labelWidth = 0;
        for (float v = mYMin; v <= mYMax + step / 2; v += step)
            labelWidth = Math.max(labelWidth, mTextPaint.measureText(df.format(v)));
        float textHeight = mTextPaint.getTextSize();
        mContent.left += labelWidth + 4 * mDp;
        mContent.top += textHeight / 2;
        boolean xTop = mXLabels.position == XLabels.XLabelPosition.TOP;
        if (mDrawXLabels) {
            if (xTop)
                mContent.top += textHeight + 4 * mDp;
            else
                mContent.bottom -= textHeight + 4 * mDp;
        }
        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(240, 240, 240));
            c.drawRect(mContent, mPaint);
        }
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        for (float v = mYMin; v <= mYMax + step / 2; v += step) {
            float y = yPos(v);
            c.drawLine(mContent.left, y, mContent.right, y, mGridPaint);
            c.drawText(df.format(v), mContent.left - 4 * mDp, y + textHeight / 3, mTextPaint);
        }
        ArrayList<String> xVals = mData.getXVals();
        if (mDrawVerticalGrid)
            for (int i = 0; i < xVals.size(); i++)
                c.drawLine(xPos(i), mContent.top, xPos(i), mContent.bottom, mGridPaint);
        if (!mDrawXLabels)
            return;
        mTextPaint.setTypeface(mXLabels.typeface);
        mTextPaint.setColor(mXLabels.textColor);
        mTextPaint.setTextAlign(mXLabels.centerXLabelText ? Paint.Align.CENTER : Paint.Align.LEFT);
        float y = xTop ? mContent.top - 4 * mDp : mContent.bottom + textHeight + 2 * mDp;
        float end = -Float.MAX_VALUE;
        for (int i = 0; i < xVals.size(); i++) {
            String s = xVals.get(i);
            float w = mTextPaint.measureText(s);
            float x = xPos(i);
            float start = mXLabels.centerXLabelText ? x - w / 2 : x;
            // Labels that would overlap the previous one are left out.
            if (skipOverlappingXLabels() && start < end)
                continue;
            c.drawText(s, x, y, mTextPaint);
            end = start + w + 2 * mDp;
        }
    }

    protected boolean skipOverlappingXLabels() {
        return true;
    }

    /** A line or radar set: fills area if the set is filled, then strokes line. */
    void drawLineSet(Canvas c, LineDataSet d, Path area, Path line) {
        if (d.mDrawFilled) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(d.mFillColor);
            mPaint.setAlpha(d.mFillAlpha);
            c.drawPath(area, mPaint);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(d.getColor(0));
        mPaint.setStrokeWidth(d.mLineWidth * mDp);
        c.drawPath(line, mPaint);
    }

    /** One entry per data set, or per x value for a pie. */
    private void drawLegend(Canvas c) {
        boolean byX = this instanceof PieChart;
        int n = byX ? mData.getXVals().size() : mData.getDataSets().size();
        mTextPaint.setTypeface(mLegend.typeface);
        mTextPaint.setColor(mLegend.textColor);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        float th = mTextPaint.getTextSize(), form = th * 0.8f;
        float dx = mLegend.xEntrySpace * mDp, dy = mLegend.yEntrySpace * mDp;
        String[] labels = new String[n];
        float widest = 0;
        for (int i = 0; i < n; i++) {
            String s = byX ? mData.getXVals().get(i) : mData.getDataSetByIndex(i).getLabel();
            labels[i] = s == null ? "" : s;
            widest = Math.max(widest, form + 4 * mDp + mTextPaint.measureText(labels[i]));
        }
        boolean right = mLegend.position == Legend.LegendPosition.RIGHT_OF_CHART;
        float x0 = right ? mContent.right - widest : mContent.left;
        float x = x0, y = mContent.top, bottom = y;
        if (!right) {
            // Counts the rows first, then draws them along the bottom.
            int rows = 1;
            for (int i = 0; i < n; i++) {
                float w = form + 4 * mDp + mTextPaint.measureText(labels[i]);
                if (x > x0 && x + w > mContent.right) {
                    rows++;
                    x = x0;
                }
                x += w + dx;
            }
            y = mContent.bottom - rows * (th + dy) + dy;
            bottom = y;
            x = x0;
        }
        for (int i = 0; i < n; i++) {
            float w = form + 4 * mDp + mTextPaint.measureText(labels[i]);
            if (!right && x > x0 && x + w > mContent.right) {
                x = x0;
                y += th + dy;
            }
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(byX ? mData.getDataSetByIndex(0).getColor(i) : mData.getDataSetByIndex(i).getColor(0));
            if (mLegend.form == Legend.LegendForm.SQUARE)
                c.drawRect(x, y + (th - form) / 2, x + form, y + (th + form) / 2, mPaint);
            else
                c.drawCircle(x + form / 2, y + th / 2, form / 2, mPaint);
            c.drawText(labels[i], x + form + 4 * mDp, y + th * 0.85f, mTextPaint);
            if (right)
                y += th + dy;
            else
                x += w + dx;
        }
        if (right)
            mContent.right = x0 - dx;
        else
            mContent.bottom = bottom - dy;
    }

    /** Refreshes the marker for the highlighted value and draws it above that value's point. */
    private void drawMarker(Canvas c) {
        Highlight h = mHighlight;
        if (mMarkerView == null || h == null || h.getXIndex() < 0 || h.getXIndex() >= mData.getXVals().size()
                || h.getDataSetIndex() < 0 || h.getDataSetIndex() >= mData.getDataSets().size())
            return;
        float[] p = position(h.getXIndex(), h.getDataSetIndex());
        if (p == null)
            return;
        mMarkerView.refreshContent(mData, h.getXIndex(), h.getDataSetIndex());
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mMarkerView.measure(unspecified, unspecified);
        int w = mMarkerView.getMeasuredWidth(), ht = mMarkerView.getMeasuredHeight();
        mMarkerView.layout(0, 0, w, ht);
        float x = Math.max(0, Math.min(p[0] - w / 2f, getWidth() - w));
        float y = Math.max(0, Math.min(p[1] - ht, getHeight() - ht));
        c.save();
        c.translate(x, y);
        mMarkerView.draw(c);
        c.restore();
    }
}
