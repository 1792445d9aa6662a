/*
 * Each instance holds one packed Android ARGB int. Static helpers convert it to and from "#RRGGBB"
 * or "#RRGGBBAA" hex strings, pick series colours from a built-in or caller-supplied palette, and
 * build new colours by darkening, lightening, mixing or scaling alpha. Each derived colour is a
 * new ZColor, and no helper assigns to an existing instance's _color. One static highlight colour
 * is shared by all callers: customHighlight replaces it, resetHighlight restores the default, and
 * getHighlightColor returns whichever was set last.
 */
package zrender.tool;

import android.graphics.Color;

import com.tz.util.MyLog;

import java.util.ArrayList;

public class ZColor {

    /**
     * Default highlight has alpha 127 of 255, so it is drawn half transparent.
     */
    private static ZColor _default_highlightColor = new ZColor(127, 255, 255, 0);

    /**
     * Shared static state: it starts as the default and is swapped by customHighlight and
     * resetHighlight.
     */
    private static ZColor _highlightColor = _default_highlightColor;

    /**
     * Its length of 17 is the modulus getColor applies to every index, even when a user palette is
     * given.
     */
    public static ZColor[] s_palette = new ZColor[]{
            new ZColor(255, 90, 177, 239),
            new ZColor(255, 216, 122, 128),
            new ZColor(255, 255, 185, 128),
            new ZColor(255, 182, 162, 222),
            new ZColor(255, 46, 199, 201),
            new ZColor(255, 213, 203, 233),
            new ZColor(255, 148, 224, 225),
            new ZColor(255, 249, 229, 128),
            new ZColor(255, 167, 210, 241),
            new ZColor(255, 238, 74, 68),
            new ZColor(255, 176, 207, 43),
            new ZColor(255, 252, 206, 16),
            new ZColor(255, 232, 124, 37),
            new ZColor(255, 39, 114, 123),
            new ZColor(255, 254, 132, 99),
            new ZColor(255, 96, 192, 221),
            new ZColor(255, 199, 184, 229)};

    protected int _color;

    public int color() {
        return _color;
    }

    public ZColor(int color) {
        _color = color;
    }

    /**
     * 由 ARGB 分量构造颜色
     * @param alpha 0-255
     * @param red 0-255
     * @param green 0-255
     * @param blue 0-255
     */
    public ZColor(int alpha,int red,int green,int blue){
        _color = android.graphics.Color.argb(alpha, red, green, blue);
    }

    /**
     * Any form other than "#RRGGBB" or "#RRGGBBAA" gives 0, which is fully transparent black,
     * instead of an error.
     */
    public ZColor(String rgba) {
        _color = _s_to_color(rgba);
    }

    /**
     * Reorders "#AARRGGBB" into the "#RRGGBBAA" form that _s_to_color reads. For example,
     * "#80FF0000" becomes "#FF000080". A 7-character string gains "FF" as opaque alpha, and any
     * other length is logged and returned unchanged.
     */
    public static String s_ARGBToRGBA(String argb) {
        if (argb.length() == 9) {
            argb = "#"
                + argb.substring(3, 5)
                + argb.substring(5, 7)
                + argb.substring(7, 9)
                + argb.substring(1, 3);
        } else if (argb.length() == 7) {
            argb = "#"
                + argb.substring(1, 3)
                + argb.substring(3, 5)
                + argb.substring(5, 7)
                + "FF";
        } else {
            MyLog.logMsg(("s_ARGBToRGBA argb: " + argb).toString());
        }

        return argb;
    }

    public static int s_ToColor(String rgba) {
        return _s_to_color(rgba);
    }

    /**
     * Pads each channel to two lowercase hex digits, so alpha 255, red 0, green 10 and blue 255
     * give "#000affff". s_ToColor accepts this output back.
     */
    public static String s_ToRGBA(int color) {
        String A = Integer.toHexString(android.graphics.Color.alpha(color));
        if (A.length() < 2) {
            A = "0" + A;
        }
        String R = Integer.toHexString(android.graphics.Color.red(color));
        if (R.length() < 2) {
            R = "0" + R;
        }
        String B = Integer.toHexString(android.graphics.Color.blue(color));
        if (B.length() < 2) {
            B = "0" + B;
        }
        String G = Integer.toHexString(android.graphics.Color.green(color));
        if (G.length() < 2) {
            G = "0" + G;
        }
        return "#" + R + G + B + A;
    }

    public static void customHighlight(ZColor userHighlightColor) {
        _highlightColor = userHighlightColor;
    }

    public static void resetHighlight() {
        _highlightColor = _default_highlightColor;
    }

    public static ZColor getHighlightColor() {
        return _highlightColor;
    }

    /**
     * The modulo runs before the user palette is checked, so user entries past index 16 are never
     * returned. For example, idx 20 becomes 3, which gives userPalete.get(3) if the list has at
     * least 4 entries and s_palette[3] otherwise.
     */
    public static ZColor getColor(int idx, ArrayList<ZColor> userPalete) {
        idx = idx % s_palette.length;
        if (userPalete != null && idx < userPalete.size())
            return userPalete.get(idx);
        else
            return s_palette[idx];
    }

    /**
     * A positive level darkens by scaling each RGB channel by 1 - level. A negative level lightens
     * by moving each channel that fraction of the way toward 255. Alpha is kept. Red 200 gives 150
     * at level 0.25, and at level -0.5 it gives 200 + 55 * 0.5 = 227.5, which rounds to 228.
     */
    public static ZColor lift(ZColor color, float level) {

        int direct = level > 0 ? 1 : -1;
        // Magnitudes above 1 are capped, so level 3 gives black RGB. Level 0 takes the lightening
        // branch with factor 0 and changes nothing.
        float fLevel = Math.abs(level) > 1 ? 1 : Math.abs(level);

        float r, g, b;
        if (direct == 1) {
            r = android.graphics.Color.red(color.color()) * (1 - fLevel);
            g = android.graphics.Color.green(color.color()) * (1 - fLevel);
            b = android.graphics.Color.blue(color.color()) * (1 - fLevel);
        } else {
            r = android.graphics.Color.red(color.color());
            r = r + (255 - r) * fLevel;
            g = android.graphics.Color.green(color.color());
            g = g + (255 - g) * fLevel;
            b = android.graphics.Color.blue(color.color());
            b = b + (255 - b) * fLevel;
        }

        return new ZColor(android.graphics.Color.alpha(color.color()),
            Math.round(r),
            Math.round(g),
            Math.round(b));
    }

    /**
     * The weight is flipped to 1 - weight, so the argument is color2's share. With equal alphas,
     * weight 0.2 becomes 0.8, so w is 0.6 and weight1 is 0.8: 80% color1. Out-of-range weights
     * become 0.5.
     */
    public static ZColor mix(ZColor color1, ZColor color2, float weight) {
        if(weight < 0 || weight > 1){
            weight=0.5f;
        }
        weight = 1-adjust(weight, 0,1);
        float w = 2 * weight - 1;
        float[] data1 = new float[]{
            android.graphics.Color.red(color1.color()),
            android.graphics.Color.green(color1.color()),
            android.graphics.Color.blue(color1.color()),
            android.graphics.Color.alpha(color1.color())};

        float[] data2 = new float[]{
            android.graphics.Color.red(color2.color()),
            android.graphics.Color.green(color2.color()),
            android.graphics.Color.blue(color2.color()),
            android.graphics.Color.alpha(color2.color())};

        // d is the alpha difference on a -1..1 scale, and the next step skews w toward the more
        // opaque colour. The guard skips that step when 1 + w*d is zero, for example when w is 1
        // and d is -1.
        float d = (data1[3] - data2[3]) / 255f;
        if (w * d != -1) {
            w = (w + d) / (1 + w * d);
        }
        float weight1 = (1 + w) / 2;
        float weight2 = 1 - weight1;
        float[] data = new float[3];
        for (int i = 0; i < 3; i++) {
            data[i] = data1[i] * weight1 + data2[i] * weight2;
        }
        // Alpha is blended with the flipped weight, not the alpha-corrected w.
        float alpha = data1[3] * weight + data2[3] * (1 - weight);
        // alpha is on the 0-255 scale
        alpha = Math.max(0, Math.min(255, alpha));

        return new ZColor(Math.round(alpha), Math.round(data[0]), Math.round(data[1]), Math.round(data[2]));
    }

    public static float adjust(float value, float low, float high) {
        if (value <= low) {
            value = low;
        } else if (value >= high) {
            value = high;
        }
        return value;
    }

    /**
     * Only alpha is scaled, and the result is truncated: 255 times 0.5 gives 127.
     */
    public static ZColor alpha(ZColor color, float a) {
        return new ZColor((int)(android.graphics.Color.alpha(color.color()) * a),
            android.graphics.Color.red(color.color()),
            android.graphics.Color.green(color.color()),
            android.graphics.Color.blue(color.color()));
    }

    /**
     * Null input, a length other than 7 or 9, or a missing '#' all give 0. Seven characters are
     * read as opaque RGB and nine as RGB then alpha, so "#ff000080" gives alpha 128 and red 255.
     */
    static int _s_to_color(String rgba) {
        if(rgba==null || (rgba.length() != 7 && rgba.length() != 9))
            return android.graphics.Color.argb(0,0,0,0);
        if(rgba.charAt(0) != '#')
            return android.graphics.Color.argb(0, 0, 0, 0);
        
        if (rgba.length() == 7)
            return android.graphics.Color.argb(255,
                _hex_to_int(rgba.substring(1, 3)),
                _hex_to_int(rgba.substring(3, 5)),
                _hex_to_int(rgba.substring(5, 7)));
        else
            return android.graphics.Color.argb(_hex_to_int(rgba.substring(7, 9)),
                _hex_to_int(rgba.substring(1, 3)),
                _hex_to_int(rgba.substring(3, 5)),
                _hex_to_int(rgba.substring(5, 7)));
    }

    /**
     * Reads the first two characters as one hex byte in either letter case, so "7F" gives 7 * 16 +
     * 15 = 127.
     */
    static int _hex_to_int(String xx) {
        int i;
        if (xx.charAt(0) >= 'a' && xx.charAt(0) <= 'f')
            i = xx.charAt(0) + 10 - 'a';
        else if (xx.charAt(0) >= 'A' && xx.charAt(0) <= 'F')
            i = xx.charAt(0) + 10 - 'A';
        else
            i = xx.charAt(0) - '0';
        i = i * 16;
        if (xx.charAt(1) >= 'a' && xx.charAt(1) <= 'f')
            i = i + xx.charAt(1) + 10 - 'a';
        else if (xx.charAt(1) >= 'A' && xx.charAt(1) <= 'F')
            i = i + xx.charAt(1) + 10 - 'A';
        else
            i = i + xx.charAt(1) - '0';

        return i;
    }
}
