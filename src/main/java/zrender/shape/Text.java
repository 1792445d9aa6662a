/*
 * Draws a text string, possibly split into several lines, through the CtxCallback drawing
 * callbacks. brush picks the normal or highlight TextStyle and measures one line's height. It
 * takes its left x from getRect, then fills, strokes or does both for each line, between a save
 * and a restore of the context. getRect measures the whole string, shifts the box for alignment
 * and baseline, and caches it in the style's __rect for later calls. Both methods cast the style
 * to TextStyle, as TextOptions supplies.
 */
package zrender.shape;

import java.util.ArrayList;

import zrender.CtxCallback;
import zrender.tool.Area;
import zrender.tool.util;

/**
 * 文本类型
 *
 */
public class Text extends ShapeBase
{
    public Text(TextOptions options)
    {
        super(options);
    }

    @Override
    public void buildPath(CtxCallback ctx, Style style)
    {

    }

    @Override
    public void brush(CtxCallback ctx,Boolean highlight)
    {
        TextStyle style;
        // highlight must be non-null, since the Boolean is unboxed here.
        if (highlight)
        {
            style = (TextStyle) options.highlightStyle();
        }
        else
        {
            style = (TextStyle) options.style();
        }

        // Null or empty text draws nothing and leaves the context untouched, because the save and
        // restore are skipped too.
        if (!util.IsNullOrEmpty(style.text))
        {
            // Saving before color, transform, font and alignment change lets the restore at the
            // end undo all of them for later shapes.
            ctx.OnShapeSave();

            setContextAndColorText(ctx, style);

            setTransform(ctx);

            if (style.textFont != null)
            {
            	ctx.OnShapeSetTextFont(style.textFont);
            }
            // An unset alignment falls back to start.
            EnumTextAlign textAlign = (style.textAlign != EnumTextAlign.none) ? style.textAlign : EnumTextAlign.start;
            ctx.OnShapeSetTextAlign(textAlign);
            //支持多行文字,可以通过文字间的\n来换行显示
            Float[] heightTempSet = Area.getSingleLineTextHeight(ctx, style.textFont, null);
            ZRect rect = this.getRect(ctx, style);
            float x = rect.x;
            //根据textBaseline由单行文字高度推算首行的绘制y坐标
            float y;
            // First-line y comes from the baseline. For example, with style.y 100, height 14 and
            // offset 3, top gives 111, bottom gives 97 and any other baseline gives 104.
            if (style.textBaseline == EnumTextBaseline.top)
            {
                y = style.y + heightTempSet[0] - heightTempSet[1];
            }
            else if (style.textBaseline == EnumTextBaseline.bottom)
            {
                y = style.y - heightTempSet[1];
            }
            else
            {
                y = style.y + heightTempSet[0] / 2 - heightTempSet[1];
            }
            int breakAt = style.text.indexOf('\n');
            if (breakAt < 0)
            {
                //没有换行符
                switch (style.brushType)
                {
                    // For both, the fill comes first, so the stroke is painted over it.
                    case both:
                    	ctx.OnShapeFillText(this, style.text, x, y, style.maxWidth);
                    	ctx.OnShapeStrokeText(style.text, x, y, style.maxWidth);
                        break;
                    case stroke:
                    	ctx.OnShapeStrokeText(style.text, x, y, style.maxWidth);
                        break;
                    case fill:
                    // Fill is also used for any brush type not listed.
                    default:
                    	ctx.OnShapeFillText(this, style.text, x, y, style.maxWidth);
                }
            }
            else
            {
                // Each piece produced by splitting on the newline is drawn at the same x, and y
                // grows by the line height after each piece, so "a\nb" with height 14 puts b 14
                // below a.
                ArrayList<String> ar_text = util.s_Split(style.text, '\n');
                for (int i = 0; i < ar_text.size(); i++)
                {
                    String text = ar_text.get(i);
                    switch (style.brushType)
                    {
                        case both:
                        	ctx.OnShapeFillText(this, text, x, y, style.maxWidth);
                        	ctx.OnShapeStrokeText(text, x, y, style.maxWidth);
                           break;
                        case stroke:
                        	ctx.OnShapeStrokeText(text, x, y, style.maxWidth);
                            break;
                        case fill:
                        default:
                        	ctx.OnShapeFillText(this, text, x, y, style.maxWidth);
                    }
                    y += heightTempSet[0];
                }
            }

            ctx.OnShapeRestore();
        }
    }

    @Override
    public ZRect getRect(CtxCallback ctx,Style baseStyle)
    {
        TextStyle style = (TextStyle) baseStyle;
        // Returns the cached box while __rect is set; changing the text, font or position
        // afterwards has no effect until __rect is reset to null.
        if (style.__rect != null)
        {
            return style.__rect;
        }
        else
        {
            // Width and height cover the whole string as Area measures it; index 0 of the height
            // result becomes the box height.
            float textWidth = Area.getTextWidth(ctx, style.text, style.textFont, null);
            Float[] textHeight = Area.getTextHeight(ctx, style.text, style.textFont, null);
            float x = style.x;
            float y;
            // Horizontal shift by alignment: with x 50 and width 40, end or right gives 10, center
            // gives 30, and start, left or none keep 50.
            if (style.textAlign == EnumTextAlign.end || style.textAlign == EnumTextAlign.right)
            {
                x -= textWidth;
            }
            else if (style.textAlign == EnumTextAlign.center)
            {
                x -= (textWidth / 2);
            }

            // Vertical placement: top uses y as the box top, bottom puts the box above y, and any
            // other baseline centers the box on y.
            if (style.textBaseline == EnumTextBaseline.top)
            {
                y = style.y;
            }
            else if (style.textBaseline == EnumTextBaseline.bottom)
            {
                y = style.y - textHeight[0];
            }
            else
            {
                y = style.y - textHeight[0] / 2;
                // A negative top produced by centering is clamped to 0.
                if (y < 0)
                {
                    y = 0;
                }
            }

            ZRect rect = new ZRect();
            rect.x = x;
            rect.y = y;
            rect.width = textWidth;
            rect.height = textHeight[0];
            style.__rect = rect;
            return style.__rect;
        }
    }
}
