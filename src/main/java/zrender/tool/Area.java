/*
 * Hit-testing and text-measurement helpers. isInside first rejects points outside the shape's
 * bounding rectangle, then applies a shape-specific test from _mathMethod. Shapes without an exact
 * test there fall back to a fixed answer for their type. Text width and single-line height are
 * measured through the drawing callback between save and restore. The results are kept in static
 * caches keyed by font size, which every caller shares.
 */
package zrender.tool;

import java.util.ArrayList;
import java.util.HashMap;

import zrender.CtxCallback;
import zrender.ZRenderCallback;
import zrender.shape.EnumShapeType;
import zrender.shape.ShapeBase;
import zrender.shape.Style;
import zrender.shape.StyleWithR0;
import zrender.shape.ZRect;
import zrender.shape.ZSectorStyle;

public class Area extends ZRect {
    /**
     * Keyed by "fontSize:text", or by the text alone when no font is given; the whole map is
     * cleared once it holds more than TEXT_CACHE_MAX entries.
     */
    static HashMap<String,Float> _textWidthCache = new HashMap<>();
    /**
     * Indexed directly by font size; slots that have not been measured yet hold null.
     */
    static ArrayList<Float[]> _textSingleLineHeightCache = new ArrayList<>();
    static int TEXT_CACHE_MAX = 20000;

    public static Boolean isInside(CtxCallback ctx, ShapeBase shape, Style area, float x, float y) {
        Boolean _mathReturn;
        if (area==null||shape==null) {
            return false;
        }

        EnumShapeType zoneType = shape.options.shape;

        // Uses the style's cached __rect when present and otherwise asks the shape for its
        // rectangle; a point outside it is rejected without any further test.
        if (!_isInsideRectangle(
                area.__rect != null
                ? area.__rect : shape.getRect(ctx, area),
                x, y)
        ) {
            return false;
        }

        _mathReturn = _mathMethod(zoneType, area, x, y);
        // After a false exact test, heart, droplet and eclipse still count as a hit on the
        // strength of the rectangle check alone, while every other type stays false.
        if (!_mathReturn) {
            switch (zoneType) {
                case heart:
                case droplet:
                case eclipse:
                    _mathReturn = true;
                    break;
                case trochoid:
                    _mathReturn = false;
                    break;
                case rose:
                    _mathReturn = false;
                    break;
                default: // Area is not defined
                    _mathReturn = false;
            }
        }

        return _mathReturn;
    }
    /**
     * Text, rectangle and image answer true outright, since passing the bounding box already
     * decides them; ring, circle and sector get geometric tests, and all other types answer false.
     */
    public static Boolean _mathMethod(EnumShapeType zoneType, Style area, float x, float y) {
        Boolean b;
        switch (zoneType) {
            case line:
                b = false;
                break;
            case broken_line:
                b = false;
                break;
            case text:
                b = true;
                break;
            case ring:
                // The style is cast to StyleWithR0 here and to ZSectorStyle for sectors, so a
                // style of another class for those types throws ClassCastException.
                b = _isInsideRing((StyleWithR0) area, x, y);
                break;
            case rectangle:
                b = true;
                break;
            case circle:
                b = _isInsideCircle(area, x, y, area.r);
                break;
            case sector:
                b = _isInsideSector((ZSectorStyle) area, x, y);
                break;
            case path:
                b = false;
                break;
            case polygon:
            case star:
            case isogon:
                b = false;
                break;
            case image:
                b = true;
                break;
            default:
                b = false;
                break;
        }
        return b;
    }
    protected static Boolean _buildPathMethod(ShapeBase shape, CtxCallback context, Area area, float x, float y) {
        context.OnShapeBeginPath();
        context.OnShapeClosePath();
        return false;
    }

    // Whether any pixel around (x, y) is non-transparent
    protected static Boolean _isPainted(CtxCallback context, float x, float y, float lineWidth) {

        int[] pixelsData;
        if (lineWidth > 0) {
            // Reads a square of side 2 × lineWidth centred on the point, or the single pixel when
            // lineWidth is zero or negative; any non-zero value counts as painted.
            pixelsData = context.OnAreaGetImageData(x - lineWidth, y - lineWidth, lineWidth + lineWidth, lineWidth + lineWidth);
        } else {
            pixelsData = context.OnAreaGetImageData(x, y, 1, 1);
        }

        for (int i = pixelsData.length - 1; i >= 0; --i) {
            if (pixelsData[i] != 0) {
                return true;
            }
        }
        return false;
    }

    public static Boolean isOutside(CtxCallback ctx, ShapeBase shape, Style area, float x, float y) {
        return !Area.isInside(ctx,shape,area, x, y);
    }

    protected static Boolean _isInsideRing(StyleWithR0 area, float x, float y) {
        // A point must be strictly inside r and not strictly inside r0, so a point exactly on the
        // inner radius counts as part of the ring.
        return _isInsideCircle(area, x, y, area.r) && (!_isInsideCircle(area, x, y, area.r0));
    }

    public static Boolean _isInsideRectangle(ZRect area, float x, float y) {
        // All four edges are inclusive.
        return x >= area.x
                && x <= (area.x + area.width)
                && y >= area.y
                && y <= (area.y + area.height);
    }

    protected static Boolean _isInsideCircle(Style area, float x, float y, float r) {
        // Compares squared distance with r² strictly, so a point exactly on the circle is outside.
        return ((x - area.x) * (x - area.x) + (y - area.y) * (y - area.y)) < (r * r);
    }

    protected static Boolean _isInsideSector(ZSectorStyle area, float x, float y) {
        Boolean b;
        // Rejects points outside r or inside a positive r0, accepts any angle when the span covers
        // 360 degrees or more, and otherwise compares the point's angle with the start and end
        // angles normalised to [0, 360).
        if (!Area._isInsideCircle(area, x, y, area.r)) {
            b = false;
        }
        else if(area.r0>0&&Area._isInsideCircle(area, x, y, area.r0))
        {
            b = false;
        }
        else if(Math.abs(area.endAngle - area.startAngle) >= 360)
        {
            return true;
        }
        else {
           // The atan2 angle is negated so angles grow counter-clockwise on screen; a point
           // straight above the centre gives atan2 −90°, so the angle is 450 % 360 = 90.
           double angle = (360d - (Math.atan2(y - area.y, x - area.x) / Math.PI * 180d)) % 360d;// 取余防止周角越界

           // Adding 360 before the modulus keeps inputs from −360 upward non-negative; for
           // example, −30 becomes 330.
           double endA = (360f + area.endAngle) % 360f,startA = (360f + area.startAngle) % 360f;
           // When end ≤ start after normalising, the arc wraps past 0°; for example, start 300 and
           // end 60 accept 330 and 30 but reject 90.
           if (endA > startA) {
               b = !((angle < startA) || (angle > endA));
           }
           else {
               b = !((angle >= endA) && (angle <= startA));
           }
        }
        return b;
    }

    public static float getTextWidth(CtxCallback ctx, String text, Font textFont, ZRenderCallback callback) {
        float width = 0;
        String key = text;

        if (textFont!=null) {
            // The key holds only the size, so two fonts of equal size but different family share
            // one cache entry for the same text.
            key = textFont.fontSize() + ":" + text;
        }

        Float f = Area._textWidthCache.get(key);
        if (f != null) {
            // Cached
            width = f;
        } else {
            // Measure width
            if (ctx==null) {
                // With no context supplied, one is obtained from the callback through
                // util.getContext.
                ctx = util.getContext(callback);
            }
            ctx.OnShapeSave();
            if (textFont!=null) {
                ctx.OnShapeSetTextFont(textFont);
            }
            // Multi-line text is split on newlines, and the widest line gives the width.
            int end = text.indexOf('\n');
            if (end<0) {
                width = Math.max(ctx.OnAreaMeasureTextWidth(text), width);
            }
            else {
                ArrayList<String> ar_text = util.s_Split(text, '\n');
                for(int i=0;i<ar_text.size();i++)
                {
                    width = Math.max(ctx.OnAreaMeasureTextWidth(ar_text.get(i)), width);
                }
            }
            ctx.OnShapeRestore();

            Area._textWidthCache.put(key, width);
            // Clearing happens after the insert, so the width just measured is dropped as well
            // when the limit is passed.
            if (Area._textWidthCache.size() > Area.TEXT_CACHE_MAX) {
                Area._textWidthCache.clear();
            }
        }
        return width;
    }
    public static Float[] getTextHeight(CtxCallback ctx, String text, Font textFont, ZRenderCallback callback) {
        int length = text.length();
        // The line count is the number of newlines plus one, so "a\nb" doubles element 0 of the
        // single-line height; element 1 is passed through unchanged.
        int count = 1;
        for(int i=0;i<length;i++)
        {
            if(text.charAt(i) == '\n')
            {
                count++;
            }
        }
        Float[] ar = getSingleLineTextHeight(ctx,textFont, callback);
        Float[] ar2 = new Float[]{ar[0] * count, ar[1]};
        return ar2;
    }


    public static Float[] getSingleLineTextHeight(CtxCallback ctx, Font textFont, ZRenderCallback callback) {
        // Without a font the key defaults to 12, and the null font is still passed to
        // OnShapeSetTextFont.
        int key = 12;
        if (textFont!=null) {
            key = textFont.fontSize();
        }
        Float[] height;
        if(key < Area._textSingleLineHeightCache.size())
        {
            height = Area._textSingleLineHeightCache.get(key);
            if(height != null)
            {
                return height;
            }
        }
        if (ctx==null) {
            ctx = util.getContext(callback);
        }
        ctx.OnShapeSave();
        ctx.OnShapeSetTextFont(textFont);
        // A single fixed CJK character is measured as the representative height of a full line.
        height = ctx.OnAreaMeasureTextHeight("国");
        ctx.OnShapeRestore();
        // Pads the list with null slots up to the key so set does not throw; an empty cache and
        // size 14 add 15 slots.
        for(int i=Area._textSingleLineHeightCache.size();i<=key;i++)
        {
            Area._textSingleLineHeightCache.add(null);
        }
        Area._textSingleLineHeightCache.set(key,height);
        return height;
    }

    /**
     * An inner class that is not static, so each instance needs an enclosing Area.
     */
    public class LineArea{
        public int xStart = 0;
        public int yStart = 0;
        public int xEnd = 0;
        public int yEnd = 0;
        public int lineWidth = 0;
    }
}
