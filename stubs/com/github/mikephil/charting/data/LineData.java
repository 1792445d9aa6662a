// Stand-in for com.github.mikephil.charting (a modified MPAndroidChart 1.x), written from its callers.
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class LineData extends ChartData {
    public LineData(ArrayList<String> xVals, ArrayList<LineDataSet> dataSets) {
        super(xVals, dataSets);
    }
}
