// Stand-in for com.github.mikephil.charting (a modified MPAndroidChart 1.x), written from its callers.
package com.github.mikephil.charting.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.ChartData;

/** A layout the chart draws over the highlighted value, after asking it to refresh. */
public abstract class MarkerView extends RelativeLayout {
    public MarkerView(Context context, Chart chart, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    public abstract void refreshContent(ChartData cd, int xIndex, int dataSetIndex);
}
