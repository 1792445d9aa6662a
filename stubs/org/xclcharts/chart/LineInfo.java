// Stand-in for org.xclcharts (a modified XCL-Charts), written from its callers.
package org.xclcharts.chart;

/** A reference line at an axis value. */
public class LineInfo {
    public int line_color;
    public String line_text;
    public float line_width;
    public double line_value;
}
