// Stand-in for com.github.mikephil.charting (a modified MPAndroidChart 1.x), written from its callers.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;

/** A labelled series of entries with its colours. */
public class DataSet {
    protected final ArrayList<? extends Entry> mYVals;
    protected final String mLabel;
    protected int[] mColors = { Color.rgb(140, 234, 255) };
    protected int mHighLightColor = Color.rgb(255, 187, 115);

    public DataSet(ArrayList<? extends Entry> yVals, String label) {
        mYVals = yVals;
        mLabel = label;
    }

    public ArrayList<? extends Entry> getYVals() {
        return mYVals;
    }

    /** The entry at that x index, or null. */
    public Entry getEntryForXIndex(int xIndex) {
        for (Entry e : mYVals)
            if (e.getXIndex() == xIndex)
                return e;
        return null;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setColor(int color) {
        mColors = new int[] { color };
    }

    public void setColors(int[] colors) {
        mColors = colors;
    }

    /** Colours repeat when there are fewer than entries. */
    public int getColor(int index) {
        return mColors[index % mColors.length];
    }

    public void setHighLightColor(int color) {
        mHighLightColor = color;
    }

    public int getHighLightColor() {
        return mHighLightColor;
    }
}
