// Stand-in for com.github.mikephil.charting (a modified MPAndroidChart 1.x), written from its callers.
package com.github.mikephil.charting.utils;

public class Utils {
    /** n rounded to one significant digit, e.g. 12.3 to 10, 0.57 to 0.6; 0 for 0, NaN or infinity. */
    public static float roundToNextSignificant(double n) {
        if (n == 0 || Double.isNaN(n) || Double.isInfinite(n))
            return 0;
        float power = 1 - (float) Math.ceil(Math.log10(Math.abs(n)));
        float magnitude = (float) Math.pow(10, power);
        return Math.round(n * magnitude) / magnitude;
    }

    /** The next double above d. */
    public static double nextUp(double d) {
        return Math.nextUp(d);
    }
}
