// Stand-in for com.github.mikephil.charting (a modified MPAndroidChart 1.x), written from its callers.
package com.github.mikephil.charting.charts;

/** A horizontal reference line at a y value. */
public class LineInfo {
    public int line_color;
    public String line_text;
    public float line_width;
    public float line_value;
}
