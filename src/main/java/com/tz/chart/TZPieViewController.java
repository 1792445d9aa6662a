/*
 * Draws a pie chart from rows whose first column is a label and whose second column is a number,
 * and renders a custom marker bitmap for the selected slice. SetValue rebuilds three lists indexed
 * by slice (labels, absolute values, colours) and a signed running total in the chart's
 * count_value. ReloadValue either clears the chart, when the label or value list is empty, or has
 * getData wrap the lists in PieData and loads it into the chart. When the chart asks for slice
 * info, the listener inflates a marker layout, draws it into a bitmap and reports the selected
 * label to the base class. SetChartXValue works in the other direction, highlighting the row
 * matched from another chart's selection.
 */
package com.tz.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.interfaces.OnDrawPieInfo;
import com.github.mikephil.charting.utils.Highlight;
import com.github.mikephil.charting.utils.Legend;
import com.tz.R;
import com.tz.blockviewcontroller.TZComponentViewController;
import com.tz.model.TZChartDesign;
import com.tz.util.MyLog;
import com.tz.util.MyValueFormatter;
import com.tz.util.TZCanvasParameter;
import com.tz.util.TZDesignParameter;
import com.tz.util.TZUtil;

import echart.TZTextFormatter;

import java.util.ArrayList;

public class TZPieViewController extends TZChartWithSymbolViewController implements Chart.ChartCallBack {

	/**
	 * Last marker image drawn by the info listener; it is replaced on each draw and recycled in
	 * destroy.
	 */
	Bitmap _mDrawBitmap;

	/**
	 * Labels, values and colours share index i for slice i, which getData relies on when building
	 * entries.
	 */
	ArrayList<String> _ar_x_value = new ArrayList<String>();
	ArrayList<Integer> _ar_color = new ArrayList<Integer>();

	ArrayList<Object> _ar_y_value = new ArrayList<Object>();

	/**
	 * Built in the field initializer, which runs after the base constructor, so the chart exists
	 * before this constructor adds it.
	 */
	private PieChart _pie = getPie();

	public TZPieViewController(Context context, FrameLayout.LayoutParams frame,
			TZDesignParameter design_parameter,
			TZCanvasParameter canvas_parameter, TZChartDesign chart_design,
			TZComponentViewController component_vc) {
		super(context, frame, design_parameter, canvas_parameter, chart_design,
				component_vc);

		addView(_pie);
		_view = this;
	}

	@Override
	public void SetValue(ArrayList<String> in_ar_field_name,
			ArrayList<ArrayList<Object>> in_ar_value) {
		super.SetValue(in_ar_field_name, in_ar_value);

		_ar_x_value.clear();
		_ar_y_value.clear();
		_ar_color.clear();
		_pie.count_value = 0;

		// Only data the base class judges numeric is loaded; otherwise the lists stay empty and
		// ReloadValue clears the pie.
		if (super._is_y_value_int_double(_ar_value) == true) {
			try {

				// The slice value always comes from column 1.
				int index = 1;

				for (ArrayList<Object> value : _ar_value) {
					// A null row still becomes a slice with an empty label and a zero value, so
					// slice indexes stay aligned with the rows that SetChartXValue highlights by.
					if (value == null) {
						_ar_x_value.add("");
						_ar_y_value.add((double) 0);
						continue;
					}

					if (value.get(0) == null) {
						_ar_x_value.add("");
					} else {
						_ar_x_value.add(_chart_design.format_value(
								_ar_field_name.get(0), value.get(0)));
					}

					// Slice sizes use the absolute value while count_value adds the signed number:
					// rows of 30 and -10 give slices of 30 and 10 but a total of 20.
					if (value.size() >= 2 && value.get(index) != null) {
						if (value.get(index).getClass().equals(Integer.class)) {
							int temp = Integer.parseInt(value.get(index)
									.toString());
							_ar_y_value.add(Math.abs(temp));
							_pie.count_value += temp;
						} else if (value.get(index).getClass()
								.equals(Double.class)) {
							double temp = Double.parseDouble(value.get(index)
									.toString());
							_ar_y_value.add(Math.abs(temp));
							_pie.count_value += temp;
						} else if (value.get(index).getClass()
								.equals(Float.class)) {
							float temp = Float.parseFloat(value.get(index)
									.toString());
							_ar_y_value.add(Math.abs(temp));
							_pie.count_value += temp;
						} else if (value.get(index) == null) {
							_ar_y_value.add((double) 0);
						}
					} else {
						// Rows without a value column add an Integer 0; getData parses every value
						// through toString, so mixed boxed types are accepted.
						_ar_y_value.add(0);
					}
				}

				for (int i = 0; i <= _ar_y_value.size(); i++) {
					// Colours are picked by position, so a slice keeps the same colour whenever it
					// keeps the same index.
					_ar_color.add(TZUtil.index_of_color(i));
				}

			} catch (Exception e) {
				// Clearing the values makes ReloadValue clear the chart instead of showing a
				// partly built list.
				MyLog.log(this.getClass(), e.toString());
				_ar_y_value.clear();
			}
		}
	}

	private PieChart getPie() {
		PieChart pieChart = new PieChart(_context);
		// 设置字体
		Typeface tf = Typeface.createFromAsset(_context.getAssets(),
				"OpenSans-Regular.ttf");
		pieChart.setValueTypeface(tf);
		pieChart.setCenterTextTypeface(Typeface.createFromAsset(
				_context.getAssets(), "OpenSans-Light.ttf"));
		// 设置字体的颜色
		pieChart.setValueTextColor(_myResources.getColor(R.color.black));
		pieChart.setDescription("");
		pieChart.setDrawHoleEnabled(false);// 中心圆空白，即不显示
		pieChart.setDrawCenterText(false);// 不显示中心文字
		pieChart.setDrawXValues(false);// 隐藏X值

		pieChart.setIsvalue(false);// 自定义标签的最外层是否显示
		pieChart.setIsinfo(true);// 自定义标签的第一层是否显示

		pieChart.setValueTextColor(Color.WHITE);
		pieChart.setRotationAngle(0);

		// Lets the chart call formate_value on this controller when labelling values.
		pieChart.callback = this;

		pieChart.setInfo(new OnDrawPieInfo() {
			@Override
			public Bitmap drawPieInfo(String label, String value, String ratio) {

				LinearLayout l = new LinearLayout(_context);
				View inflated = LayoutInflater.from(_context
						.getApplicationContext()).inflate(
						R.layout.custom_marker_bar_view, l);
				TextView tb = (TextView) l
						.findViewById(R.id.custom_marker_bar_view_tvLabel_custom_bar);
				TextView tv = (TextView) l
						.findViewById(R.id.custom_marker_bar_view_tvContent_custom_bar);
				TextView tr = (TextView) l
						.findViewById(R.id.custom_marker_bar_view_tvRatio_custom_bar);

				// Without a value field there is no formatter to use and no marker is drawn.
				if (_ar_field_name.size() <= 1) {
					return null;
				}

				TZTextFormatter numformate = null;
				try {
					// The value field's axis formatter is optional; a missing entry throws, and
					// the catch turns that into a fallback to the raw strings.
					numformate = _chart_design.dict_field_name_axis_design
							.get(_ar_field_name.get(1)).formatter;
				} catch (Exception e) {
					numformate = null;
				}
				if (numformate != null) {
					tb.setText(numformate.format(label));

					tv.setText(numformate
							.format(Double.parseDouble(value.toString())));
				} else {
					tb.setText(label);
					tv.setText(value);
				}

				tr.setText(ratio);
				inflated.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
				// Unspecified (0, 0) measure specs let the layout take its natural size, which
				// then sizes the ARGB_4444 bitmap it is drawn into.
				inflated.measure(View.MeasureSpec.makeMeasureSpec(0, 0),
						View.MeasureSpec.makeMeasureSpec(0, 0));
				inflated.layout(0, 0, inflated.getMeasuredWidth(),
						inflated.getMeasuredHeight());
				_mDrawBitmap = Bitmap.createBitmap(inflated.getMeasuredWidth(),
						inflated.getMeasuredHeight(), Bitmap.Config.ARGB_4444);
				Canvas c = new Canvas(_mDrawBitmap);
				l.draw(c);

				// 这里是响应给父类扇形图被选择了哪个扇形
				OnChartSelectedXChanged(label);

				return _mDrawBitmap;
			}
		});

		pieChart.setRotationEnabled(false);
		pieChart.setUsePercentValues(true);

		// 刷新
		pieChart.invalidate();

		return pieChart;
	}

	public ChartData getData() throws Exception {

		// Values are shown with one or two decimals, for example 12.5 as "12.5" and 3 as "3.0".
		_pie.setValueFormatter(new MyValueFormatter("#0.0#"));

		int ySize = _ar_y_value.size();

		// es 用来表示封装每个饼块的实际数据
		ArrayList<Entry> es = new ArrayList<Entry>();
		for (int i = 0; i < ySize; i++) {
			// x index i ties each entry to label i and colour i.
			es.add(new Entry(Float.parseFloat(_ar_y_value.get(i).toString()), i));
		}

		// 将所有的数据装入PieData
		PieDataSet d = new PieDataSet(es, "");
		d.setColors(TZUtil.list2int(_ar_color));
		PieData cd = new PieData(_ar_x_value, d);

		return cd;
	}

	@Override
	public void destroy() {
		if (_pie != null) {
			_pie.destroy();
			_pie = null;
		}

		if (_mDrawBitmap != null) {
			_mDrawBitmap.recycle();
		}

		if (_ar_x_value != null) {
			_ar_x_value.clear();
		}

		if (_ar_y_value != null) {
			_ar_y_value.clear();
		}

		if (_ar_color != null) {
			_ar_color.clear();
		}

		super.destroy();
	}

	@Override
	public void ReloadValue() {

		// With either list empty, the chart is cleared and ShowChart is skipped, but the base
		// reload still runs.
		if (_ar_y_value.isEmpty() || _ar_x_value.isEmpty()) {
			_pie.clear();
			super.ReloadValue();
		} else {
			ShowChart();

			try {

				// 设置数据,显示饼状图
				_pie.setData((PieData) getData());

				Legend l = _pie.getLegend();
				l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
				l.setXEntrySpace(10f);
				l.setYEntrySpace(10f);

				// Drops any previous selection so the new data is not drawn with a stale
				// highlight.
				_pie.highlightValues(null);

				// 刷新
				_pie.invalidate();

			} catch (Exception e) {
				MyLog.log(this.getClass(), e.toString());
				TZUtil.s_error("数据异常");
				TZUtil.s_get_app_delegate().crashHandler.writeErro2sdcard(e,
						null);
			}
			// Runs even when loading failed, after the error has been reported.
			super.ReloadValue();
		}

	}

	@Override
	public void SetChartXValue(String chart_x_name, Object value) {
		// A negative row, or the row already applied, is ignored, so repeating the same selection
		// does not highlight again.
		int row = _get_union_change_column(chart_x_name, value);
		if (row >= 0 && _old_row != row) {
			_old_row = row;
			if (_pie != null && !_ar_value.isEmpty()) {
				// 饼图选中
				_pie.highlightTouch(new Highlight(row, 0));
			}
			// Set whenever a new row is applied, even when no highlight is drawn because the data
			// is empty.
			_is_set_chart_value_no_other_chart_selected_x_change = true;
			// 刷新
			_pie.invalidate();
		}
	}

	@Override
	public String formate_value(float valuem, int row, int column) {

		try {
			TZTextFormatter numformate = _chart_design.dict_field_name_axis_design
					.get(_ar_field_name.get(1)).formatter;
			return numformate.format(valuem);
		} catch (Exception e) {
			return valuem + "";
		}

	}

}
