// Stand-in for com.github.mikephil.charting (a modified MPAndroidChart 1.x), written from its callers.
package com.github.mikephil.charting.utils;

/** Formats the values drawn on a chart. */
public interface ValueFormatter {
    String getFormattedValue(float value);

    /** True when the formatter itself writes percentages, so the chart adds no "%". */
    boolean isFormatePercentage();
}
