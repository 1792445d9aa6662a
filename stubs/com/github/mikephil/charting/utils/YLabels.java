// Stand-in for com.github.mikephil.charting (a modified MPAndroidChart 1.x), written from its callers.
package com.github.mikephil.charting.utils;

import android.graphics.Color;
import android.graphics.Typeface;

/** How the y axis labels are drawn. */
public class YLabels {
    public Typeface typeface;
    public int textColor = Color.BLACK;

    public void setTypeface(Typeface tf) {
        typeface = tf;
    }

    public void setTextColor(int color) {
        textColor = color;
    }
}
