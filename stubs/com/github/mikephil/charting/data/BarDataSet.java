// Stand-in for com.github.mikephil.charting (a modified MPAndroidChart 1.x), written from its callers.
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class BarDataSet extends DataSet {
    /** Share of each x slot left empty between bar groups, in percent. */
    public float mBarSpace = 15f;
    public int mHighLightAlpha = 120;

    public BarDataSet(ArrayList<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    public void setBarSpacePercent(float percent) {
        mBarSpace = percent;
    }

    public void setHighLightAlpha(int alpha) {
        mHighLightAlpha = alpha;
    }
}
