/*
 * Draws a horizontal bar chart with one coloured bar per row, each bar a child view, and draws the
 * vertical scale lines itself in onDraw. builderBand reads the value range, row data and text
 * widths from a TZBandViewCallback, works out the zero x position and pixels per unit, and adds a
 * bar, a transparent click overlay and optional value and row labels for every row. onDraw reuses
 * _y_zero, y_ratio, _max_band_width and _max_y_text_width from builderBand to choose scale steps,
 * then hands the positions back to the callback. A tap on an overlay goes through _showValue,
 * which changes the selected bar's colour and places one shared popup label. view_width,
 * view_height and _callback must be set before builderBand runs, and onDraw calls _callback
 * without a null check.
 */
package com.tz.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.mikephil.charting.utils.Utils;
import com.tz.R;
import com.tz.util.PixelUtil;
import com.tz.util.TZConfig;

import java.util.ArrayList;

public class TZBandView extends FrameLayout {
	private final int _BAND_VIEW_SELECT_COLOR = Color.argb(
		255,
		200,
		200,
		200);						// 選到某項後的橫條顏色
	private final int _BAND_VIEW_NORMAL_COLOR = Color.argb(
		255,
		50,
		143,
		222);						// 一般橫條的顏色
	private Paint _penPaint;			// 繪圖物件
	private ArrayList<View> _ar_click_view;	// 讓橫條可以被 click 的物件陣列
	private ArrayList<View> _ar_band_view;	// 繪製橫條的物件陣列
	private Context _context;			// 主程式 context 物件

	private TextView _value_label;		// 選到某項後顯示的內容
	/**
	 * -1 means no row is selected and the popup label is not attached.
	 */
	private int _row;					// 選到第幾項

	public TZBandViewCallback _callback;
	public float _Y_LABEL_TEXT_FONT = 9;	// y值標籤的字型
	public int _LABEL_BAND_SPAN = PixelUtil.dp2px(5);		// y值標籤與繪製橫條時的間距
	public double[] _ar_scale_text;		// 刻度文字內容與位置
	public int[] _ar_scale_pos;
	public int _BAND_SPAN = PixelUtil.dp2px(20);			// 橫條與橫條之間的高度間距
	public int _BAND_HEIGHT = PixelUtil.dp2px(20);			// 單一橫條的高度
	public int view_height;			// 本控制物件的高度
	public int view_width;			// 本控制物件的寬度
	/**
	 * Stays -1 until builderBand runs, so onDraw skips the zero axis before then.
	 */
	private int _y_zero;				// Y=0的X座標

	private int _max_band_width;		// 單一橫條的最大寬度
	private int _max_y_text_width;	// y值標籤文字的最大寬度
	private int _x_label_width;		// x座標文字的最大寬度
	/**
	 * Pixels per data unit; stays 0 when min equals max and neither the all-positive nor the
	 * all-negative case applies.
	 */
	private Double y_ratio;			// 繪製單一橫條時的長度所需要的比例值
	public int _scale_count;			// 要刻幾個刻度
	public boolean _show_x_value;	// 是否要顯示X座標文字
	public boolean _show_y_value;	// 是否要顯示Y值標籤

	public TZBandView(Context context) {
		super(context);

		// 初始化變數與物件
		_row = -1;
		_y_zero = -1;
		_max_band_width = -1;
		_max_y_text_width = -1;
		_x_label_width = 0;
		y_ratio = (double) 0;
		_scale_count = 2;
		_context = context;
		_penPaint = new Paint();
		_penPaint.setColor(Color.LTGRAY);
		_penPaint.setStrokeWidth(1);

		_ar_click_view = new ArrayList<View>();
		_ar_band_view = new ArrayList<View>();

		_value_label = new TextView(_context);
		_value_label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TZConfig.DEFAULT_FONT);
		_value_label.setGravity(Gravity.CENTER);
		_value_label.setTextColor(Color.BLACK);
		_value_label.setBackgroundResource(R.drawable.marker);
		// A view group draws nothing of its own unless told to, and onDraw draws the scale.
		setWillNotDraw(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int x;

		if (_y_zero > -1)
			canvas.drawLine(_y_zero, _BAND_SPAN / 2, _y_zero, this.view_height, _penPaint);

		// The callback clears its old scale labels before this draw rebuilds the arrays it reads
		// in OnRefreshScaleLabel.
		_callback.clear_ar_lable();
		_scale_count = 2;

		// Allows as many steps as y-value texts fit across the bar area, at least 2 and at most
		// 10; e.g. a band width of 600 and a text width of 80 give 7 steps.
		int temp_count = 0;
		if (_max_y_text_width != 0)
			temp_count = _max_band_width / _max_y_text_width;
		if (_scale_count < temp_count)
			_scale_count = temp_count;

		if (_scale_count > 10) // max_count
			_scale_count = 10;

		// 產生刻度
		{
			Double minimum = _callback.OnGetMinYValue();
			Double maximum = _callback.OnGetMaxYValue();

			boolean is_too_low = false;
			// Ranges up to 1 are scaled by 100 so the rounding below works on whole numbers; the
			// interval is divided back afterwards.
			if (maximum <= 1) {
				maximum = 100.0 * maximum;
				minimum = 100.0 * minimum;
				is_too_low = true;
			}

			double first = 0.0;
			double last = 0.0;
			int labelCount = _scale_count;
			double range = Math.abs(maximum - minimum);
			double rawInterval = 0.0;
			if (labelCount != 0)
				rawInterval = range / labelCount;
			// The step is rounded to one significant digit, and a leading digit above 5 is raised
			// to the next power of ten; e.g. range 1400 over 2 steps gives 700, digit 7, so the
			// step becomes 1000, while a raw 300 stays 300.
			double interval = Utils.roundToNextSignificant(rawInterval);
			interval = Math.ceil(interval);

			// A zero range gives interval 0, so log10 is -Infinity and the magnitude comes out 0;
			// the guards below then leave _scale_count at 0 and no lines are drawn.
			double intervalMagnitude = Math.pow(10, (int) Math.log10(interval));
			int intervalSigDigit = 0;
			if (intervalMagnitude != 0)
				intervalSigDigit = (int) (interval / intervalMagnitude);
			if (intervalSigDigit > 5) {
				interval = Math.floor(10 * intervalMagnitude);
			}
			if (is_too_low) {
				interval = interval / 100.0;
				maximum = maximum / 100.0;
				minimum = minimum / 100.0;
			}
			if (interval != 0) {
				// first is the lowest multiple of the step at or above min, and last the highest
				// at or below max; nextUp keeps rounding error from dropping the final step. With
				// min -250, max 900 and step 300 this draws lines at 0, 300, 600 and 900.
				first = Math.ceil(minimum / interval) * interval;
				last = Utils.nextUp(Math.floor(maximum / interval) * interval);
			}

			_scale_count = 0;
			// 間距為 0 時不產生刻度
			for (double f = first; interval != 0 && f <= last; f += interval) {
				_scale_count++;
			}
			_ar_scale_text = new double[ _scale_count ];
			_ar_scale_pos = new int[ _scale_count ];

			double f = first;
			for (int i = 0; i < _scale_count; ++i) {
				_ar_scale_text[ i ] = f;
				// Positive steps lie right of the zero axis and negative ones left of it; each x
				// is kept in _ar_scale_pos so the callback can place the matching label.
				if (_ar_scale_text[ i ] >= 0) {
					x = _y_zero + ((int) (_ar_scale_text[ i ] * y_ratio));
					canvas.drawLine(x, _BAND_SPAN / 2, x, this.view_height, _penPaint);
				} else {
					x = _y_zero - ((int) ((-_ar_scale_text[ i ]) * y_ratio));
					canvas.drawLine(x, _BAND_SPAN / 2, x, this.view_height, _penPaint);
				}
				this._ar_scale_pos[ i ] = x;
				f += interval;
			}
		}

		_callback.OnRefreshScaleLabel(_x_label_width);

		super.onDraw(canvas);
	}

	/**
	 * 繪製橫條內容
	 */
	public void builderBand() {
		int y_offset;
		int count;
		int row_height;
		Double y_value;
		String temp_text;
		float temp_width;
		FrameLayout.LayoutParams frame;
		FrameLayout.LayoutParams click_lp;

		// Removing all children also detaches the popup label, so the selection is reset with it.
		if (getChildCount() > 0) {
			removeAllViews();
			_row = -1;
		}

		if (_ar_click_view != null)
			_ar_click_view.clear();
		if (_ar_click_view != null)
			_ar_band_view.clear();

		row_height = _BAND_HEIGHT + _BAND_SPAN;

		// 取得X座標文字的最大寬度與其他相關尺寸訊息
		_x_label_width = _callback.OnGetMaxXTextWidth();
		if (!_show_x_value) _x_label_width = 1;
		// The row-label column is capped at a third of the view width minus the gap, then raised
		// to at least 20 px, so hidden labels still reserve 20 px.
		int temp = (view_width / 3) - _LABEL_BAND_SPAN; // X座標文字不超過本控制物件寬度的1/3
		if (_x_label_width > temp)
			_x_label_width = temp;
		if (_x_label_width < 20) // min_x_width
			_x_label_width = 20;

		Double min_y_value = _callback.OnGetMinYValue();
		Double max_y_value = _callback.OnGetMaxYValue();
		_max_y_text_width = _callback.OnGetMaxYTextWidth();

		// Bars start after the label column and the gap, and the band width leaves room for one
		// value label after the longest bar.
		_y_zero = _x_label_width + _LABEL_BAND_SPAN;
		_max_band_width = this.view_width - _y_zero - _max_y_text_width;

		y_ratio = 0.0;
		// All values positive: bars run from zero to max. All negative: zero moves to the right
		// edge and bars grow left. Mixed: the ratio spans max minus min, and zero moves right by
		// the negative part plus one label width when min is below 0. E.g. view_width 1000, start
		// 100, text width 50, min -100, max 300 give band 800, ratio 2 and zero at 350.
		if (min_y_value > 0 && max_y_value != 0) { // (0,數字)
			y_ratio = ((double) (_max_band_width) / max_y_value);
		} else if (max_y_value < 0) { // (負數,0)
			y_ratio = ((double) (_max_band_width) / (-min_y_value));
			_y_zero = this.view_width;
		} else if (max_y_value.doubleValue() != min_y_value.doubleValue()) { // (負數,數字)
			if (min_y_value < 0) {
				_max_band_width = _max_band_width - _max_y_text_width;
				if (max_y_value.doubleValue() != min_y_value.doubleValue())
					y_ratio = ((double) (_max_band_width) / (max_y_value - min_y_value));
				_y_zero = (int)(_y_zero
					+ ((-min_y_value * y_ratio) + _max_y_text_width));
			} else {
				if (max_y_value.doubleValue() != min_y_value.doubleValue())
					y_ratio = ((double) (_max_band_width) / (max_y_value - min_y_value));
				_y_zero = (int)(_y_zero
					+ (-min_y_value * y_ratio));
			}
		}

		y_offset = _BAND_SPAN;
		count = _callback.OnGetRowCount();
		// Row tops start at _BAND_SPAN and step by _BAND_HEIGHT + _BAND_SPAN; index i in
		// _ar_band_view and _ar_click_view belongs to row i, which _showValue relies on.
		for (int row = 0; row < count; ++row) {
			y_value = _callback.OnGetYValue(row);

			// Width is the absolute value times the ratio; bars for negative values end at the
			// zero axis, so their left margin is zero minus that width.
			if (min_y_value > 0) {
				frame = new FrameLayout.LayoutParams((int)(y_value * y_ratio), _BAND_HEIGHT);
				frame.leftMargin = _y_zero;
			} else if (max_y_value < 0) {
				frame = new FrameLayout.LayoutParams((int)((-y_value) * y_ratio), _BAND_HEIGHT);
				frame.leftMargin = (int)(_y_zero - ((-y_value) * y_ratio));
			} else if (y_value >= 0) {
				frame = new FrameLayout.LayoutParams((int)(y_value * y_ratio), _BAND_HEIGHT);
				frame.leftMargin = _y_zero;
			} else {
				frame = new FrameLayout.LayoutParams((int)((-y_value) * y_ratio), _BAND_HEIGHT);
				frame.leftMargin = (int)(_y_zero - ((-y_value) * y_ratio));
			}

			frame.topMargin = y_offset;

			// 繪製橫條
			{
				View band_view = new View(_context);
				band_view.setBackgroundColor(_BAND_VIEW_NORMAL_COLOR);
				addView(band_view, frame);
				_ar_band_view.add(band_view);
			}

			//band and frame height must be the same
			{
				// 使橫條能可以被 click
				View click_view = new View(_context);
				// The row index is kept in the tag and parsed back in onClick.
				click_view.setTag(row);
				click_view.setClickable(true);
				click_view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int new_row = Integer.parseInt(v.getTag().toString());

						// OnSelectedRow fires only when a new row becomes selected, not when a tap
						// deselects.
						if (_showValue(new_row))
							_callback.OnSelectedRow(new_row);
					}
				});
				// The overlay is invisible but still takes taps, and being added after the bar it
				// lies above it, so a tap anywhere across the row's band area counts.
				click_view.setAlpha(0);

				// 有負值時點擊範圍多加一個y值標籤寬度
				if (min_y_value < 0) {
					// With negative values the overlay widens by one more label width, matching
					// the width taken off the band for the left-side labels.
					click_lp = new FrameLayout.LayoutParams(_max_band_width + _max_y_text_width * 2, frame.height);
					click_lp.leftMargin = _x_label_width + _LABEL_BAND_SPAN;
				} else {
					click_lp = new FrameLayout.LayoutParams(_max_band_width + _max_y_text_width, frame.height);
					click_lp.leftMargin = _x_label_width + _LABEL_BAND_SPAN;
				}

				click_lp.topMargin = frame.topMargin;
				addView(click_view, click_lp);
				_ar_click_view.add(click_view);
			}

			// y值標籤
			if (_show_y_value) {
				TextView y_label = new TextView(_context);
				temp_text = _callback.OnGetFormatedValue(row);
				y_label.setText(temp_text);
				y_label.setTextColor(Color.BLACK);
				y_label.setGravity(Gravity.CENTER);
				y_label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, _Y_LABEL_TEXT_FONT);
				// The measured text width places labels to the left of negative bars.
				temp_width = y_label.getPaint().measureText(temp_text);

				FrameLayout.LayoutParams y_label_lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, _BAND_HEIGHT);
				if (min_y_value > 0) {
					y_label_lp.leftMargin = frame.leftMargin + frame.width;
				} else if (max_y_value < 0) {
					y_label_lp.leftMargin = (int)(frame.leftMargin - temp_width);
				} else if (y_value >= 0) {
					y_label_lp.leftMargin = frame.leftMargin + frame.width;
				} else {
					y_label_lp.leftMargin = (int)(frame.leftMargin - temp_width);
				}
				y_label_lp.topMargin = frame.topMargin;
				addView(y_label, y_label_lp);
			}

			// X座標的標題顯示
			if (_show_x_value) {
				String x_text = _callback.OnGetXText(row);
				TextView label = new TextView(_context);
				// Each row label is a full row tall, right-aligned and cut off with an ellipsis to
				// fit the column.
				FrameLayout.LayoutParams text_lp = new FrameLayout.LayoutParams(_x_label_width, row_height);
				text_lp.leftMargin = 0;
				text_lp.topMargin = (_BAND_HEIGHT + y_offset) - (row_height / 2);
				label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TZConfig.DEFAULT_FONT);
				label.setGravity(Gravity.RIGHT);
				label.setText(x_text);
				label.setTextColor(Color.BLACK);
				label.setEllipsize(TextUtils.TruncateAt.END);
				addView(label, text_lp);
			}

			y_offset += _BAND_HEIGHT + _BAND_SPAN;
		}
	}

	/**
	 * 顯示選到某項後的內容
	 * @param new_row（點選到第幾項）
	 */
	public boolean _showValue(int new_row) {
		// Rows past the current bar list are rejected, e.g. after a rebuild with fewer rows.
		if (new_row >= _ar_band_view.size()) return false;

		View temp_band_view;

		// Tapping the selected row again clears the selection and hides the popup.
		if (new_row == _row) {

			// 取消目前顯示的內容，表示按下的項目要恢復原來的顏色
			_ar_band_view.get(_row).setBackgroundColor(_BAND_VIEW_NORMAL_COLOR);

			removeView(_value_label);
			_row = -1;
			return false;
		}

		temp_band_view = _ar_band_view.get(new_row);

		// 選到的項目修改顏色
		temp_band_view.setBackgroundColor(_BAND_VIEW_SELECT_COLOR);

		// The popup is attached only when none is showing, so it is never added twice.
		if (_row == -1) {
			_row = new_row;
			addView(_value_label);
		} else {
			// 取消目前顯示的內容，表示按下的項目要恢復原來的顏色
			_ar_band_view.get(_row).setBackgroundColor(_BAND_VIEW_NORMAL_COLOR);

			_row = new_row;
		}

		// -2 is WRAP_CONTENT for both sides.
		FrameLayout.LayoutParams value_lp = new FrameLayout.LayoutParams(-2, -2);
		_value_label.setLayoutParams(value_lp);

		String x_name = _callback.OnGetXText(_row);
		String y_name = _callback.OnGetFirstYColumnName();
		String y_value = _callback.OnGetFormatedValue(_row);
		_value_label.setText(x_name + "\n" + y_name + " : " + y_value);

		// The label is measured here because its size is needed before the next layout pass; the
		// bar's bounds come from the last layout pass.
		_value_label.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
			MeasureSpec.UNSPECIFIED));

		// The popup is centred over the bar and moved left if it would cross the right edge; e.g.
		// a bar from 800 to 1000 with a 300 px label gives 750, which ends at 1050, so the label
		// moves to 700.
		int temp_left = (temp_band_view.getRight() + temp_band_view.getLeft()) / 2 - _value_label.getMeasuredWidth() / 2;
		if (_value_label.getMeasuredWidth() + temp_left > view_width) {
			temp_left = view_width - _value_label.getMeasuredWidth();
		}
		// The top is placed half a bar height above the bar's top.
		int temp_top = temp_band_view.getTop() - (temp_band_view.getBottom() - temp_band_view.getTop()) / 2;

		value_lp.leftMargin = temp_left;
		value_lp.topMargin = temp_top;

		return true;
	}

	/**
	 * Supplies the range, the row count, per-row values and texts, and pixel text widths;
	 * clear_ar_lable and OnRefreshScaleLabel come before and after each onDraw scale pass.
	 */
	public interface TZBandViewCallback {
		public Double OnGetMinYValue();
		public Double OnGetMaxYValue();
		public int OnGetMaxXTextWidth();
		public int OnGetMaxYTextWidth();
		public int OnGetRowCount();
		public String OnGetFormatedValue(int pos);
		public String OnGetXText(int pos);
		public Double OnGetYValue(int pos);
		public String OnGetFirstYColumnName();
		public void OnSelectedRow(int pos);
		public void OnRefreshScaleLabel(int x_label_width);
		public void clear_ar_lable();
	}
}
