// Stand-in for com.github.mikephil.charting (a modified MPAndroidChart 1.x), written from its callers.
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class RadarDataSet extends LineDataSet {
    public RadarDataSet(ArrayList<Entry> yVals, String label) {
        super(yVals, label);
    }
}
