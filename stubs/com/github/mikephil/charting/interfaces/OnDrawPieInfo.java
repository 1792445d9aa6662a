// Stand-in for com.github.mikephil.charting (a modified MPAndroidChart 1.x), written from its callers.
package com.github.mikephil.charting.interfaces;

import android.graphics.Bitmap;

/** Gives the picture a pie chart draws over its highlighted slice (null: none). */
public interface OnDrawPieInfo {
    Bitmap drawPieInfo(String label, String value, String ratio);
}
