/*
 * Drives a radar chart from table rows: SetValue turns each row into an x label from column 0 and
 * a list of floats from the other columns. ReloadValue turns those lists into one radar data set
 * per y column, attaches a MyMarkerView with per-field formatters, and redraws. Selection is
 * linked across charts: a point picked here goes out through the canvas union-change callback, and
 * SetChartXValue highlights a row chosen elsewhere. A flag stops that outside highlight from being
 * reported back.
 */
package com.tz.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.FrameLayout;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.utils.Highlight;
import com.github.mikephil.charting.utils.Legend;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;
import com.tz.R;
import com.tz.blockviewcontroller.TZComponentViewController;
import com.tz.model.TZAxisDesign;
import com.tz.model.TZChartDesign;
import com.tz.util.MyLog;
import com.tz.util.TZCanvasParameter;
import com.tz.util.TZDesignParameter;
import com.tz.util.TZUtil;

import echart.TZTextFormatter;

import java.util.ArrayList;

public class RadarChartViewController extends TZChartWithSymbolViewController {
	protected MyMarkerView _mv;
	private Typeface tf;
	private ArrayList<String> _ar_x_value = new ArrayList<String>();
	private ArrayList<ArrayList<Float>> _ar_y_value = new ArrayList<ArrayList<Float>>();

	/**
	 * Field initializers run after the superclass constructor returns, so getRadar depends on
	 * _context being set by then.
	 */
	private RadarChart _radar = getRadar();

	public RadarChartViewController(Context context, FrameLayout.LayoutParams frame,
			TZDesignParameter design_parameter,
			TZCanvasParameter canvas_parameter, TZChartDesign chart_design,
			TZComponentViewController component_vc) {
		super(context, frame, design_parameter, canvas_parameter, chart_design,
				component_vc);
		this.addView(_radar);
		_view = this;
	}

	@Override
	public void SetValue(ArrayList<String> in_ar_field_name,
						 ArrayList<ArrayList<Object>> in_ar_value) {
		super.SetValue(in_ar_field_name, in_ar_value);
		if (!_ar_x_value.isEmpty()) {
			_ar_x_value.clear();
		}
		_ar_y_value.clear();
		// Rows are converted only when the inherited check on _ar_value passes; otherwise both
		// lists stay empty and ReloadValue clears the chart.
		if (super._is_y_value_int_double(_ar_value)) {
			try {
				// Row ("a", 1, null) becomes label "a" with the chart design's formatting, plus
				// [1.0, 0.0]; a null column 0 gives an empty label.
				for (ArrayList<Object> value : _ar_value) {
					if (value.get(0) == null) {
						_ar_x_value.add("");
					} else {
						_ar_x_value.add(_chart_design.format_value(
								_ar_field_name.get(0), value.get(0)));
					}
					ArrayList<Float> temp = new ArrayList<Float>();
					for (int i = 1; i < value.size(); i++) {
						if (value.get(i) == null) {
							temp.add(0f);
						} else {
							temp.add(Float.parseFloat(value.get(i).toString()));
						}
					}
					// A row with only an x column still adds a label but no y list, so the two
					// lists can differ in length.
					if (!temp.isEmpty())
						_ar_y_value.add(temp);
				}
			} catch (Exception e) {
				MyLog.log(this.getClass(), e.toString());
			}
		}
	}

	private RadarChart getRadar() {
		RadarChart radar = new RadarChart(_context);
		tf = Typeface.createFromAsset(_context.getAssets(),
				"OpenSans-Regular.ttf");
		radar.setValueTypeface(tf);
		radar.setDescription("");
		radar.setWebLineWidth(1.5f);
		radar.setWebLineWidthInner(0.75f);
		radar.setWebAlpha(100);
		radar.setDrawYValues(false);
		radar.setDrawXLabels(true);
		radar.setWebColor(Color.GRAY);
		XLabels xl = radar.getXLabels();
		xl.setTypeface(tf);
		YLabels yl = radar.getYLabels();
		yl.setTypeface(tf);
		radar.animateXY(1500, 1500);
		radar.invalidate();
		return radar;
	}

	/**
	 * Transposes rows into series: rows [1,2], [3,4], [5,6] give two data sets, the first holding
	 * 1, 3, 5 at x indexes 0, 1, 2.
	 */
	public ChartData getData() {
		ArrayList<RadarDataSet> sets = new ArrayList<RadarDataSet>();
		// Needs at least one row; the first row's length sets the data set count, and every row
		// must have that many values.
		for (int i = 0; i < _ar_y_value.get(0).size(); i++) {
			int size = _ar_y_value.size();
			ArrayList<Entry> es = new ArrayList<Entry>();
			for (int j = 0; j < size; j++) {
				es.add(new BarEntry(_ar_y_value.get(j).get(i), j));
			}
			RadarDataSet d = new RadarDataSet(
					es,
					_design_parameter.GetDBFieldShowName(
							_chart_design.SourceTableId,
							_ar_field_name.get(i + 1)));
			d.setLineWidth(Float.parseFloat(_myResources
					.getString(R.string.line_l_size)));
			d.setHighLightColor(Color.RED);
			d.setColor(TZUtil.index_of_color(i));
			d.setDrawFilled(true);
			d.setFillColor(TZUtil.index_of_color(i));
			d.setFillAlpha(50);
			sets.add(d);
		}
		RadarData rData = new RadarData(_ar_x_value, sets);
		return rData;
	}

	@Override
	public void destroy() {
		if (_radar != null) {
			_radar.destroy();
			_radar = null;
		}
		if (_mv != null) {
			_mv = null;
		}
		if (_ar_x_value != null)
			_ar_x_value.clear();
		if (_ar_y_value != null)
			_ar_y_value.clear();
		super.destroy();
	}

	@Override
	public void ReloadValue() {
		// Both lists must be filled before data is built, since getData reads the first row.
		if (!_ar_y_value.isEmpty() && !_ar_x_value.isEmpty()) {
			this.ShowChart();
			ArrayList<TZTextFormatter> _ar_formate = new ArrayList<TZTextFormatter>();
			// Formatter i-1 pairs with data set i-1, the position MyMarkerView.formate looks up.
			// A y field without an entry in dict_field_name_axis_design gets a null formatter.
			for (int i = 1; i < _ar_field_name.size(); i++) {
				TZAxisDesign ad = _chart_design.dict_field_name_axis_design.get(_ar_field_name.get(i));
				_ar_formate.add(ad == null ? null : ad.formatter);
			}
			// A new marker is built on every reload with this controller as its callback, so
			// marker values and selection changes come back here.
			_mv = new MyMarkerView(_context, _radar,
					R.layout.custom_marker_view, _ar_formate, this);
			_radar.setMarkerView(_mv);

			_radar.setData((RadarData) getData());
			// Clears any highlight left from earlier data.
			_radar.highlightValues(null);

			Legend l = _radar.getLegend();
			l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
			l.setTypeface(tf);
			l.setXEntrySpace(7f);
			l.setYEntrySpace(5f);
			l.setForm(Legend.LegendForm.SQUARE);
			_radar.invalidate();
			super.ReloadValue();
		} else {
			_radar.clear();
			super.ReloadValue();
		}
	}

	@Override
	public void OnChartSelectedXChanged(String value) {
		// The flag set by SetChartXValue suppresses one report, so a highlight imposed from
		// another chart is not sent back out; that call resets it.
		if (!_is_set_chart_value_no_other_chart_selected_x_change) {
			_canvas_parameter.union_change_callback.OnChartSelectedXChanged(
					_component_vc, _ar_field_name.get(0), value);
		} else {
			_is_set_chart_value_no_other_chart_selected_x_change = false;
		}
	}

	@Override
	public void SetChartXValue(String chart_x_name, Object value) {
		// A negative row means no match, and an unchanged row is skipped, so repeated calls with
		// the same value do nothing.
		int row = _get_union_change_column(chart_x_name, value);
		if (row >= 0 && _old_row != row) {
			_old_row = row;
			if (_radar != null && !_ar_value.isEmpty()) {
				// Highlights x index row in data set 0.
				_radar.highlightTouch(new Highlight(row, 0));
			}
			_is_set_chart_value_no_other_chart_selected_x_change = true;
			_radar.invalidate();
		}
	}

}
