// Stand-in for org.xclcharts (a modified XCL-Charts), written from its callers.
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.xclcharts.renderer.XChart;
import org.xclcharts.renderer.axis.RoundAxis;
import org.xclcharts.renderer.plot.PlotAttrInfo;
import org.xclcharts.renderer.plot.Pointer;

import java.util.ArrayList;
import java.util.List;

/** A dial over a 270 degree arc open at the bottom: its round axes in order, the texts, then the pointer. */
public class DialChart extends XChart {
    private static final float START = 135, SWEEP = 270;
    private final Pointer mPointer = new Pointer();
    private final List<RoundAxis> mAxes = new ArrayList<RoundAxis>();
    private final PlotAttrInfo mAttrInfo = new PlotAttrInfo();
    private boolean mApplyBackground = false;

    /** When true the chart rectangle is first painted white. */
    public void setApplyBackgroundColor(boolean apply) {
        mApplyBackground = apply;
    }

    public Pointer getPointer() {
        return mPointer;
    }

    /** A ring of sectors between two radii (shares of the dial's). */
    public void addStrokeRingAxis(float outerRadius, float innerRadius, List<Float> percentage, List<Integer> colors) {
        mAxes.add(new RoundAxis(outerRadius, innerRadius, percentage, colors, null));
    }

    /** Ticks with labels, evenly spread, inside the radius; coloured by sector. */
    public void addInnerTicksAxis(float radius, List<Float> percentage, List<Integer> colors, List<String> labels) {
        mAxes.add(new RoundAxis(radius, 0, percentage, colors, labels));
    }

    public List<RoundAxis> getPlotAxis() {
        return mAxes;
    }

    public PlotAttrInfo getPlotAttrInfo() {
        return mAttrInfo;
    }

    /** Drops the axes and the texts. */
    public void clearAll() {
        mAxes.clear();
        mAttrInfo.clear();
    }

    @Override
    public void render(Canvas c) {
        if (mApplyBackground) {
            Paint bg = new Paint();
            bg.setColor(Color.WHITE);
            c.drawRect(mLeft, mTop, mLeft + mWidth, mTop + mHeight, bg);
        }
        float cx = mLeft + mWidth / 2, cy = mTop + mHeight / 2, r = Math.min(mWidth, mHeight) / 2 * 0.95f;
        for (RoundAxis axis : mAxes)
            axis.render(c, cx, cy, r, START, SWEEP);
        mAttrInfo.render(c, cx, cy, r);
        mPointer.render(c, cx, cy, r, START, SWEEP);
    }
}
