package com.tz.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * dp/sp to pixel conversion. Static field initialisers call it before any Context exists, so the
 * system display metrics are used unless a Context is given.
 */
public class PixelUtil {
    public static int dp2px(float dp) {
        return Math.round(dp2px_float(dp));
    }

    public static float dp2px(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float dp2px_float(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics());
    }

    public static int sp2px(float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics()));
    }

    static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }
}
