/*
 * Builds a radar-chart configuration from the rows held by the base controller, in which the first
 * field names each row and every later field becomes one dimension of the radar. The base class
 * calls _create_config_object whenever it needs a fresh config, and that call goes straight to
 * _create_config_object_imp. With fewer than two fields the result carries only the colour palette
 * and no series.
 */
package com.tz.zchart;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.tz.model.TZChartDesign;
import com.tz.util.TZColorUtil;
import com.tz.util.TZDesignParameter;
import com.tz.util.TZSqliteValueUtil;

import echart.EnumTooltipTrigger;
import echart.TZTextFormatter;
import echart.ecConfig;
import echart.ecConfigCore;

import java.util.ArrayList;

/**
 * 
 * 雷达图
 *
 */
public class TZRadarViewController extends TZZChartBaseViewController {
	
	@Override
	protected ecConfig _create_config_object() {
		return _create_config_object_imp();
	}
	public TZRadarViewController(Context context, FrameLayout.LayoutParams axLayoutParams,
			TZDesignParameter design_parameter, TZChartDesign chart_design) {
		super(context, axLayoutParams, design_parameter, chart_design);
	}
	private ecConfig _create_config_object_imp() {
		ecConfig config = new ecConfig();
		config.color = _chart_design._color;
		// With fewer than two fields there is nothing to plot, so only the colour palette is
		// returned.
		if( _ar_field_name.size()>=2 ) {
			config.tooltip = new ecConfigCore.Tooltip();
			config.tooltip.trigger = EnumTooltipTrigger.item;
			ecConfigCore.Radar serie = new ecConfigCore.Radar();
			// This is the same drill-down test as in the base ReloadValue: if any drill-down
			// target is configured, labels get the drill-down colour and the series is flagged.
			if( _chart_design.DrillDownID>0 || !TextUtils.isEmpty(_chart_design.DrillDownGroupName)|| _chart_design.DrillDownPageIndex>0 ){
				serie.drill_down = true;
				serie.itemStyle.normal.label.textStyle = new ecConfigCore.TextStyle();
				serie.itemStyle.normal.label.textStyle.color = TZColorUtil.S_DRILLDOWN_COLOR;
				serie.itemStyle.emphasis.label.textStyle = new ecConfigCore.TextStyle();
				serie.itemStyle.emphasis.label.textStyle.color = TZColorUtil.S_DRILLDOWN_COLOR;
			}
			serie.itemStyle.normal.label.show = _chart_design.ShowYValue;
			serie.itemStyle.normal.labelLine.show = _chart_design.ShowYValue;
			serie.itemStyle.emphasis.label.show = _chart_design.ShowYValue;
			serie.itemStyle.emphasis.labelLine.show = _chart_design.ShowYValue;
			serie.data = new ArrayList<Double>();
			serie.data_name = new ArrayList<String>();
			// radar_data holds one list per value field, and entry j collects field j+1 across all
			// accepted rows. data keeps the same numbers flattened row by row.
			serie.radar_data = new ArrayList<ArrayList<Double>>();
			serie.name = _design_parameter.GetDBFieldShowName(_chart_design.SourceTableId, _ar_field_name.get(0) );
			for(int i=1;i<_ar_field_name.size();i++) {
				serie.data_name.add( _design_parameter.GetDBFieldShowName(_chart_design.SourceTableId, _ar_field_name.get(i)) );
				serie.radar_data.add(new ArrayList<Double>());
			}
			// Row names use the first field's formatter, while the series formatter comes from the
			// first value field only.
			TZTextFormatter formatter = _chart_design.GetAxisDesignByFieldName(_ar_field_name.get(0)).formatter;
			serie.formatter = _chart_design.GetAxisDesignByFieldName( _ar_field_name.get(1)).formatter;
			ArrayList<String> displayName = new ArrayList<String>();
			for(int i=0;i<_ar_value.size();i++) {
				// A row whose length differs from the field count is skipped entirely, which keeps
				// names and values aligned.
				if( _ar_value.get(i).size() == _ar_field_name.size() ) {
					Object value = _ar_value.get(i).get(0);
					String name = formatter.format(value);
					displayName.add(name);
					for(int j=0;j<_ar_value.get(i).size()-1;j++) {
						// Example: fields [region, sales, cost] and rows [N, 5, -3] and [S, 2, 4]
						// give displayName [N, S], radar_data [[5, 2], [3, 4]] and data [5, 3, 2,
						// 4]. Negative values become positive.
						double useValue = Math.abs(TZSqliteValueUtil.s_ValueToDouble( _ar_value.get(i).get(j+1) )); // 取绝对值
						serie.data.add(useValue);
						serie.radar_data.get(j).add(useValue);
					}
				}
			}
			if( _chart_design.ShowLegend ) {
				config.legend = new ecConfigCore.Legend();
				config.legend.orient = _chart_design.LegendOrientation;
				config.legend.x = _chart_design.LegendHorizontalAlign;
				config.legend.y = _chart_design.LegendVerticalAlign;
				// The legend lists the value field names, not the row names.
				config.legend.data = serie.data_name;
			}
			config.series = new ArrayList<ecConfigCore.Serie>();
			config.series.add(serie);
			config.polar = new ArrayList<ecConfigCore.Polar>();
			if( serie.radar_data.size() == 0 ) {
				config.polar.add(new ecConfigCore.Polar(0,null));
			}
			else {
				// The polar indicator count is the number of accepted rows, taken from the first
				// dimension's list, and displayName supplies the indicator labels.
				config.polar.add(new ecConfigCore.Polar(serie.radar_data.get(0).size(), displayName));	
			}
			
		}
		return config;
	}

}
