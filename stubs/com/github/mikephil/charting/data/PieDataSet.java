// Stand-in for com.github.mikephil.charting (a modified MPAndroidChart 1.x), written from its callers.
package com.github.mikephil.charting.data;

import java.util.ArrayList;

/** Slices: entry i takes colour i. */
public class PieDataSet extends DataSet {
    public PieDataSet(ArrayList<Entry> yVals, String label) {
        super(yVals, label);
    }
}
