/*
 * Turns rows of field values into a line chart. Column 0 of each row is the x label and the later
 * columns are y values, one series per column. SetValue fills the x labels, the y rows and the
 * per-series formatters. ReloadValue then sends them through getData into the chart, and it only
 * does so when both lists are non-empty. SetChartXValue moves the highlight when another chart
 * selects a matching x value; _old_row stops the same row from being highlighted again.
 */
package com.tz.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.FrameLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Highlight;
import com.github.mikephil.charting.utils.Legend;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;
import com.tz.R;
import com.tz.blockviewcontroller.TZComponentViewController;
import com.tz.model.TZChartDesign;
import com.tz.util.MyLog;
import com.tz.util.TZCanvasParameter;
import com.tz.util.TZDesignParameter;
import com.tz.util.TZUtil;

import echart.TZTextFormatter;

import java.util.ArrayList;

public class LineChartViewController extends TZChartWithSymbolViewController {
	// Chart view
	private LineChart _line;

	// marker
	protected MyMarkerView _mv;

	// data
	private ArrayList<String> _ar_x_value = new ArrayList<String>();
	/**
	 * Outer list is one entry per input row; inner list holds that row's y values, so series i
	 * reads element i of every row.
	 */
	private ArrayList<ArrayList<Float>> _ar_y_value = new ArrayList<ArrayList<Float>>();

	// is trend chart
	private boolean _isTrend = false;

	// formate
	private ArrayList<TZTextFormatter> _ar_formate = new ArrayList<TZTextFormatter>();

	//
	// Init
	//
	public LineChartViewController(Context context, FrameLayout.LayoutParams frame, TZDesignParameter design_parameter, TZCanvasParameter canvas_parameter, TZChartDesign chart_design, TZComponentViewController component_vc, boolean b) {
		super(context, frame, design_parameter, canvas_parameter, chart_design, component_vc);

		// When true, getData draws each series as a filled area under a straight line.
		_isTrend = b;

		_line = getLine();
		// The base class displays whatever _view refers to, so the chart must be built before this
		// assignment.
		_view = _line;
	}

	@Override
	public void SetValue(ArrayList<String> in_ar_field_name, ArrayList<ArrayList<Object>> in_ar_value) {
		// The loops below read _ar_value and _ar_field_name after this base call.
		super.SetValue(in_ar_field_name, in_ar_value);

		// clear data
		if (!_ar_x_value.isEmpty())
			_ar_x_value.clear();

		// Both lists are emptied on every call, so rows from a previous load never mix with new
		// ones.
		_ar_y_value.clear();
		_ar_formate.clear();

		// check data
		Boolean is_fine = super._is_y_value_int_double(_ar_value);

		// A parse failure stops filling partway and is only logged, so the lists can hold a
		// partial load.
		try {
			if (is_fine) {
				for (ArrayList<Object> value : _ar_value) {
					if (value.get(0) == null) {
						// A null label keeps its slot so x indexes stay aligned with the y rows.
						_ar_x_value.add("");
					} else {
						_ar_x_value.add(_chart_design.format_value(_ar_field_name.get(0), value.get(0)));
					}

					ArrayList<Float> temp = new ArrayList<Float>();
					for (int i = 1; i < value.size(); i++) {
						if (value.get(i) == null) {
							// A null y value is drawn as 0 rather than dropped, keeping every row
							// the same width.
							temp.add(0f);
						} else {
							// Parses via toString, so integer and decimal values both become
							// floats, e.g. 12 becomes 12.0f.
							temp.add(Float.parseFloat(value.get(i).toString()));
						}
					}

					// A row with only an x column still adds an x label but no y row.
					if (!temp.isEmpty()) {
						_ar_y_value.add(temp);
					}
				}

				// formate
				for (int i = 1; i < _ar_field_name.size(); ++i) {
					// Starts at 1 because field 0 is the x column; formatter k belongs to series
					// k, the order MyMarkerView receives them in.
					_ar_formate.add(_chart_design.GetAxisDesignByFieldName(_ar_field_name.get(i)).formatter);
				}
			}
		} catch (Exception e) {
			MyLog.log(getClass(), e.toString());
		}

	}

	private LineChart getLine() {
		LineChart lineChart = new LineChart(_context);

		lineChart.setDrawYValues(true);
		lineChart.setDescription("");
		lineChart.setDrawVerticalGrid(false);
		lineChart.setDrawGridBackground(false);
		lineChart.setGridColor(Color.GRAY);
		lineChart.setFillCircle(true);
		// X labels are drawn only when the chart design asks for them.
		lineChart.setDrawXLabels(this._chart_design.ShowXValue);
		lineChart.setMoreLine(false);

		XLabels xl = lineChart.getXLabels();
		xl.setCenterXLabelText(false);
		xl.setPosition(XLabels.XLabelPosition.BOTTOM);

		Typeface mTf = Typeface.createFromAsset(_context.getAssets(), "OpenSans-Regular.ttf");
		xl.setTypeface(mTf);

		YLabels yl = lineChart.getYLabels();
		yl.setTypeface(mTf);

		// Animates the x axis over 1000 ms.
		lineChart.animateX(1000);
		lineChart.invalidate();

		return lineChart;
	}

	public ChartData getData() {

		ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();

		// The number of series comes from the first row. _ar_y_value must be non-empty, which
		// ReloadValue checks, and each row needs at least that many values.
		for (int i = 0; i < _ar_y_value.get(0).size(); i++) {

			int size = _ar_y_value.size();
			ArrayList<Entry> es = new ArrayList<Entry>();
			for (int j = 0; j < size; j++) {
				// Entry x index is the row index j, which matches position j in _ar_x_value passed
				// to LineData below.
				es.add(new BarEntry(_ar_y_value.get(j).get(i), j));
			}

			// Uses field i + 1 because field 0 is the x column, e.g. series 0 is labelled with the
			// name of field 1.
			LineDataSet d = new LineDataSet(es, _design_parameter.GetDBFieldShowName(_chart_design.SourceTableId, _ar_field_name.get(i + 1)));
			d.setLineWidth(Float.parseFloat(_myResources.getString(R.string.line_l_size)));
			d.setCircleSize(Float.parseFloat(_myResources.getString(R.string.line_c_size)));
			d.setHighLightColor(Color.RED);
			// Line, circle and fill share the color picked by series index, so each series keeps
			// one color.
			d.setColor(TZUtil.index_of_color(i));
			d.setCircleColor(TZUtil.index_of_color(i));
			d.setFillAlpha(50);

			if (_isTrend) {
				d.setDrawFilled(true);
				d.setDrawCubic(false);
				d.setFillColor(TZUtil.index_of_color(i));
			}

			sets.add(d);
		}

		LineData cd = new LineData(_ar_x_value, sets);
		return cd;
	}

	@Override
	public void destroy() {
		// release mem
		if (_line != null) {
			_line.destroy();
			_line = null;
		}

		if (_mv != null) {
			_mv = null;
		}

		if (_ar_x_value != null) {
			_ar_x_value.clear();
		}
		if (_ar_y_value != null) {
			_ar_y_value.clear();
		}

		super.destroy();

	}

	@Override
	public void ReloadValue() {
		// Both lists must hold data, since getData reads _ar_y_value.get(0) and the x labels back
		// the entry indexes.
		if (!_ar_y_value.isEmpty() && !_ar_x_value.isEmpty()) {
			// show
			ShowChart();

			// show pop info
			_mv = new MyMarkerView(_context, _line, R.layout.custom_marker_view, _ar_formate, this);
			// Values are shown through the marker popup instead of being drawn on every point.
			_line.setDrawYValues(false);
			_line.setMarkerView(_mv);

			// load data
			_line.setData((LineData) this.getData());

			// Passing null clears any highlight left from earlier data.
			_line.highlightValues(null);

			Legend l = _line.getLegend();

			// modify the legend ...
			l.setForm(Legend.LegendForm.SQUARE);
			l.setTextColor(_myResources.getColor(R.color.black));

			_line.invalidate();

			// The base reload runs in both branches, after the chart is updated or cleared.
			super.ReloadValue();
		} else {
			// clear
			_line.clear();

			super.ReloadValue();
		}
	}

	@Override
	public void SetChartXValue(String chart_x_name, Object value) {
		// find union data row

		int row = this._get_union_change_column(chart_x_name, value);

		// A negative row means no match; a row equal to _old_row is skipped so repeated selections
		// don't redraw.
		if (row >= 0 && _old_row != row) {
			_old_row = row;

			if (_line != null && !_ar_value.isEmpty()) {
				// Highlights data set 0 at x index row.
				_line.highlightTouch(new Highlight(row, 0));
			}

			_is_set_chart_value_no_other_chart_selected_x_change = true;

			_line.invalidate();

		}

	}
}
