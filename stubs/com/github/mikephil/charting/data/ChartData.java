// Stand-in for com.github.mikephil.charting (a modified MPAndroidChart 1.x), written from its callers.
package com.github.mikephil.charting.data;

import java.util.ArrayList;

/** The x labels and the data sets of one chart. */
public class ChartData {
    protected final ArrayList<String> mXVals;
    protected final ArrayList<DataSet> mDataSets;

    public ChartData(ArrayList<String> xVals, ArrayList<? extends DataSet> dataSets) {
        mXVals = xVals;
        mDataSets = new ArrayList<DataSet>(dataSets);
    }

    public ArrayList<String> getXVals() {
        return mXVals;
    }

    public ArrayList<DataSet> getDataSets() {
        return mDataSets;
    }

    public DataSet getDataSetByIndex(int index) {
        return mDataSets.get(index);
    }
}
