/*
 * Base chart view that keeps query rows, lets an x-value filter hide some of them, and turns the
 * visible rows into a chart config. SetValue caches the rows and resets the filter but draws
 * nothing. ReloadValue then rebuilds the visible list, either creates a config through the
 * subclass's _create_config_object or refills the existing one in place, restores legend selection
 * and zoom from the live chart, and calls SetConfig. Each row holds the x value at position 0 and
 * the value of field j at position j. For TZBandViewController rows are shown in reverse, so every
 * index coming from or going to the chart is mirrored.
 */
package com.tz.zchart;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.tz.blockviewcontroller.XFilter.TZBlockXFilterModel;
import com.tz.model.TZAxisDesign;
import com.tz.model.TZChartDesign;
import com.tz.util.TZColorUtil;
import com.tz.util.TZDesignParameter;
import com.tz.util.TZSqliteValueUtil;

import echart.EnumAxisPointerType;
import echart.TZTextFormatter;
import echart.component.DataZoom;
import echart.component.Legend;
import echart.ecConfig;
import echart.ecConfigCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import tz.TZChartControl;

import zrender.EVENT;
import zrender.shape.EnumPosition;
import zrender.tool.DispatcherHandlerCallback;
import zrender.tool.EventPacket;

public abstract class TZZChartBaseViewController extends TZChartControl implements TZChartBaseInterface {
	protected TZDesignParameter _design_parameter;
	protected ArrayList<String> _ar_field_name;
	/**
	 * These are the rows actually drawn: _ar_full_value minus the hidden indices, in original
	 * order. ReloadValue rebuilds this list.
	 */
	protected ArrayList<ArrayList<Object>> _ar_value;
	/**
	 * All rows from the last SetValue, after GetValueByFirstLastNumber. The filter and the XFilter
	 * methods index into this list.
	 */
	ArrayList<ArrayList<Object>> _ar_full_value;
	protected ecConfig _config_object;
	/**
	 * Indices into _ar_full_value that the x filter has hidden. Each SetValue empties this set.
	 */
	HashSet<Integer> _set_unshown_index = new HashSet<Integer>();
	
	protected abstract ecConfig _create_config_object();
	
	protected boolean _is_destory = false;
	
	public TZZChartBaseViewController(Context context, FrameLayout.LayoutParams axLayoutParams,
			TZDesignParameter design_parameter, TZChartDesign chart_design) {
		super(context, axLayoutParams );
		_design_parameter = design_parameter;
		_chart_design = chart_design;
	}
	@Override
	public TZChartDesign GetDesign() {
		return _chart_design;
	}
	@Override
	public FrameLayout.LayoutParams GetLayoutParam() {
		return (FrameLayout.LayoutParams) this.getLayoutParams();
	}
	@Override
	public View GetView() {
		return this;
	}
	@Override
	public void SetValue(ArrayList<String> ar_field_name,
			ArrayList<ArrayList<Object>> ar_value) {
		// The new rows are not drawn until ReloadValue runs. The hidden set is cleared because its
		// indices referred to the old rows.
		_ar_field_name = ar_field_name;
		//缓存值
		_ar_full_value = _chart_design.GetValueByFirstLastNumber(ar_value);
		_set_unshown_index.clear();
		
	}
	
	@Override
	public void ReloadValue() {
		// 整理Value
		if( _set_unshown_index.isEmpty() ) {
			_ar_value = _ar_full_value;
		}
		else {
			_ar_value = new ArrayList<ArrayList<Object>>();
			for(int i=0,size=_ar_full_value.size();i<size;i++) {
				if( !_set_unshown_index.contains(i) ) {
					_ar_value.add(_ar_full_value.get(i));
				}
			}
		}
		
		// With no visible rows the view is hidden. ReloadValue never calls ShowChart, so showing
		// the view again is left to the caller.
		if( _ar_value.isEmpty() ) {
			HideChart();
		}
		else {
			//创建对象
			if( _config_object == null ) {
				_config_object = _create_config_object();
			}
			else {
				// The old config is reused only when it has one series per value field and each
				// series' field_name matches field j in order. For example, fields [month, sales,
				// cost] need series [sales, cost]; otherwise a fresh config is built.
				if( _config_object.series != null && _ar_field_name.size()-1 == _config_object.series.size() ) {
					boolean create = false;
					for(int j=1;j<_ar_field_name.size();j++) {
						if( !_config_object.series.get(j-1).field_name.equals( _ar_field_name.get(j)) ) {
							create = true;
							break;
						}
					}
					if( create ) {
						_config_object = _create_config_object();
					}
					else {
						// The fields are the same and in the same order, so only axis labels and
						// series data are refilled and other config state is kept.
						_reset_config_object(_config_object);
					}
				}
				else {
					_config_object = _create_config_object();
				}
			}
			// Any drill-down target (id, group name or page) colours the category axis labels and
			// marks those axes as drill-down, on whichever side the category axis sits.
			if( _chart_design.DrillDownID>0 || !TextUtils.isEmpty(_chart_design.DrillDownGroupName) || _chart_design.DrillDownPageIndex>0 ){
				if( _config_object.xAxis!=null ) {
					for(ecConfigCore.BaseAxis xAxis : _config_object.xAxis) {
						if( xAxis instanceof ecConfigCore.CategoryAxis ) {
							xAxis.axisLabel.textStyle.color =TZColorUtil.S_DRILLDOWN_COLOR;
							((ecConfigCore.CategoryAxis)xAxis).drill_down = true;
						}
					}
				}
				if( _config_object.yAxis!=null ) {
					for(ecConfigCore.BaseAxis xAxis : _config_object.yAxis) {
						if( xAxis instanceof ecConfigCore.CategoryAxis ) {
							xAxis.axisLabel.textStyle.color =TZColorUtil.S_DRILLDOWN_COLOR;
							((ecConfigCore.CategoryAxis)xAxis).drill_down = true;
						}
					}
				}
			}
			Legend legend = _echart.component.legend;
			if( legend != null ) {
				// The user's legend toggles are copied from the live chart, so series hidden by
				// tapping the legend stay hidden after a reload.
				if( _config_object.legend != null ) {
					_config_object.legend.selected = new HashMap<String,Boolean>();
					for(Map.Entry<String,Boolean> v : legend.selectedMap().entrySet() ) {
						_config_object.legend.selected.put(v.getKey(), v.getValue());
					}
				}
				else {
					// The new config has no legend, so the chart's legend component is dropped.
					// The check after SetConfig then hides the view.
					_echart.component.legend = null;
				}
			}
			
			try {
				DataZoom datazoom = _echart.component.dataZoom;
				// This keeps the user's current zoom window by writing into config.dataZoom, which
				// _create_config sets only when ShowSlice is on.
				if( datazoom != null && datazoom._zoom != null ) {
					_config_object.dataZoom.start = datazoom._zoom.start;
					_config_object.dataZoom.end = datazoom._zoom.end;
				}
				SetConfig(_config_object);
				if( legend != null && _config_object.legend == null ) {
					HideChart();
				}
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		
	}
	@Override
	public TZXNameAndValue GetChartXNameAndValueByXDataIndex(int data_index) {
		TZXNameAndValue r = new TZXNameAndValue();
		//必须要有第一个字段用于显示X轴的值
		if( _ar_field_name != null && _ar_value != null ) {
			// The index must fall within the visible rows, and field 0 supplies the x name.
			if( _ar_field_name.size()>0 && data_index >= 0 && data_index < _ar_value.size() ) {
				r.chart_x_show_name = this._design_parameter.GetDBFieldShowName(this._chart_design.SourceTableId, _ar_field_name.get(0));
				r.chart_x_name = _ar_field_name.get(0);
				if( this instanceof TZBandViewController ) {
					// Band rows are mirrored: with 5 visible rows, data index 0 reads row 4.
					r.value = _ar_value.get(_ar_value.size()-1-data_index).get(0);
				}
				else {
					r.value = _ar_value.get(data_index).get(0);
				}
				r.success = true;
			}
			else {
				r.success = false;
			}
		}
		else {
			r.success = false;
		}
		return r;
	}
	@Override
	public void SetChartXValue(String chart_x_name, Object value) {
		if( _ar_field_name == null || _ar_value == null || _ar_field_name.size() <=0 || _ar_value.size()<=0 ) {
			return;
		}
		// The field name match ignores case. Any other field leaves the tooltip untouched.
		if( chart_x_name.toLowerCase().equals( _ar_field_name.get(0).toLowerCase() )==false ) {
			return;
		}
		for(int data_index=0,size=_ar_value.size();data_index<size;data_index++) {
			Object o = _ar_value.get(data_index).get(0);
			// Only the first row whose x value equals value gets a tooltip, and it is shown on
			// series 0.
			if( TZSqliteValueUtil.s_IsValueEqual(o,value) ) {
				EventPacket event_packet = new EventPacket();
				event_packet.serieIndex = 0;
				event_packet.dataIndex = data_index;
				if( this instanceof TZBandViewController  ) {
					event_packet.dataIndex = _ar_value.size()-1-data_index;
				}
				else {
					event_packet.dataIndex = data_index;
				}
				if( this instanceof TZPieViewController  ) {
					// Pie tooltips also get the formatted x value as their name.
					event_packet.name = this._chart_design.format_value(chart_x_name, value.toString() );
				}
				this._echart.component.tooltip.showTip(event_packet);
				
				break;
			}
		}
		
	}
	
	@Override
	public void ShowChart() {
		this.setVisibility(View.VISIBLE);
	}

	@Override
	public void HideChart() {
		this.setVisibility(View.INVISIBLE);
	}
	@Override
	public boolean IsDestory() {
		return _is_destory;
	}
	@Override
	public void destroy() {
		_is_destory = true;
		// destroy only sets the flag that IsDestory reports and hides the view.
		HideChart();
	}
	@Override
	public void AddEventListener(EVENT eventName,
			DispatcherHandlerCallback eventListener) {
		this._echart.on(eventName, eventListener);
	}

	@Override
	public int XFilterGetXValueCount() {
		// This counts all rows, hidden or not, because the filter lists every x value.
		return _ar_full_value.size();
	}
	/**
	 * 获取第i条X轴的参数（名称，是否显示）
	 * @param index
	 */
	@Override
	public TZBlockXFilterModel XFilterGetXValueParameter(final int index) {
		// The label text uses the first field's formatter. index is a display position, mirrored
		// for band charts in the same way as in the lookups below.
		TZTextFormatter formatter = _chart_design.GetAxisDesignByFieldName( _ar_field_name.get(0) ).formatter;
		_ar_full_value.get(index).get(0);
		Object value = null;
		if( this instanceof TZBandViewController ) {
			value = _ar_full_value.get(_ar_full_value.size()-1-index).get(0);
		}
		else {
			value = _ar_full_value.get(index).get(0);
		}
		
		
		// The visible flag is false when the row shown at this index is in the hidden set.
		return _set_unshown_index.contains(this instanceof TZBandViewController ? _ar_full_value.size()-1-index : index) ? new TZBlockXFilterModel( formatter.format( value ),false) :
			new TZBlockXFilterModel( formatter.format( value ),true);
	}

	/**
	 * 显示第i条X轴的数据
	 * @param index
	 */
	@Override
	public void XFilterShowXValue(final int index) {
		// Filter changes only edit the hidden set, and XFilterRefreshChart must be called to
		// redraw. Example: in a band chart with 4 rows, display index 0 maps to row 3.
		_set_unshown_index.remove(this instanceof TZBandViewController ? _ar_full_value.size()-1-index : index);
	}

	/**
	 * 隐藏第i条X轴的数据
	 * @param index
	 */
	@Override
	public void XFilterHideXValue(final int index) {
		_set_unshown_index.add(this instanceof TZBandViewController ? _ar_full_value.size()-1-index : index);
	}

	/**
	 * 显示全部X轴数据
	 */
	@Override
	public void XFilterAllShow() {
		_set_unshown_index.clear();
	}

	/**
	 * 隐藏全部X轴数据
	 */
	@Override
	public void XFilterAllHide() {
		for(int i=0;i<_ar_full_value.size();i++) {
			// Every row index is added directly, since mirroring makes no difference when all rows
			// are hidden.
			_set_unshown_index.add(i);
		}
	}
	/**
	 * 重新计算的数据刷新图表
	 */
	@Override
	public void XFilterRefreshChart() {		
		ReloadValue();
	}
	/**
	 * 重置成新的value
	 * @param config
	 */
	void _reset_config_object(ecConfig config) {
		// Refills data in place for a config whose series already match the fields. The category
		// axis is the first y axis for band charts and the first x axis otherwise, and it must be
		// a CategoryAxis because of the cast.
		int count = 0;
		TZTextFormatter formatter = _chart_design.GetAxisDesignByFieldName(_ar_field_name.get(0)).formatter;
		ecConfigCore.CategoryAxis axis1 = null;
		if( this instanceof TZBandViewController ) {
			if( config.yAxis != null) {
				axis1 = (ecConfigCore.CategoryAxis) config.yAxis.get(0);
			}
		}
		else {
			if( config.xAxis != null) {
				axis1 = (ecConfigCore.CategoryAxis) config.xAxis.get(0);
			}
		}
		if( axis1 != null ) {
			axis1.data.clear();
			for(int i=0;i<_ar_value.size();i++) {
				Object value = null;
				if( this instanceof TZBandViewController  ) {
					value = _ar_value.get(_ar_value.size()-1-i).get(0);
				}else 
				{
					value = _ar_value.get(i).get(0);
					
				}
				axis1.data.add(formatter.format( 
						value ));
			}
		}
		
		// The column count comes from the first visible row, and series j-1 is refilled from
		// column j. For example, rows of three columns refill two series.
		if( _ar_value.size()>0) {
			count = _ar_value.get(0).size();
		}
		
		if( count > 1 ) {
			for(int j=1;j<count;j++) {
				ecConfigCore.Serie serie = config.series.get(j-1);
				serie.data.clear();
				for(int i=0;i<_ar_value.size();i++) {
					Object value = null;
					if( this instanceof TZBandViewController  ) {
						value = _ar_value.get(_ar_value.size()-1-i).get(j);
					}
					else {
						value = _ar_value.get(i).get(j);
					}
					// Unlike _create_config, which maps null to 0.0 through
					// s_ValueToNullableDouble, this step converts with s_ValueToDouble directly.
					double d = TZSqliteValueUtil.s_ValueToDouble(value);
					serie.data.add(d);
				}
			}
		}
		else {
			// With only the x column there is nothing to plot, so all series are removed.
			config.series.clear();
			
		}
		
	}
	/**
	 * 基础创建配置文件
	 * @param fill
	 * @param horizontal
	 */
	ecConfig _create_config(boolean fill,boolean horizontal){
		// Builds a cartesian config with one category axis from column 0, one series per later
		// column, and one or two value axes. fill sets the area fill flag on every series.
		ecConfig config = new ecConfig();
		
		config.color = _chart_design._color;
		this._config = config;
		config.tooltip = new ecConfigCore.Tooltip();
		// Line charts mark the hovered category with a line, while other charts shade it.
		if( this instanceof TZLineViewController ) {
			config.tooltip.axisPointer.type = EnumAxisPointerType.line;
		}
		else {
			config.tooltip.axisPointer.type = EnumAxisPointerType.shadow;
		}
		if( _chart_design.ShowLegend ) {
			config.legend = new ecConfigCore.Legend();
			config.legend.orient = _chart_design.LegendOrientation;
			config.legend.x = _chart_design.LegendHorizontalAlign;
			config.legend.y = _chart_design.LegendVerticalAlign;
			config.legend.data = new ArrayList<String>();
		}
		if( _chart_design.ShowSlice ) {
			config.dataZoom = new ecConfigCore.DataZoom();
			config.dataZoom.show = true;
			config.dataZoom.orient = _chart_design.SliceOrientation;
			config.dataZoom.handleWidth = _chart_design.SliceHandleWidth;
			config.dataZoom.handleHeight = _chart_design.SliceHandleHeight;
			config.dataZoom.start = _chart_design.SliceBegin;
			config.dataZoom.end = _chart_design.SliceEnd;
		}
		
		config.grid = new ecConfigCore.Grid();
		config.grid.x = _chart_design.PaddingLeft;
		config.grid.x2 = _chart_design.PaddingRight;
		config.grid.y = _chart_design.PaddingTop;
		config.grid.y2 = _chart_design.PaddingBottom;
		TZTextFormatter formatter = _chart_design.GetAxisDesignByFieldName(_ar_field_name.get(0)).formatter;
		ecConfigCore.CategoryAxis axis1 = new ecConfigCore.CategoryAxis();
		axis1.data = new ArrayList<String>();
		if( this instanceof TZLineViewController  ) {
			// Line charts place points on the axis ticks instead of centring them between ticks.
			axis1.boundaryGap = false;
		}
		for(int i=0;i<_ar_value.size();i++) {
			
			Object value = null;
			if( this instanceof TZBandViewController  ) {
				value = _ar_value.get(_ar_value.size()-1-i).get(0);
			}else 
			{
				value = _ar_value.get(i).get(0);
				
			}
			axis1.data.add( formatter.format(value) );
		}
		boolean has_second_y = false;
		// 线图的点用的是折线图
		config.series = new ArrayList<ecConfigCore.Serie>();
		int count = 0;
		if( _ar_value.size()>0) {
			count = _ar_value.get(0).size();
		}
		ecConfigCore.Serie serie = null;
		for(int j=1;j<count;j++) {
			TZAxisDesign axis_design = _chart_design.GetAxisDesignByFieldName( this._ar_field_name.get(j) );
			// Bar and band charts draw a field as a line when its axis design asks for it. Every
			// other chart uses lines only.
			if( this instanceof TZBarViewController || this instanceof TZBandViewController ) {
				if( axis_design.show_as_line ) {
					serie = new ecConfigCore.Line();
				}
				else {
					serie = new ecConfigCore.Bar();
				}
			}
			else {
				serie = new ecConfigCore.Line();
			}
			serie.field_name = _ar_field_name.get(j);
			
			serie.itemStyle.normal.label.show = _chart_design.ShowYValue;
			serie.itemStyle.emphasis.label.show = _chart_design.ShowYValue;
			
			
			serie.itemStyle.normal.areaStyle.isFill=fill;
			serie.name = _design_parameter.GetDBFieldShowName(_chart_design.SourceTableId, _ar_field_name.get(j) );
			serie.formatter = axis_design.formatter;
			if( axis_design.second_y_axis ) {
				// In a band chart the value axes are horizontal, so a second value axis is
				// selected by xAxisIndex; in other charts it is selected by yAxisIndex.
				if( this instanceof TZBandViewController  ) {
					serie.xAxisIndex = 1;
				}
				else {
					serie.yAxisIndex = 1;
				}
				has_second_y = true;
			}
			else {
				serie.yAxisIndex = 0;
				serie.xAxisIndex = 0;
			}
			// Series that share a stack_name are stacked together.
			serie.stack = axis_design.stack_name;
			serie.data = new ArrayList<Double>();
			for(int i=0;i<_ar_value.size();i++) {
				Object value = null;
				if( this instanceof TZBandViewController  ) {
					value = _ar_value.get(_ar_value.size()-1-i).get(j);
				}else 
				{
					value = _ar_value.get(i).get(j);
					
				}
				Double d = TZSqliteValueUtil.s_ValueToNullableDouble(value);
				// Null or missing values are plotted as 0.0, so each series has one point per
				// category.
				serie.data.add( (Double)(d==null?0.0 : d) );
			}
			config.series.add(serie);
			if( config.legend != null )
				config.legend.data.add(serie.name);
		}
		
		config.xAxis = new ArrayList<ecConfigCore.BaseAxis>();
		config.yAxis = new ArrayList<ecConfigCore.BaseAxis>();
		config.grid.has_second_y = has_second_y;
		// Band charts swap the axes: the category axis goes on y, the primary value axis on top
		// and the second one at the bottom. Other charts put the value axes left and right of a
		// horizontal category axis.
		if( this instanceof TZBandViewController ) {
			//X轴侧
			axis1.axisLabel.rotate = _chart_design.XAxisLabelRotate;
			axis1.axisLabel.margin = _chart_design.XAxisLabelMargin;
			config.yAxis.add(axis1);
			ecConfigCore.ValueAxis axis2 = new ecConfigCore.ValueAxis();
			axis2.position = EnumPosition.top;
			axis2.formatter = _chart_design.YAxisFormat;
			axis2.axisLabel.rotate = _chart_design.YAxisLabelRotate;
			axis2.axisLabel.margin = _chart_design.YAxisLabelMargin;
			config.xAxis.add(axis2);
			
			if( has_second_y ) {
				axis2 = new ecConfigCore.ValueAxis();
				axis2.position = EnumPosition.bottom;
				axis2.formatter = _chart_design.YAxisFormat2;
				axis2.axisLabel.rotate = _chart_design.YAxisLabelRotate;
				axis2.axisLabel.margin = _chart_design.YAxisLabelMargin;
				config.xAxis.add(axis2);
			}
		}
		else {
			axis1.axisLabel.rotate = _chart_design.XAxisLabelRotate;
			axis1.axisLabel.margin = _chart_design.XAxisLabelMargin;
			config.xAxis.add(axis1);
			ecConfigCore.ValueAxis axis2 = new ecConfigCore.ValueAxis();
			axis2.position = EnumPosition.left;
			axis2.formatter = _chart_design.YAxisFormat;
			axis2.axisLabel.rotate = _chart_design.YAxisLabelRotate;
			axis2.axisLabel.margin = _chart_design.YAxisLabelMargin;
			config.yAxis.add(axis2);
			
			if( has_second_y ) {
				axis2 = new ecConfigCore.ValueAxis();
				axis2.position = EnumPosition.right;
				axis2.formatter = _chart_design.YAxisFormat2;
				axis2.axisLabel.rotate = _chart_design.YAxisLabelRotate;
				axis2.axisLabel.margin = _chart_design.YAxisLabelMargin;
				config.yAxis.add(axis2);
			}
		}
		
		return config;
	}
}
