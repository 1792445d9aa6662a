/*
 * Component that turns a data table's configured X axes into a chained selector, shown as a button
 * panel or a drop-down. The constructor checks the source table and fields, collects the X-axis
 * items, creates the child view for the style and a TZSelectXCore, then hands the items to the
 * core to load. The core answers through the callbacks here: OnBuildView pushes value lists into
 * the child, OnNoChartXValue hides it, and OnSelectXValueChanged sends a selection to the canvas.
 * User picks go the other way, from the child through OnXSelectChildVCValueChange into the core's
 * SetUsedRow.
 */
package com.tz.SimpleBlockViewController.XSelector;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.tz.blockviewcontroller.TZComponentViewController;
import com.tz.blockviewcontroller.TZSelectXCore;
import com.tz.blockviewcontroller.TZSelectXCoreCallback;
import com.tz.blockviewcontroller.TZSelectorParameter;
import com.tz.blockviewcontroller.TZXItem;
import com.tz.designviewcontroller.TZCanvasLoadDataViewController;
import com.tz.model.TZAxisDesign;
import com.tz.model.TZFieldModel;
import com.tz.model.TZServerUserModel;
import com.tz.model.TZSourceTableModel;
import com.tz.model.TZXSelectorDesign;
import com.tz.util.EnumFieldOrder;
import com.tz.util.EnumSqliteFieldType;
import com.tz.util.TZCanvasParameter;
import com.tz.util.TZDesignParameter;
import com.tz.util.TZUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * xSelectViewController
 * X选择器视图控制器对象，继承自TZComponentViewController
 *
 */
public class TZXSelectorViewController extends TZComponentViewController  
	implements TZSelectXCoreCallback, TZXSelectorChildViewController.TZXSelectChildVCCallback{

	public TZSelectXCore _select_x_core;								//X轴的有关功能实现对象
	
	Map<String, String> _dict_name_show_name = new HashMap<String,String>(); 		//用于把字段名称变为显示名称

	String _row_power_sql_where; 									//行级权限的SQL条件

	ArrayList<TZXItem> _ar_x_item = new ArrayList<TZXItem>();		//选择器要显示的字段
	
	
	TZXSelectorSegmentViewController _control_segment;
	TZXSelectorComboxViewController _control_combobox;
	
	TZXSelectorDesign _x_selector_design;
	
	public TZXSelectorViewController(Context context, 
			FrameLayout.LayoutParams frame,
			TZDesignParameter design_parameter,
			TZCanvasParameter canvas_parameter,
			TZXSelectorDesign x_selector_design) {
		super(context, frame, design_parameter, canvas_parameter, x_selector_design);
		
		_row_power_sql_where = "";
		_x_selector_design = x_selector_design;
		
		TZSourceTableModel source_table_model = _design_parameter.GetSourceTableModel(_x_selector_design.SourceTableId);  //数据源
		// Returning here leaves no child view and a null _select_x_core, which is why _LoadValue
		// and _ChangeBySelectorValue check for null.
		if (source_table_model == null){  //没有配置数据源
			_show_error("\u6ca1\u6709\u914d\u7f6e\u6570\u636e\u8868", null);
			return;
		}

		//初始化显示项
		_ar_x_item.clear();
		for (TZAxisDesign design_axis: _x_selector_design.ar_axis){
			// Axes that are only on the Y side pass this check and are still checked against the
			// table, but only X axes become items.
			if (!design_axis.x_axis && !design_axis.y_axis){  //不显示
				continue;
			}

			TZFieldModel field_model = source_table_model.dict_field_model.get(design_axis.field_name);
			// A missing field reports an error but does not stop the loop, so the remaining axes
			// are still read.
			if (field_model == null){
				_show_error("\u6570\u636e\u8868\u4e2d\u6ca1\u6709\u5217 " + design_axis.field_name + " \u7684\u914d\u7f6e", null);
				continue;
			}

			//x轴，显示在选择器
			if (design_axis.x_axis){
				TZXItem row_item = new TZXItem(design_axis.field_name, 
						field_model.getShowName(), 
						design_axis.order,
						EnumFieldOrder.NONE, 
						true, 
						field_model.db_field_type);
				_ar_x_item.add(row_item);

				// Maps the field name to its display name, or to the field name itself when the
				// display name is empty.
				_dict_name_show_name.put(field_model.name, !field_model.display_name.isEmpty()
						? field_model.display_name : field_model.name);
			}			
		}
		
		// Without any X item, no child view and no core are created.
		if (_ar_x_item.size() < 1){
			_show_error("\u81f3\u5c11\u9700\u8981\u914d\u7f6e1\u4e2aX\u8f74\u6570\u636e", null);
			return;
		}
		
		//按样式创建按钮面板或下拉框
		if (_x_selector_design.XSelectorStyle.equals("ButtonPanel")) {
			_control_segment = new TZXSelectorSegmentViewController(
					getContext(), 
					new FrameLayout.LayoutParams(_container_view.getLayoutParams().width, _container_view.getLayoutParams().height),
					_design_parameter,
					_canvas_parameter,
					_x_selector_design,
					this
					);
			_container_view.addView(_control_segment);
		}else if (_x_selector_design.XSelectorStyle.equals("ComboBox")){
			// The component's own layout params are passed as the selector frame, so the drop-down
			// can tell which half of the screen it sits in.
			_control_combobox = new TZXSelectorComboxViewController(
					getContext(), 
					(FrameLayout.LayoutParams) this.getLayoutParams(),
					new FrameLayout.LayoutParams(_container_view.getLayoutParams().width, _container_view.getLayoutParams().height),
					_design_parameter,
					_canvas_parameter,
					_x_selector_design,
					this
					);
			_container_view.addView(_control_combobox);
		}
			
		
		//创建X轴核心实现对象
		_select_x_core = new TZSelectXCore(_design_parameter, _x_selector_design.ID, _x_selector_design.SourceTableId,
				_x_selector_design.dict_field_name_axis_design, this);
		
		//设置X轴，并且加载（显示）数据
		if (false == source_table_model.get_data_from_server){
			_select_x_core.SetXItem(_ar_x_item, 0);  
		}else{
			TZServerUserModel server_user_model = TZUtil.s_get_server_user_model();
			if (server_user_model.online_mode){
				_select_x_core.SetXItem(_ar_x_item, 0); 
			}else{
				_show_error("\u79bb\u7ebf\u6a21\u5f0f\u4e0d\u80fd\u8bbf\u95ee\u670d\u52a1\u5668\u6570\u636e", null);
			}
		}		
	}
	

	/**
	 * 加载具体值（并显示）
	 * @param ar_parameter 父画布（生成主内容）选择器的选择结果数组
	 * @param always_load 是否强制刷新，设置此字段为true才做
	 */
	@Override
	protected void _LoadValue(ArrayList<TZSelectorParameter> ar_parameter, boolean always_load){
		if (_select_x_core != null){
			_select_x_core.SetBySelectorParameter(ar_parameter, always_load);  //重新给所有X轴设置值并刷新所有X轴
		}
	}
	
	/**
	 * 当前组件不是选择器时（父画布中其他的选择器改变值时会调用此方法）
	 * @param parameter 父画布中的选择器的变量信息
	 */
	@Override
	protected void _ChangeBySelectorValue(TZSelectorParameter parameter){
		if (_select_x_core != null){
			_select_x_core.SetBySelectorParameter(parameter);
		}
	}
	
	/**
	 * 选择器选择值改变
	 * @param self_is_source，是否是当前选择器触发的值改变事件
	 * @param selector_index，哪个选择器值变化了
	 * @param ar_selector_x_name，选择器x名称
	 * @param ar_selector_x_type，选择器x名称对应的字段类型
	 * @param ar_used_value，所有选择器的值
	 * @param ar_chart_x_name，主内容图表x名称
	 * @param ar_chart_x_order，主内容图表x排序方式
	 * @param sql_where_select_x，x选择器的sql条件
	 */
	@Override
	public void OnSelectXValueChanged(boolean self_is_source, int selector_index, ArrayList<String> ar_selector_x_name,
			ArrayList<EnumSqliteFieldType> ar_selector_x_type, ArrayList<HashSet<Object>> ar_used_value,
			ArrayList<String> ar_chart_x_name, ArrayList<EnumFieldOrder> ar_chart_x_order, String sql_where_select_x) {
		
		// Only changes started by this selector, with an index in range, are passed to the canvas;
		// the parameter carries the field name and the set of used values at that index.
		if (self_is_source == true && selector_index >= 0 && selector_index < ar_selector_x_name.size()){
			//触发选择器变化条件
			TZSelectorParameter p = TZSelectorParameter.s_Create(
					ar_selector_x_name.get(selector_index), ar_used_value.get(selector_index) );
			_canvas_parameter.union_change_callback.OnSelectorValueChanged(this, p);   //触发选择器改变的回调函数
		}
				
	}
	
	/**
	 * 选择器控件找不到X/Y轴数据进行显示时
	 * @param error_message 错误信息
	 */
	@Override
	public void OnNoChartXValue(String error_message) {
		if(_control_segment != null) {
			_control_segment.setVisibility(View.INVISIBLE);
		}else if(_control_combobox != null) {
			_control_combobox.setVisibility(View.INVISIBLE);
		}
		
		_show_error(error_message, null);		
	}

	
	/**
	 * X轴的数据准备好，调用BuildView建立选择器中后续的subselector
	 *	@param source，是否是当前选择器修改了值
	 *	@param column，第几个选择器修改了值
	 *	@param ar_selector_value_text，各个选择器可以选择的值的文本
	 *	@param ar_selected_row，已选择的行
	 */
	@Override
	public void OnBuildView(boolean source,
			int column,
			ArrayList<ArrayList<String>> ar_selector_value_text,
			ArrayList<Integer> ar_selected_row,
			ArrayList<Float> ar_width_ratio) {
		// Making the child visible undoes the hiding done by OnNoChartXValue once data is
		// available again; the button panel does not take the width ratios.
		if(_control_segment != null) {
			_control_segment.BuildView(source, column, ar_selector_value_text, ar_selected_row);
			_control_segment.setVisibility(View.VISIBLE);
		}else if(_control_combobox != null) {
			_control_combobox.BuildView(source, column, ar_selector_value_text, ar_selected_row, ar_width_ratio);
			_control_combobox.setVisibility(View.VISIBLE);
		}
	}
	

	/**
	 * 搜索表的SQL条件，此处为空
	 */
	@Override
	public String OnSelectXGetSqlWhereSearchTable() {
		return "";
	}
	
	@Override
	public HashMap<String, String> OnSelectXGetVariable() {
		// The SQL variables are the ones the canvas holds for this selector's source table.
		return this._canvas_parameter.GetSqlVariable(_x_selector_design.SourceTableId);
	}
	
	

	
	/**
	 * X-控件值变化
	 * @param column，第几个X轴
	 * @param row，第几行
	 */
	@Override
	public void OnXSelectChildVCValueChange(int column, int row, Boolean is_segment) {
		if (this._canvas_parameter != null && this._canvas_parameter.canvas != null){
			// A button-panel pick with vpn_login set shows no load indicator; every other pick
			// shows the small one.
			if (is_segment && TZUtil.s_ome_model.vpn_login){
				_canvas_parameter.canvas.SetLoadIndicatorStatus(TZCanvasLoadDataViewController.IndicatorStyle.NO_SHOW);
			}else {
				_canvas_parameter.canvas.SetLoadIndicatorStatus(TZCanvasLoadDataViewController.IndicatorStyle.SHOW_SMALL);
			}
		}
		// The core is set whenever a child exists, since both are created in the same constructor
		// run past the item check.
		_select_x_core.SetUsedRow(column, row);     //设置当前选中的值
	}

	/**
	 * 开始加载服务器数据
	 */
	@Override
	public void OnLoadWebDataBegin() {
		if (this._canvas_parameter != null && this._canvas_parameter.canvas != null){
			this._canvas_parameter.canvas.OnComponentLoadWebDataBegin(this, null);
		}
	}

	/**
	 * 加载服务器数据完成
	 * @param error_message 如果有错误，错误消息
	 */
	@Override
	public void OnLoadWebDataEnd(String error_message) {
		if (this._canvas_parameter != null && this._canvas_parameter.canvas != null){
			this._canvas_parameter.canvas.OnComponentLoadWebDataEnd(this, null);
		}
	}

	/**
	 * X轴配置发生变化（当前类设置X项）
	 */
	public void OnXConfigChange() {
		// Items are set again from index 0, and then values are reloaded from index 0 with a null
		// parameter.
		_select_x_core.SetXItem(_ar_x_item, 0);
		_select_x_core.LoadValue(0, null);
	}
	
	/**
	 * 画布销毁时，释放资源
	 */
	public void destroy() {
		
		// Both children are checked because either may be null, depending on the style or on an
		// early return in the constructor.
		if(_control_segment != null) {
			_control_segment.destroy();
		}
		if(_control_combobox != null) {
			_control_combobox.destroy();
		}
		
		if(_dict_name_show_name != null) {
			_dict_name_show_name.clear();
		}
	}
	
}
