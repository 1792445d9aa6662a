/*
 * Draws a tooltip box with one or more lines of text, styled by the ecConfigCore.Tooltip given at
 * construction. ShowTooltip only stores the text, position, width and a height array holding a
 * total height and a baseline offset. onDraw paints the background, an optional border, then each
 * line of text, and draws nothing while the text is null or empty.
 */
package tz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.tz.util.PixelUtil;

import echart.ecConfigCore;

import zrender.tool.ZColor;

public class TZToolTipLayer extends View {
    ecConfigCore.Tooltip _tooltip;
    String _text;
    float _x;
    float _y;
    float _width;
    Float[] _height;

    public TZToolTipLayer(Context context, ecConfigCore.Tooltip tooltip) {
        super(context);
        _tooltip = tooltip;
    }

    /**
     * 显示提醒
     *
     * @param text   文本
     * @param x      左边
     * @param y      顶边
     * @param width  宽度
     * @param height 高度
     */
    public void ShowTooltip(String text, float x, float y, float width, Float[] height) {
        // Only stores the values; nothing here calls invalidate, so the new tooltip appears at the
        // view's next draw.
        _text = text;
        _x = x;
        _y = y;
        _width = width;
        _height = height;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (_text == null || _text.isEmpty())
            return;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(ZColor.s_ToColor(_tooltip.backgroundColor));
        if (TZLayer.s_version >= TZLayer.s_21) {//兼容处理
            // The left and top edges move out by one padding, the right and bottom by two: x 10,
            // width 50 and padding 5 give a box from 5 to 70.
            canvas.drawRoundRect(new RectF(_x - _tooltip.padding, _y - _tooltip.padding, _x + _width + _tooltip.padding * 2,
                            _y + _height[0] + _tooltip.padding * 2), _tooltip.borderRadius, _tooltip.borderRadius,
                    paint);
        } else
            canvas.drawRect(_x - _tooltip.padding, _y - _tooltip.padding, _x + _width + _tooltip.padding * 2,
                    _y + _height[0] + _tooltip.padding * 2, paint);

        if (_tooltip.borderWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(ZColor.s_ToColor(_tooltip.borderColor));
            paint.setStrokeWidth(PixelUtil.dp2px_float(_tooltip.borderWidth));
            if (TZLayer.s_version >= TZLayer.s_21) {//兼容处理
                canvas.drawRoundRect(new RectF(_x - _tooltip.padding, _y - _tooltip.padding, _x + _width + _tooltip.padding * 2,
                                _y + _height[0] + _tooltip.padding * 2), _tooltip.borderRadius, _tooltip.borderRadius,
                        paint);
            } else
                canvas.drawRect(_x - _tooltip.padding, _y - _tooltip.padding, _x + _width + _tooltip.padding * 2,
                        _y + _height[0] + _tooltip.padding * 2, paint);
            // Resets to FILL so the text after the border is filled rather than outlined.
            paint.setStyle(Paint.Style.FILL);
        }

        paint.setColor(ZColor.s_ToColor(_tooltip.textStyle.color));
        paint.setTypeface(_tooltip.textStyle.toTypeface());
        paint.setTextSize(PixelUtil.dp2px_float(_tooltip.textStyle.fontSize));
        // Each line gets an equal share of _height[0], with baselines lifted by _height[1]. A
        // height of 60 over 3 lines with _height[1] 4 puts the baselines at _y+16, _y+36 and
        // _y+56. split returns at least one element for non-empty text, so h is always set.
        String[] ar_text = _text.split("\n");
        float h = 0;
        float y = _y;
        if (ar_text.length != 0)
            h = _height[0] / ar_text.length;
        y += h - _height[1];
        for (String t : ar_text) {
            canvas.drawText(t, _x, y, paint);
            y += h;
        }
    }
}
