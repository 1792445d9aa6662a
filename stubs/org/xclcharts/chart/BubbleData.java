// Stand-in for org.xclcharts (a modified XCL-Charts), written from its callers.
package org.xclcharts.chart;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.List;

/** Bubbles: point i at (x[i], y[i]) with colour, label and size i. */
public class BubbleData {
    final String key;
    final List<Double> x, y, sizes;
    final List<Integer> colors;
    final List<String> labels;
    boolean labelVisible = false;
    private final Paint mDotLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BubbleData(String key, List<Double> x, List<Double> y, List<Integer> colors, List<String> labels,
            List<Double> sizes) {
        this.key = key;
        this.x = x;
        this.y = y;
        this.colors = colors;
        this.labels = labels;
        this.sizes = sizes;
        mDotLabelPaint.setColor(Color.BLACK);
    }

    public void setLabelVisible(boolean visible) {
        labelVisible = visible;
    }

    /** The paint of the bubble labels, set to that text size. */
    public Paint getDotLabelPaint(int textSize) {
        mDotLabelPaint.setTextSize(textSize);
        return mDotLabelPaint;
    }

    Paint getDotLabelPaint() {
        return mDotLabelPaint;
    }
}
