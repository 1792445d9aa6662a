// Stand-in for com.github.mikephil.charting (a modified MPAndroidChart 1.x), written from its callers.
package com.github.mikephil.charting.utils;

import android.graphics.Color;
import android.graphics.Typeface;

/** How the x labels are drawn. */
public class XLabels {
    public enum XLabelPosition { TOP, BOTTOM }

    public boolean centerXLabelText = false;
    public XLabelPosition position = XLabelPosition.TOP;
    public Typeface typeface;
    public int textColor = Color.BLACK;

    public void setCenterXLabelText(boolean center) {
        centerXLabelText = center;
    }

    public void setPosition(XLabelPosition position) {
        this.position = position;
    }

    public void setTypeface(Typeface tf) {
        typeface = tf;
    }

    public void setTextColor(int color) {
        textColor = color;
    }
}
