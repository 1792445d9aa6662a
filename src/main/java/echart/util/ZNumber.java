package echart.util;

import echart.EChartCallback;

import java.math.BigDecimal;

/**
 * Number helpers: sizes given as pixels ("80", 80d) or as a percentage ("5%") of a reference size,
 * centre and radius against the canvas, and plain number text.
 */
public class ZNumber {
    /**
     * "5%" gives 5% of maxValue, "80" or 80d give 80. A null or empty value gives 0.
     */
    public static float parsePercent(Object value, float maxValue) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        String s = value.toString().trim();
        if (s.isEmpty()) {
            return 0;
        }
        if (s.endsWith("%")) {
            return Float.parseFloat(s.substring(0, s.length() - 1)) / 100f * maxValue;
        }
        return Float.parseFloat(s);
    }

    /**
     * {x, y}: percentages are taken of the canvas width and height.
     */
    public static float[] parseCenter(EChartCallback zr, String[] center) {
        return new float[]{parsePercent(center[0], zr.OnGetWidth()), parsePercent(center[1], zr.OnGetHeight())};
    }

    /**
     * {r0, r}: percentages are taken of half the canvas' shorter side. With ar_radius {inner, outer}
     * both are read from it; otherwise r0 is 0 and r comes from radius.
     */
    public static float[] parseRadius(EChartCallback zr, String radius, String[] ar_radius) {
        float base = Math.min(zr.OnGetWidth(), zr.OnGetHeight()) / 2;
        if (ar_radius != null) {
            return new float[]{parsePercent(ar_radius[0], base), parsePercent(ar_radius[1], base)};
        }
        return new float[]{0, parsePercent(radius, base)};
    }

    /**
     * Plain text of d, without exponent or trailing zeros: 1.0E7 gives "10000000", 0.50 gives "0.5".
     */
    public static String s_DoubleToStringNoE(double d) {
        return new BigDecimal(Double.toString(d)).stripTrailingZeros().toPlainString();
    }
}
