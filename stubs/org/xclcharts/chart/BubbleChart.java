// Stand-in for org.xclcharts (a modified XCL-Charts), written from its callers.
package org.xclcharts.chart;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.renderer.XChart;
import org.xclcharts.renderer.axis.Axis;

import java.util.ArrayList;
import java.util.List;

/**
 * Bubbles on a category (x) and a data (y) axis. The axis labels are given: label k stands at
 * min + (k - 1) * step (label 0 is below the axis and not drawn); the y step is the data axis
 * step, the x step spreads the labels over the category axis. Reference lines run across at
 * their values.
 */
public class BubbleChart extends XChart {
    public List<String> xlables = new ArrayList<String>();
    public List<String> ylables = new ArrayList<String>();
    public List<LineInfo> list_x_LineInfo = new ArrayList<LineInfo>();
    public List<LineInfo> list_y_LineInfo = new ArrayList<LineInfo>();
    /** Axis titles. */
    public String xcontent;
    public String ycontent;

    private final Axis mDataAxis = new Axis();
    private final Axis mCategoryAxis = new Axis();
    private float mMaxSize, mMinSize, mScaleMax = 60, mScaleMin = 20;
    private IFormatterTextCallBack mLabelFormatter;
    private List<BubbleData> mData = new ArrayList<BubbleData>();
    private boolean mListenClick, mShowFocus, mTopAxis = true, mRightAxis = true;
    private int mClickRange, mBorderWidth = 1;
    private BubbleData mFocusData;
    private int mFocusIndex = -1;
    private RectF mPlot = new RectF();
    private final float mDp = Resources.getSystem().getDisplayMetrics().density;

    public Axis getDataAxis() {
        return mDataAxis;
    }

    public Axis getCategoryAxis() {
        return mCategoryAxis;
    }

    public void setCategoryAxisMax(double max) {
        mCategoryAxis.setAxisMax(max);
    }

    public void setCategoryAxisMin(double min) {
        mCategoryAxis.setAxisMin(min);
    }

    /** The data sizes that get the largest and smallest bubbles. */
    public void setBubbleMaxSize(float size) {
        mMaxSize = size;
    }

    public void setBubbleMinSize(float size) {
        mMinSize = size;
    }

    /** The diameters, in pixels, of the largest and smallest bubbles. */
    public void setBubbleScaleMax(float scale) {
        mScaleMax = scale;
    }

    public void setBubbleScaleMin(float scale) {
        mScaleMin = scale;
    }

    public void setDotLabelFormatter(IFormatterTextCallBack formatter) {
        mLabelFormatter = formatter;
    }

    public void setDataSource(List<BubbleData> data) {
        mData = data;
        mFocusData = null;
    }

    /** Taps select the bubble under them. */
    public void ActiveListenItemClick() {
        mListenClick = true;
    }

    /** Extra pixels around a bubble that still count as a tap on it. */
    public void extPointClickRange(int range) {
        mClickRange = range;
    }

    /** The tapped bubble gets a ring. */
    public void showClikedFocus() {
        mShowFocus = true;
    }

    /** Nothing zooms or pans in this renderer. */
    public void disableScale() {
    }

    /**
     * This and disableScale have empty bodies; in XCL-Charts these calls switch off the touch
     * panning and zooming that its charts otherwise allow.
     */
    public void disablePanMode() {
    }

    public void setBorderWidth(int width) {
        mBorderWidth = width;
    }

    public void setTopAxisVisible(boolean visible) {
        mTopAxis = visible;
    }

    public void setRightAxisVisible(boolean visible) {
        mRightAxis = visible;
    }

    public void destroy() {
        xlables.clear();
        ylables.clear();
        list_x_LineInfo.clear();
        list_y_LineInfo.clear();
        mData = new ArrayList<BubbleData>();
        mFocusData = null;
    }

    private float xPos(double v) {
        double range = mCategoryAxis.max - mCategoryAxis.min;
        return mPlot.left + (range == 0 ? 0 : (float) ((v - mCategoryAxis.min) / range) * mPlot.width());
    }

    private float yPos(double v) {
        double range = mDataAxis.max - mDataAxis.min;
        return mPlot.bottom - (range == 0 ? 0 : (float) ((v - mDataAxis.min) / range) * mPlot.height());
    }

    private float radius(BubbleData d, int i) {
        double size = i < d.sizes.size() ? d.sizes.get(i) : mMinSize;
        float t = mMaxSize == mMinSize ? 0 : (float) ((size - mMinSize) / (mMaxSize - mMinSize));
        return (mScaleMin + Math.max(0, Math.min(1, t)) * (mScaleMax - mScaleMin)) / 2;
    }

    @Override
    public void render(Canvas c) {
        mPlot = plotArea();
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setTextSize(9 * mDp);
        Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (mBorderWidth > 0) {
            line.setStyle(Paint.Style.STROKE);
            line.setStrokeWidth(mBorderWidth);
            c.drawRect(mLeft, mTop, mLeft + mWidth, mTop + mHeight, line);
        }
        Paint yAxis = mDataAxis.getAxisPaint(), xAxis = mCategoryAxis.getAxisPaint();
        c.drawLine(mPlot.left, mPlot.top, mPlot.left, mPlot.bottom, yAxis);
        c.drawLine(mPlot.left, mPlot.bottom, mPlot.right, mPlot.bottom, xAxis);
        if (mRightAxis)
            c.drawLine(mPlot.right, mPlot.top, mPlot.right, mPlot.bottom, yAxis);
        if (mTopAxis)
            c.drawLine(mPlot.left, mPlot.top, mPlot.right, mPlot.top, xAxis);
        text.setTextAlign(Paint.Align.RIGHT);
        for (int k = 1; k < ylables.size(); k++) {
            double v = mDataAxis.min + (k - 1) * mDataAxis.steps;
            if (v <= mDataAxis.max)
                c.drawText(ylables.get(k), mPlot.left - 4 * mDp, yPos(v) + 3 * mDp, text);
        }
        text.setTextAlign(Paint.Align.CENTER);
        double xStep = xlables.size() > 1 ? (mCategoryAxis.max - mCategoryAxis.min) / (xlables.size() - 1) : 0;
        for (int k = 1; k < xlables.size(); k++) {
            double v = mCategoryAxis.min + (k - 1) * xStep;
            c.drawText(xlables.get(k), xPos(v), mPlot.bottom + 12 * mDp, text);
        }
        if (xcontent != null)
            c.drawText(xcontent, mPlot.centerX(), mPlot.bottom + 26 * mDp, text);
        text.setTextAlign(Paint.Align.LEFT);
        if (ycontent != null)
            c.drawText(ycontent, mLeft + 4 * mDp, mPlot.top - 8 * mDp, text);
        for (BubbleData d : mData) {
            Paint label = d.getDotLabelPaint();
            for (int i = 0; i < d.x.size() && i < d.y.size(); i++) {
                float x = xPos(d.x.get(i)), y = yPos(d.y.get(i)), r = radius(d, i);
                line.setStyle(Paint.Style.FILL);
                line.setColor(i < d.colors.size() ? d.colors.get(i) : Color.argb(125, 50, 143, 222));
                c.drawCircle(x, y, r, line);
                if (mShowFocus && d == mFocusData && i == mFocusIndex) {
                    line.setStyle(Paint.Style.STROKE);
                    line.setStrokeWidth(2 * mDp);
                    c.drawCircle(x, y, r + 3 * mDp, line);
                    line.setStrokeWidth(0);
                }
                if (d.labelVisible && i < d.labels.size()) {
                    String s = mLabelFormatter == null ? d.labels.get(i) : mLabelFormatter.textFormatter(d.labels.get(i));
                    c.drawText(s, x, y + label.getTextSize() / 3, label);
                }
            }
        }
        for (LineInfo l : list_x_LineInfo) {
            float x = xPos(l.line_value);
            drawReference(c, l, x, mPlot.top, x, mPlot.bottom, x, mPlot.top - 2 * mDp);
        }
        for (LineInfo l : list_y_LineInfo) {
            float y = yPos(l.line_value);
            drawReference(c, l, mPlot.left, y, mPlot.right, y, mPlot.right, y - 2 * mDp);
        }
    }

    private void drawReference(Canvas c, LineInfo l, float x0, float y0, float x1, float y1, float tx, float ty) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(l.line_color);
        p.setStrokeWidth(l.line_width);
        c.drawLine(x0, y0, x1, y1, p);
        if (l.line_text != null) {
            p.setTextSize(9 * mDp);
            p.setTextAlign(Paint.Align.RIGHT);
            c.drawText(l.line_text, tx, ty, p);
        }
    }

    /** Selects the last-drawn bubble under the tap. */
    @Override
    public boolean click(float x, float y) {
        if (!mListenClick)
            return false;
        mFocusData = null;
        mFocusIndex = -1;
        for (BubbleData d : mData)
            for (int i = 0; i < d.x.size() && i < d.y.size(); i++)
                if (Math.hypot(x - xPos(d.x.get(i)), y - yPos(d.y.get(i))) <= radius(d, i) + mClickRange) {
                    mFocusData = d;
                    mFocusIndex = i;
                }
        return mShowFocus;
    }
}
