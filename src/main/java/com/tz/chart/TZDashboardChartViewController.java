/*
 * Draws a single-value gauge whose value is column 0 of the first row of _ar_value. The range
 * comes from the x field's axis reference min/max, or from a MAX/MIN query over that field when
 * those are unset or not ordered. When the axis also has ordered reference percentages, the value
 * is rescaled linearly onto that percent range before it goes to MyDashboardChart. The chart's
 * callbacks (formatting, ring percentages and colours, sector count) all read _gauge_axis, which
 * ReloadValue sets.
 */
package com.tz.chart;

import android.content.Context;
import android.widget.FrameLayout;

import com.tz.blockviewcontroller.TZComponentViewController;
import com.tz.model.TZAxisDesign;
import com.tz.model.TZChartBaseDesign;
import com.tz.model.TZChartDesign;
import com.tz.model.TZDailConfig;
import com.tz.model.TZSourceTableModel;
import com.tz.util.TZCanvasParameter;
import com.tz.util.TZDesignParameter;
import com.tz.util.TZSqliteValueUtil;
import com.tz.util.TZUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TZDashboardChartViewController extends
		TZChartWithSymbolViewController implements MyDashboardChart.MyDashboardChartCallBack {
	private double _gauge_value;
	private double _gauge_min_value;
	private double _gauge_max_value;
	private TZAxisDesign _gauge_axis;
	private final int _SHOW_COLUMN = 0;
	private MyDashboardChart _dashboard = null;

	public TZDashboardChartViewController(Context context,
			FrameLayout.LayoutParams frame_params,
			TZDesignParameter design_parameter,
			TZCanvasParameter canvas_parameter,
			TZChartDesign chart_design,
			TZComponentViewController component_vc) {
		super(context, frame_params, design_parameter, canvas_parameter,
				chart_design, component_vc);
		this._dashboard = new MyDashboardChart(this._context,
				frame_params.width, frame_params.height, this);
		this.addView(this._dashboard);
		// The controller itself is the view returned by GetView, so show and hide act on the whole
		// frame.
		this._view = this;
	}

	@Override
	public void ReloadValue() {
		super.ReloadValue();
		// 该字段对应的 TZAxisDesign
		this._gauge_axis = this._chart_design.dict_field_name_axis_design
				.get(_ar_field_name.get(0));
		// Percent rescaling example: min 0, max 200, value 50 and percents 20..80 give
		// (50-0)/200*60+20 = 35, drawn on a 20..80 scale. Without percents, the raw range and
		// value go to setCurrentStatus, max first.
		if (this._gauge_axis.reference_max != null
				&& this._gauge_axis.reference_min != null
				&& this._gauge_axis.reference_max > this._gauge_axis.reference_min) {
			_gauge_max_value = this._gauge_axis.reference_max.doubleValue();
			_gauge_min_value = this._gauge_axis.reference_min.doubleValue();
			_gauge_value = 0;
			if (_ar_value.size() > 0) {
				Object obj = _ar_value.get(0).get(0);
				if (obj != null) {
					_gauge_value = TZSqliteValueUtil.s_ValueToDouble(obj);
				}
			}
			if (this._gauge_axis.reference_min_percent != null
					&& this._gauge_axis.reference_max_percent != null
					&& this._gauge_axis.reference_max_percent > this._gauge_axis.reference_min_percent) {
				double temp=_gauge_max_value - _gauge_min_value;
				double new_value=0;
				if(temp!=0){//不能为零
					new_value=( (_gauge_value - _gauge_min_value)/temp ) * (this._gauge_axis.reference_max_percent - this._gauge_axis.reference_min_percent)+  this._gauge_axis.reference_min_percent;
				}
				
				
				
				this._dashboard.setCurrentStatus(
						this._gauge_axis.reference_max_percent.doubleValue(),
						this._gauge_axis.reference_min_percent.doubleValue(),
						new_value);
			} else {
				// 算不同角度的百分比
				this._dashboard.setCurrentStatus(_gauge_max_value,
						_gauge_min_value, _gauge_value);
			}
			this._dashboard.invalidate();
		} else {
			// The query returns MAX then MIN in one row, and _find_max_min reads them in that
			// order. The server path is asynchronous and ends in OnSuccess; the local path calls
			// _on_get_data_ok directly. With no source table model, nothing further happens.
			String sql = "SELECT MAX(" + _ar_field_name.get(0) + "), MIN("
					+ _ar_field_name.get(0) + ") FROM main";
			// 判断是否要从服务器获取数据
			TZSourceTableModel source_table_model = this._design_parameter
					.GetSourceTableModel(this._chart_design.SourceTableId);
			if (source_table_model != null) {
				// 是否从服务器获取数据
				if (source_table_model.get_data_from_server) {// 从服务器，异步过程，取不到返回值
					// 获取服务器的值
					if (!this._get_data_from_server(
							this._chart_design.SourceTableId, sql)) {
						// 离线模式
						this
								._on_get_data_error("离线模式不能访问服务器数据");
					}

				} else {// 本地数据库
					ArrayList<ArrayList<Object>> data = this._design_parameter
							.GetDBValue(this._chart_design.SourceTableId, sql);
					this._on_get_data_ok(data);

				}

			}

		}
		return;

	}

	@Override
	public String getFormateValue(double value) {
		// Without an axis formatter, values get at least one and at most two decimals: 3.14159
		// shows as 3.14 and 2 as 2.0.
		String s;
		if (this._gauge_axis.formatter != null) {
			s = this._gauge_axis.formatter.format(value);
		} else {
			DecimalFormat df = new DecimalFormat();
			df.applyPattern("#0.0#");
			s = df.format(value);
		}
		return s;
	}

	@Override
	public ArrayList<Float> getRingPercentage() {
		// Each dial segment gets its share of the gauge range, clipped at the range ends. With
		// range 0..100, segment -10..30 gives 0.3, 20..50 gives 0.3 and 80..120 gives 0.2. A
		// segment wholly outside the range gives 0.
		ArrayList<Float> rPercentage = new ArrayList<Float>();
		for (TZDailConfig config : this._gauge_axis.ar_dail_config) {
			float percentage = 0f;
			if (config.dmin < _gauge_min_value && config.dmax > _gauge_min_value) {
				percentage = (float) ((config.dmax - _gauge_min_value) / (_gauge_max_value - _gauge_min_value));
			} else if (config.dmin >= _gauge_min_value
					&& config.dmax <= _gauge_max_value) {
				percentage = (float) ((config.dmax - config.dmin) / (_gauge_max_value - _gauge_min_value));
			} else if (config.dmin < _gauge_max_value
					&& config.dmax > _gauge_max_value) {
				percentage = (float) ((_gauge_max_value - config.dmin) / (_gauge_max_value - _gauge_min_value));
			}
			rPercentage.add(percentage);
		}
		return rPercentage;
	}

	@Override
	public Map<Integer, ArrayList<Integer>> getRingColor() {
		ArrayList<Integer> rColor = new ArrayList<Integer>();
		ArrayList<Integer> tColor = new ArrayList<Integer>();
		ArrayList<TZDailConfig> temp_ar_dashboard_config = this._gauge_axis.ar_dail_config;
		for (TZDailConfig config : temp_ar_dashboard_config) {
			rColor.add(config.background_color);
			tColor.add(config.foreground_color);
		}
		// Key 0 holds background colours and key 1 foreground colours, one per dial segment in
		// config order.
		Map<Integer, ArrayList<Integer>> color_map = new HashMap<Integer, ArrayList<Integer>>();
		color_map.put(0, rColor);
		color_map.put(1, tColor);
		return color_map;
	}

	@Override
	public int getSectorCount() {
		return this._gauge_axis.ar_dail_config.size();
	}

	@Override
	public int getBackgroundColor() {
		return ((TZChartBaseDesign)this._chart_design).Background;
	}

	/**
	 * Expects row 0 to hold MAX then MIN, and returns false if the row is short or either value is
	 * null. An empty range is widened by the value's magnitude: 5..5 becomes 0..10, -4..-4 becomes
	 * -8..0, and 0..0 becomes -1..1.
	 */
	private boolean _find_max_min(ArrayList<ArrayList<Object>> max_min) {
		if (max_min.isEmpty() || max_min.get(0).size() < 2) {
			return false;
		}
		Object obj_max = max_min.get(0).get(0);
		Object obj_min = max_min.get(0).get(1);
		if (obj_max == null || obj_min == null) {
			return false;
		}

		_gauge_max_value = TZSqliteValueUtil.s_ValueToDouble(obj_max);
		_gauge_min_value = TZSqliteValueUtil.s_ValueToDouble(obj_min);
		// 最大值等于最小值时扩展范围
		if (_gauge_max_value == _gauge_min_value) {
			if (_gauge_max_value != 0) {
				_gauge_max_value = _gauge_max_value
						+ Math.abs(_gauge_max_value);
				_gauge_min_value = _gauge_min_value
						- Math.abs(_gauge_min_value);
			} else {
				_gauge_max_value = _gauge_max_value + 1;
				_gauge_min_value = _gauge_min_value - 1;
			}
		}

		return true;
	}

	@Override
	protected void _on_get_data_ok(ArrayList<ArrayList<Object>> data) {
		// Any exception in this block is reported through TZUtil.s_error instead of being thrown.
		try {
			// 未设置参考线
			_gauge_value = 0;
			// The gauge value is read from _ar_value, not from data; data only supplies the range.
			// With no usable range, it falls back to value ±1, so value 7 gives 6..8.
			Object obj = this._ar_value.size() > 0 ? this._ar_value.get(0).get(0) : null;
			if (obj != null) {
				_gauge_value = TZSqliteValueUtil.s_ValueToDouble(obj);
			}
			// 如果没有最大值最小值,就设置为当前的值
			if (!_find_max_min(data)) {
				_gauge_max_value = _gauge_value + 1;
				_gauge_min_value = _gauge_value - 1;
			}
			// Same percent rescaling as in ReloadValue, now applied with the queried range.
			if (this._gauge_axis.reference_min_percent != null
					&& this._gauge_axis.reference_max_percent != null
					&& this._gauge_axis.reference_max_percent > this._gauge_axis.reference_min_percent) {
				
				double temp=_gauge_max_value - _gauge_min_value;
				double new_value=0;
				if(temp!=0){//不能为零
					new_value=( (_gauge_value - _gauge_min_value)/temp ) * (this._gauge_axis.reference_max_percent - this._gauge_axis.reference_min_percent)+  this._gauge_axis.reference_min_percent;
				}
				this._dashboard.setCurrentStatus(
						this._gauge_axis.reference_max_percent.doubleValue(),
						this._gauge_axis.reference_min_percent.doubleValue(),
						new_value);
			} else {
				// 算不同角度的百分比
				this._dashboard.setCurrentStatus(_gauge_max_value,
						_gauge_min_value, _gauge_value);
			}
			this._dashboard.invalidate();
		} catch (Exception e) {
			// 数据有误
			TZUtil.s_error("数据异常");
		}

	}

}
