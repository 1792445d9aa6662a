/*
 * Base Android view for a chart component. It shows a temporary loading label and takes tabular
 * rows either pushed in through SetValue or fetched from a web API. It keeps both the full row
 * list and a filtered view of it. Server replies arrive in OnSuccess as flat string lists and are
 * regrouped into typed rows for _on_get_data_ok, while failures go to _on_get_data_error and a
 * centred error label. The XFilter methods edit a set of hidden row indexes, which SetValue
 * applies when it rebuilds _ar_value from _ar_full_value.
 */
package com.tz.chart;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tz.blockviewcontroller.TZComponentViewController;
import com.tz.blockviewcontroller.XFilter.TZBlockXFilterModel;
import com.tz.model.TZChartBaseDesign;
import com.tz.model.TZServerUserModel;
import com.tz.util.BitmapUtil;
import com.tz.util.EnumSqliteFieldType;
import com.tz.util.TZCanvasParameter;
import com.tz.util.TZDesignParameter;
import com.tz.util.TZSqliteValueUtil;
import com.tz.util.TZUtil;
import com.tz.util.WebApiClient;
import com.tz.zchart.TZChartBaseInterface;
import com.tz.zchart.TZXNameAndValue;

import echart.TZTextFormatter;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashSet;

import zrender.EVENT;
import zrender.tool.DispatcherHandlerCallback;
import zrender.tool.util;

public abstract class TZChartBaseViewController extends FrameLayout implements
		TZChartBaseInterface, WebApiClient.WebApiCallback {
	protected TZChartBaseDesign _chart_design;
	protected TextView _label_loading;

	protected View _view;
	protected Context _context;
	protected FrameLayout.LayoutParams _frame;
	protected TextView _label_error;
	protected TZDesignParameter _design_parameter;
	protected TZCanvasParameter _canvas_parameter;
	protected TZComponentViewController _component_vc;
	
	
    /**
     * 全数据
     */
	ArrayList<ArrayList<Object>> _ar_full_value = new ArrayList<ArrayList<Object>>();
	/**
	 * 全数据，用于XFilter设置不显示的列的下标，之外的都显示
	 */
	HashSet<Integer> _set_unshown_index = new HashSet<Integer>();
	protected ArrayList<String> _ar_field_name = new ArrayList<String>();
	/**
	 * Rows the chart draws, with the x value in column 0. When no row is hidden this is the same
	 * list object as _ar_full_value; otherwise it is a new list of the rows whose indexes are not
	 * in _set_unshown_index.
	 */
	protected ArrayList<ArrayList<Object>> _ar_value = new ArrayList<ArrayList<Object>>();
	protected int _old_row = -1;

	public TZChartBaseViewController(Context context,
			FrameLayout.LayoutParams layout_param,
			TZDesignParameter design_parameter,
			TZCanvasParameter canvas_parameter,
			TZChartBaseDesign chart_design,
			TZComponentViewController component_vc) {
		super(context);

		setLayoutParams(layout_param);

		_context = context;
		_frame = layout_param;
		_chart_design = chart_design;
		_design_parameter = design_parameter;
		_canvas_parameter = canvas_parameter;
		_component_vc=component_vc;
		{
			// The loading label is removed by the delayed task below, by ReloadValue or by
			// _show_error. _remove_loading_text nulls the field, so whichever of these runs later
			// does nothing.
			_label_loading = new TextView(context);
			_label_loading.setLayoutParams(layout_param);
			_label_loading.setGravity(Gravity.CENTER);
			_label_loading.setTextColor(Color.GRAY);
			addView(_label_loading);

			// 12秒后移除
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					_remove_loading_text();
				}
			}, 3 * 1000 * 4);
		}

	}

	/**
	 * Field types and values come as flat string lists, so values are read row-major, column_count
	 * per row, and each is converted by its column's type. A non-success reply, or one with no
	 * types or no values, goes to _on_get_data_error instead.
	 */
	public void OnSuccess(Gson gson, String res) {
		WebApiClient.ExecuteSqlResult t = gson.fromJson(res,
				WebApiClient.ExecuteSqlResult.class);
		if (t.success) {
			if (t.lst_field_type.size() > 0 && t.lst_field_value.size() > 0) {
				ArrayList<ArrayList<Object>> ar_value = new ArrayList<ArrayList<Object>>();
				ArrayList<EnumSqliteFieldType> ar_field_type = new ArrayList<EnumSqliteFieldType>();

				for (String s : t.lst_field_type) {
					ar_field_type.add(TZSqliteValueUtil
							.s_ConfigTypeToSqliteFieldType(s));
				}

				int row = 0;
				int column = 0;
				int index = 0;
				// 列数
				int column_count = t.lst_field_type.size();
				// 行数
				int row_count = column_count == 0 ? 0 : t.lst_field_value
						.size() / column_count;

				// row_count comes from integer division, so trailing values that do not fill a row
				// are dropped: 3 types and 7 values give 2 rows, and the seventh value is never
				// read.
				for (row = 0; row < row_count; row++) {
					ArrayList<Object> ar = new ArrayList<Object>();
					for (column = 0; column < column_count; column++) {
						// 根据类型 转换成有效的数值
						String s = t.lst_field_value.get(index);
						switch (ar_field_type.get(column)) {
						case REAL:
							ar.add(TZSqliteValueUtil.s_ValueToNullableDouble(s));
							break;
						case INTEGER:
							ar.add(TZSqliteValueUtil.s_ValueToNullableInt(s));
							break;
						case DATETIME:
							// Date.parse returns epoch milliseconds as a long, so DATETIME cells
							// hold a Long, not a Date. A value it cannot parse gives null.
							try {
								ar.add(Date.parse(s));
							} catch (Exception e) {
								ar.add(null);
							}
							break;
						case BYTEARRAY:
							// Binary cells become a string with BitmapUtil.BASE64_HEADER put in
							// front of the raw text; unmatched types keep the raw string.
							ar.add(BitmapUtil.BASE64_HEADER + s);
							break;
						default: {
							ar.add(s);
						}

							break;
						}
						// index walks the flat value list across all rows, so it must advance once
						// per cell whatever the type.
						index++;
					}
					ar_value.add(ar);
				}

				this._on_get_data_ok(ar_value);
			} else {
				this._on_get_data_error("没有数据");
			}
		} else {
			this._on_get_data_error(t.error_message);
		}

	}

	public void onFailure(String error_message) {
		this._on_get_data_error(error_message);
	}

	@Override
	public View GetView() {
		return _view;
	}

	@Override
	public FrameLayout.LayoutParams GetLayoutParam() {
		return (FrameLayout.LayoutParams) getLayoutParams();
	}

	@Override
	public TZChartBaseDesign GetDesign() {
		return _chart_design;
	}

	/**
	 * Passes incoming rows through the design's GetValueByFirstLastNumber to get _ar_full_value,
	 * then builds _ar_value by skipping hidden indexes. For example, 4 rows with hidden set {1, 3}
	 * leave rows 0 and 2. After destroy, calls return without touching any state.
	 */
	@Override
	public void SetValue(ArrayList<String> ar_field_name,
			ArrayList<ArrayList<Object>> ar_value) {
		// 如果注销，就不需要进行这些操作
		if(this._is_destory){
			return ;
		}
		_ar_field_name = ar_field_name;
		_ar_full_value = _chart_design.GetValueByFirstLastNumber(ar_value);

		if (_set_unshown_index.isEmpty()) {
			_ar_value = _ar_full_value;
		} else {
			_ar_value = new ArrayList<ArrayList<Object>>();
			for (int index = 0, count = _ar_full_value.size(); index < count; index++) {
				// 如果在unshown中找不到，就加入屏幕显示
				if (!_set_unshown_index.contains(index)) {
					_ar_value.add(_ar_full_value.get(index));
				}
			}

		}

	}
	
	public void ClearLayerViews()
	{
		
	}

	@Override
	public void ReloadValue() {
		this._remove_loading_text();
	}

	/**
	 * Reads column 0 of the filtered _ar_value, so data_index counts visible rows only. success is
	 * false when names or rows are missing, or when the index is outside 0..size-1.
	 */
	@Override
	public TZXNameAndValue GetChartXNameAndValueByXDataIndex(int data_index) {
		// 第0列就是x值
		TZXNameAndValue r = new TZXNameAndValue();
		if (_ar_field_name == null || _ar_value == null) {
			r.success = false;
		} else if (_ar_field_name.size() < 1 || data_index < 0
				|| data_index >= _ar_value.size()) {
			r.success = false;
		} else {
			r.chart_x_show_name = _design_parameter.GetDBFieldShowName(
					this._chart_design.SourceTableId, _ar_field_name.get(0));
			r.chart_x_name = _ar_field_name.get(0);
			r.value = _ar_value.get(data_index).get(0);
			r.success = true;
		}

		return r;
	}

	@Override
	public void SetChartXValue(String chart_x_name, Object value) {
	}

	@Override
	public void ShowChart() {
		if (_view != null) {
			_view.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void HideChart() {
		if (_view != null) {
			_view.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Set by destroy and never cleared here; SetValue checks it so that it ignores data arriving
	 * after teardown.
	 */
	public boolean _is_destory=false;
	public boolean IsDestory()
	{
		return _is_destory;
	}
	public void destroy()
	{
		_is_destory=true;
		this.HideChart();
	}
    @Override
    public void AddEventListener(EVENT eventName, DispatcherHandlerCallback eventListener) {

	}
    
//===================================================================================================================BlockXFilter

	@Override
	public int XFilterGetXValueCount() {
		// XFilter indexes refer to rows of _ar_full_value, not of the filtered _ar_value, so this
		// count includes hidden rows.
		return this._ar_full_value.size();
	}

	@Override
	public TZBlockXFilterModel XFilterGetXValueParameter(int index) {
		// The label is column 0 of the full row, formatted with the axis formatter of the x field.
		// The flag is false when that row is hidden.
		TZTextFormatter formatter = this._chart_design.GetAxisDesignByFieldName(
				this._ar_field_name.get(0)).formatter;
		Object value = this._ar_full_value.get(index).get(0);

		if (this._set_unshown_index.contains(index)) {
			return new TZBlockXFilterModel(formatter.format(value), false);
		} else {
			return new TZBlockXFilterModel(formatter.format(value), true);
		}
	}

	@Override
	public void XFilterShowXValue(int index) {
		// Show and hide only edit the set; the chart changes when XFilterRefreshChart runs. Adding
		// or removing the same index twice has no further effect.
		this._set_unshown_index.remove(index);
	}

	@Override
	public void XFilterHideXValue(int index) {
		this._set_unshown_index.add(index);
	}

	@Override
	public void XFilterAllShow() {
		this._set_unshown_index.clear();
	}

	@Override
	public void XFilterAllHide() {
		for (int i = 0; i < this._ar_full_value.size(); i++) {
			this._set_unshown_index.add(i);
		}
	}

	@Override
	public void XFilterRefreshChart() {
		// Feeds the stored full list back through SetValue so the current hidden set is applied,
		// then ReloadValue redraws from the new _ar_value.
		this.SetValue(this._ar_field_name, this._ar_full_value);
		this.ReloadValue();
	}

//===================================================================================================================

	public void _show_error(String error_label) {
		this._remove_loading_text();

		// The error label is created on first use and reused afterwards; a null or empty message
		// hides it rather than removing it.
		if (this._label_error == null) {
			this._label_error = new TextView(this.getContext());
			_label_error.setGravity(Gravity.CENTER);
			_label_error.setTextColor(Color.BLACK);
			addView(this._label_error, new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}

		if (!util.IsNullOrEmpty(error_label)) {
			this._label_error.setText(error_label);
			this._label_error.setVisibility(View.VISIBLE);
		} else {
			this._label_error.setText(null);
			this._label_error.setVisibility(View.INVISIBLE);
		}
	}

	void _remove_loading_text() {
		if (_label_loading != null) {
			removeView(_label_loading);
			_label_loading = null;
		}
	}

	/**
	 * Judges the y columns by their database field types from the design, not by the cell values.
	 * Returns true only when there is a row, that row has more than one column, and every field
	 * after column 0 is INTEGER or REAL. A single-column (merged) row gives false.
	 */
	public boolean _is_y_value_int_double(ArrayList<ArrayList<Object>> ar_value) {
		if (ar_value.size() <= 0) {
			return false;
		}

		if (ar_value.get(0).size() > 1) {
			// 不为合并的数据
			EnumSqliteFieldType db_field_type;

			// 字段一对一 不是合并字段，第0列是x轴
			for (int i = 1; i < this._ar_field_name.size(); i++) {
				db_field_type = _design_parameter.GetDBFieldType(
						_chart_design.SourceTableId,
						this._ar_field_name.get(i));

				if (db_field_type != EnumSqliteFieldType.INTEGER
						&& db_field_type != EnumSqliteFieldType.REAL) {
					return false;
				}
			}

			return true;

		} else {
			// 是合并的列，此时只会有0和1=x和y
			return false;
		}
	}

	public boolean _is_columntype_int_double(int column) {
		EnumSqliteFieldType type_name = _design_parameter.GetDBFieldType(
				_chart_design.SourceTableId, this._ar_field_name.get(column));
		return type_name == EnumSqliteFieldType.INTEGER
				|| type_name == EnumSqliteFieldType.REAL;
	}

    /**
     * 查找 "value" 在 _ar_value 当中第一个匹配的行，列为 chart_x_name
     * @param chart_x_name 行值的列
     * @param value  要查找的值
     * @return  匹配的行
     */
	public int _get_union_change_column(String chart_x_name, Object value) {
		int index = -1;

		// 没有数据
		if (_ar_value.size() == 0 || _ar_value.get(0).size() == 0) {
			return index;
		}

		// 只匹配第0列
		if (chart_x_name.toLowerCase().equals(
				this._ar_field_name.get(0).toLowerCase())) {

			// Only a name equal to field 0, ignoring case, is searched. It returns the first row
			// of _ar_value whose column 0 matches value under s_IsValueEqual, or -1.
			for (int j = 0; j < this._ar_value.size(); j++) {
				if (TZSqliteValueUtil.s_IsValueEqual(
						this._ar_value.get(j).get(0), value)) {
					index = j;
					return index;
				}
			}

		} else {
			return index;
		}

		return index;
	}

	protected void _on_get_data_ok(ArrayList<ArrayList<Object>> data) {
	}
	
    protected void _on_get_data_error(String error_message) {
        this._show_error(error_message);
    }
	
	/**
	 * Returns false without sending anything when the server user is offline. Otherwise it sends
	 * the SQL with the stored credentials and report id and returns true at once; the rows arrive
	 * later through OnSuccess or onFailure on this controller.
	 */
	protected boolean _get_data_from_server(
			int SourceTableId,
			String sql) {
		
		TZServerUserModel server_user_model= TZUtil.s_get_server_user_model();
		if(!server_user_model.online_mode){
			return false;
		}
		
		WebApiClient.ExecuteSqlInput input = new WebApiClient.ExecuteSqlInput();
		input.user_name = server_user_model.user_name;
		input.password = server_user_model.web_password;
		input.user_database = server_user_model.user_database;
		input.report_id = _design_parameter.report_id;
		input.source_table_id = SourceTableId;

		input.sql = sql;
		TZUtil.s_get_app_delegate().client.ExecuteSql(input, this);
		return true;
	}
}
