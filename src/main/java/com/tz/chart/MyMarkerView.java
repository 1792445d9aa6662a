/*
 * Shows a chart's highlighted point as a small panel: the x label on top, then a row per data set
 * with a colour swatch, the data set label and a formatted value. The chart library calls
 * refreshContent with the chart data and the selected x and data set indexes. The view rebuilds
 * the panel only when that pair changes, reading values through the callback rather than from the
 * chart entries. It then reports the new x label back through the same callback. In alone mode
 * only the selected data set gets a row; otherwise every data set does.
 */
package com.tz.chart;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.utils.MarkerView;
import com.tz.R;
import com.tz.util.PixelUtil;
import com.tz.util.TZUtil;

import echart.TZTextFormatter;

import java.util.ArrayList;

public class MyMarkerView extends MarkerView {

	/**
	 * Bridge to the owning controller: GetValue supplies each shown number, and
	 * OnChartSelectedXChanged is told once per actual change of the selected point.
	 */
	public interface MyMarkerViewCallBack {
		Object GetValue(int dataSetIndex, int xIndex);

		void OnChartSelectedXChanged(String xValue);
	}

	/**
	 * 合并显示或者单独显示
	 */
	protected boolean alone = false;
	/**
	 * MarkerView布局
	 */
	LinearLayout infoLayout;

	int _layoutResource;

	/**
	 * Index pair last rendered; both start at -1 so the first refresh always builds the panel, and
	 * repeated calls with the same pair leave the views as they are.
	 */
	int _old_xIndex = -1;
	int _old_dataSetIndex = -1;
	MyMarkerViewCallBack _callback;
	private Context _context;
	ArrayList<TZTextFormatter> _ar_formate;

	public MyMarkerView(Context context, Chart chartView, int layoutResource,
			ArrayList<TZTextFormatter> formates, MyMarkerViewCallBack callback) {
		super(context, chartView, layoutResource);
		_callback = callback;
		_context = context;
		_ar_formate = formates;
		// The inflated layout must contain a LinearLayout with this id; all rows are added to it.
		infoLayout = (LinearLayout) findViewById(R.id.custom_marker_view_MarkerView);
	}

	public MyMarkerView(Context context, Chart chartView, int layoutResource,
						ArrayList<TZTextFormatter> formates,
						MyMarkerViewCallBack callback, boolean alone) {
		this(context, chartView, layoutResource, formates, callback);
		this.alone = alone;
	}

	@Override
	public void refreshContent(ChartData cd, int xIndex, int dataSetIndex) {
		if (xIndex != _old_xIndex || _old_dataSetIndex != dataSetIndex) {
			_old_xIndex = xIndex;
			_old_dataSetIndex = dataSetIndex;
			// 清空所有view
			infoLayout.removeAllViews();
			LinearLayout.LayoutParams lp;
			int text_color = Color.BLACK;
			ArrayList<String> labels = cd.getXVals();
			ArrayList<DataSet> yvalue = cd.getDataSets();
			// x轴标签
			TextView tvLabel = new TextView(_context);
			tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
			tvLabel.setTextColor(text_color);
			tvLabel.setGravity(Gravity.CENTER);
			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// xIndex must be a valid position in the chart's x labels; the label is trimmed only
			// for display, while the untrimmed label goes to the callback at the end.
			tvLabel.setText(labels.get(xIndex).trim());
			infoLayout.addView(tvLabel, lp);
			// 单独显示每个柱子信息
			if (alone) {
				// 同一X轴位置的Y值
				cd.getDataSetByIndex(dataSetIndex).getEntryForXIndex(xIndex);
				LinearLayout tvLayout = new LinearLayout(_context);
				tvLayout.setOrientation(LinearLayout.HORIZONTAL);

				LinearLayout tvLayout1 = new LinearLayout(_context);
				tvLayout1.setOrientation(LinearLayout.HORIZONTAL);
				tvLayout1.setGravity(Gravity.CENTER);

				ImageView color = new ImageView(_context);
				// RadarChartViewController colours its data sets with the same
				// TZUtil.index_of_color index, so swatch and series match only while dataSetIndex
				// is the data set's position.
				color.setBackgroundColor(TZUtil.index_of_color(dataSetIndex));
				LinearLayout.LayoutParams color_lp = new LinearLayout.LayoutParams(
						PixelUtil.dp2px(10), PixelUtil.dp2px(7));
				tvLayout1.addView(color, color_lp);

				// 标题
				TextView t = new TextView(_context);
				t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
				t.setGravity(Gravity.LEFT);
				t.setTextColor(text_color);
				lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(4, 2, 0, 2);
				lp.weight = 1;
				t.setText(" " + yvalue.get(dataSetIndex).getLabel() + ": ");
				tvLayout1.addView(t);
				// 数值
				TextView t2 = new TextView(_context);
				t2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
				t2.setGravity(Gravity.RIGHT);
				t2.setTextColor(text_color);
				LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp2.setMargins(0, 2, 4, 2);
				lp2.weight = 1;
				// The value comes from the callback, not the chart entry, and goes through the
				// formatter at the same position as the data set.
				t2.setText(formate(dataSetIndex,
						_callback.GetValue(dataSetIndex, xIndex)));
				tvLayout.addView(tvLayout1, lp);
				tvLayout.addView(t2, lp2);
				infoLayout.addView(tvLayout, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			} else {
				// 同时显示每个柱子信息
				for (int i = 0; i < yvalue.size(); i++) {
					// 同一X轴位置的Y值
					cd.getDataSetByIndex(i).getEntryForXIndex(xIndex);
					LinearLayout tvLayout = new LinearLayout(_context);
					tvLayout.setOrientation(LinearLayout.HORIZONTAL);

					LinearLayout tvLayout1 = new LinearLayout(_context);
					tvLayout1.setOrientation(LinearLayout.HORIZONTAL);
					tvLayout1.setGravity(Gravity.CENTER);

					ImageView color = new ImageView(_context);
					color.setBackgroundColor(TZUtil.index_of_color(i));
					LinearLayout.LayoutParams color_lp = new LinearLayout.LayoutParams(
							PixelUtil.dp2px(10), PixelUtil.dp2px(7));
					tvLayout1.addView(color, color_lp);

					// 标题
					TextView t = new TextView(_context);
					t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
					t.setGravity(Gravity.LEFT);
					t.setTextColor(text_color);
					tvLayout1.addView(t);
					lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(4, 2, 0, 2);
					lp.weight = 1;
					t.setText(" " + yvalue.get(i).getLabel() + ": ");
					// 数值
					TextView t2 = new TextView(_context);
					t2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
					t2.setGravity(Gravity.RIGHT);
					t2.setTextColor(text_color);
					LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp2.setMargins(0, 2, 4, 2);
					lp2.weight = 1;
					t2.setText(formate(i, _callback.GetValue(i, xIndex)));
					tvLayout.addView(tvLayout1, lp);
					tvLayout.addView(t2, lp2);
					infoLayout.addView(
							tvLayout,
							new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT));
				}
			}
			// Called after the rows are rebuilt, and only when the selected pair differs from the
			// last one.
			_callback.OnChartSelectedXChanged(labels.get(xIndex));
		}
	}

	/**
	 * Uses the formatter at the data set's position; a null entry, or an exception such as an
	 * index past the list end, falls back to string concatenation. For example, with two
	 * formatters, index 2 throws, the trace is printed and 3.5 returns "3.5"; a null number
	 * returns "null".
	 */
	private String formate(int index, Object number) {
		try {
			TZTextFormatter formate = _ar_formate.get(index);
			if (formate != null)
				return formate.format(number);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return number + "";
	}
}
