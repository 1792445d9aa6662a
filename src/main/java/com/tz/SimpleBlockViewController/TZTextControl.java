/*
 * Builds a single-line TextView styled from a TZTextStyle, with an optional text colour and
 * background. It sets bold, size, alignment and underline or strike-through once, at construction.
 * Text that is too long is cut with an ellipsis at the end.
 */
package com.tz.SimpleBlockViewController;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import com.tz.model.TZTextStyle;

/**
 * 文本控件
 */
public class TZTextControl extends TextView {
    /**
     * 创建TextView
     *
     * @param context
     * @param str
     * @param text_style
     * @param foreground
     * @param background
     */
    public TZTextControl(Context context, String str, TZTextStyle text_style, Integer foreground, Integer background)
    {
        super(context);
        setText(str);
        // Bold uses fake-bold painting on the current typeface rather than a bold font.
        if (text_style.Bold) {
            TextPaint tp = this.getPaint();
            tp.setFakeBoldText(true);
        }
        // A size of 0 means unset and falls back to 10 dp; any other size is taken in dp.
        if (text_style.Size == 0)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        else
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, text_style.Size);
        // A null colour leaves the TextView's default, so callers can skip the foreground or
        // background.
        if (foreground != null)
            setTextColor(foreground);
        if (background != null)
            setBackgroundColor(background);
        // TextHorizontalAlign is passed straight to setGravity, so it must hold Gravity flag
        // values.
        setGravity(text_style.TextHorizontalAlign);
        // BASELINE is drawn as an underline too. Flags are OR-ed in so the paint's existing flags
        // stay set.
        if (text_style.Decoration == TZTextStyle.EnumTextDecoration.UNDERLINE || text_style.Decoration == TZTextStyle.EnumTextDecoration.BASELINE) {
            getPaint().setFlags(getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } else if (text_style.Decoration == TZTextStyle.EnumTextDecoration.STRIKETHROUGH) {
            getPaint().setFlags(getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        // The text stays on one line and is ellipsized at the end instead of wrapping.
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
