/*
 * Draws its own text instead of TextView's: the text is wrapped character by character to the view
 * width minus 14dp, then each line is placed by gravity. In multi-line mode every wrapped line is
 * drawn; otherwise only the first, ending in "..." when text was cut. Size comes straight from the
 * measure spec, and the colour set through setTextColor is applied only when drawing.
 */
package com.tz.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.TextView;

import com.tz.util.PixelUtil;

import java.util.ArrayList;

public class MyTextView extends TextView {

	/**
	 * 0 means no colour was set, so the paint keeps whatever colour it already has.
	 */
	int _text_color = 0;

	int[] _padding = null;

	boolean _isMultiLine = true;

	public int Column = 0;

	public MyTextView(Context context, boolean isMultiLine) {
		super(context);
		_isMultiLine = isMultiLine;
	}

	public MyTextView(Context context, int[] padding, boolean isMultiLine) {
		super(context);
		_padding = padding;
		_isMultiLine = isMultiLine;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A view 14dp wide or narrower draws nothing.
		int width = this.getWidth() - PixelUtil.dp2px(14);
		if (width > 0) {
			Paint.FontMetrics fm = this.getPaint().getFontMetrics();
			// 行间距
			float baseline = fm.descent - fm.ascent;
			float x = 0;
			float y = baseline;
			ArrayList<String> texts = _auto_split(this.getPaint(), this
					.getText().toString().trim(), width);

			// A single line is centred vertically; several lines start one line height down and
			// step by leading plus line height.
			if (texts.size() == 1)
				y = this.getMeasuredHeight() / 2 + baseline / 4;
			if (_text_color != 0)
				this.getPaint().setColor(_text_color);

			if (!_isMultiLine) {
				x = _get_text_x(texts.get(0), x);
				String text = texts.get(0);
				// The last character of the first line becomes "..." only when wrapping produced
				// more lines.
				if (texts.size() > 1) {
					text = text.substring(0, text.length() - 1) + "...";
				}
				canvas.drawText(text, x, y, this.getPaint());
				y = y + fm.leading + baseline;
			} else {
				for (String text : texts) {
					x = _get_text_x(text, x);
					canvas.drawText(text, x, y, this.getPaint());
					y = y + fm.leading + baseline;
				}
			}
		}
	}

	private float _get_text_x(String text, float x) {
		// Gravity is compared exactly, so any other value keeps the incoming x: 0 for the first
		// line, otherwise the previous line's x.
		if (this.getGravity() == (Gravity.RIGHT | Gravity.CENTER_VERTICAL)) {
			x = this.getMeasuredWidth() - this.getPaint().measureText(text)
					- PixelUtil.dp2px(4);
		} else if (this.getGravity() == (Gravity.CENTER)) {
			x = this.getMeasuredWidth() / 2
					- this.getPaint().measureText(text) / 2;

		} else if (this.getGravity() == (Gravity.LEFT | Gravity.CENTER_VERTICAL)) {
			if ((_padding != null)) {
				if (_padding.length > 0) {
					// The first padding entry, in dp, is the left inset; without one the inset is
					// 4dp.
					x = PixelUtil.dp2px(_padding[0]);
				} else {
					x = PixelUtil.dp2px(4);
				}
			} else {
				x = PixelUtil.dp2px(4);
			}
		}
		return x;
	}

	@Override
	public void setTextColor(int color) {
		// Only stores the colour for onDraw; the base TextView colour is left unchanged.
		_text_color = color;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the spec modes and the text, taking whatever sizes the parent offers.
		int with = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(with, height);
	}

	private ArrayList<String> _auto_split(Paint p, String content, float width) {
		int length = content.length();
		float textWidth = p.measureText(content);
		ArrayList<String> lineTexts = new ArrayList<String>();
		if (textWidth <= width) {
			lineTexts.add(content);
			return lineTexts;
		}
		// Grows a window one character at a time and cuts when it exceeds width. With 30px
		// characters, width 100 and "abcd": "abcd" measures 120, so cut at 3 gives "abc", then the
		// loop reaches the end and adds "d". A single character wider than width stays on its own
		// line, so start always advances.
		int start = 0, end = 1;
		while (start < length) {
			if (p.measureText(content, start, end) > width) {
				int cut = end - start > 1 ? end - 1 : end;
				lineTexts.add((String) content.subSequence(start, cut));
				start = cut;
			}
			if (end == length) {
				if (start != end) {
					lineTexts.add((String) content.subSequence(start, end));
				}
				break;
			}
			end += 1;
		}
		return lineTexts;
	}

}
