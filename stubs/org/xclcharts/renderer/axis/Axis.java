// Stand-in for org.xclcharts (a modified XCL-Charts), written from its callers.
package org.xclcharts.renderer.axis;

import android.graphics.Color;
import android.graphics.Paint;

/** A straight axis: its range, its step and the paint of its line. */
public class Axis {
    public double min, max = 1, steps;
    private final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Axis() {
        mAxisPaint.setColor(Color.BLACK);
    }

    public void setAxisMax(double max) {
        this.max = max;
    }

    public void setAxisMin(double min) {
        this.min = min;
    }

    public void setAxisSteps(double steps) {
        this.steps = steps;
    }

    public Paint getAxisPaint() {
        return mAxisPaint;
    }
}
