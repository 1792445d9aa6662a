// Stand-in for com.github.mikephil.charting (a modified MPAndroidChart 1.x), written from its callers.
package com.github.mikephil.charting.utils;

import android.graphics.Color;
import android.graphics.Typeface;

/** How the chart draws its legend (one entry per data set, or per slice for a pie). */
public class Legend {
    public enum LegendForm { SQUARE, CIRCLE }

    public enum LegendPosition { BELOW_CHART_LEFT, RIGHT_OF_CHART }

    public LegendForm form = LegendForm.CIRCLE;
    public LegendPosition position = LegendPosition.BELOW_CHART_LEFT;
    public int textColor = Color.BLACK;
    public Typeface typeface;
    /** Gaps between entries, in dp. */
    public float xEntrySpace = 6f;
    public float yEntrySpace = 5f;

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setTypeface(Typeface tf) {
        typeface = tf;
    }

    public void setXEntrySpace(float space) {
        xEntrySpace = space;
    }

    public void setYEntrySpace(float space) {
        yEntrySpace = space;
    }
}
