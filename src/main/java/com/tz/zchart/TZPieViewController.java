/*
 * Pie chart controller that turns each row's first two fields into one slice: column 0 gives the
 * formatted slice name and column 1 the value. The config is built anew on every call, with item
 * tooltips, an optional legend reusing the slice names, and drill-down label styling when any
 * drill-down target is set.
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

public class TZPieViewController extends TZZChartBaseViewController{

    @Override
    protected ecConfig _create_config_object() {

        return this._create_config_object_imp();
    }

    public TZPieViewController(Context context, FrameLayout.LayoutParams frame, TZDesignParameter design_parameter, TZChartDesign chart_design)
    {
        super(context, frame, design_parameter, chart_design);
    }

    private ecConfig _create_config_object_imp()
    {
        ecConfig config = new ecConfig();
        config.color = this._chart_design._color;

        // With fewer than two fields, only the colour palette is set and no series is built.
        if(this._ar_field_name.size() >= 2) {
            config.tooltip = new ecConfigCore.Tooltip();
            config.tooltip.trigger = EnumTooltipTrigger.item;

            if (_chart_design.ShowLegend) {
                config.legend = new ecConfigCore.Legend();
                config.legend.orient = _chart_design.LegendOrientation;
                config.legend.x = _chart_design.LegendHorizontalAlign;
                config.legend.y = _chart_design.LegendVerticalAlign;
            }

            ecConfigCore.Pie serie = new ecConfigCore.Pie();

            // Drill-down is on when the ID or the page index is positive or the group name is
            // non-empty. Labels then use the drill-down colour in both the normal and the emphasis
            // state.
            if(_chart_design.DrillDownID > 0 || !TextUtils.isEmpty(_chart_design.DrillDownGroupName) || _chart_design.DrillDownPageIndex > 0)
            {
                serie.drill_down = true;
                serie.itemStyle.normal.label.textStyle = new ecConfigCore.TextStyle();
                serie.itemStyle.normal.label.textStyle.color = TZColorUtil.S_DRILLDOWN_COLOR;

                serie.itemStyle.emphasis.label.textStyle = new ecConfigCore.TextStyle();
                serie.itemStyle.emphasis.label.textStyle.color = TZColorUtil.S_DRILLDOWN_COLOR;
            }

            // ShowYValue controls labels and their leader lines together in both states.
            serie.itemStyle.normal.label.show = _chart_design.ShowYValue;
            serie.itemStyle.normal.labelLine.show = _chart_design.ShowYValue;
            serie.itemStyle.emphasis.label.show = _chart_design.ShowYValue;
            serie.itemStyle.emphasis.labelLine.show = _chart_design.ShowYValue;

            serie.name = _design_parameter.GetDBFieldShowName(_chart_design.SourceTableId, _ar_field_name.get(0));
            serie.center = new String[]{_chart_design.CenterX, _chart_design.CenterY};
            serie.radius = new String[]{_chart_design.InnerRadius, _chart_design.Radius};

            Object value;
            TZTextFormatter formatter = _chart_design.GetAxisDesignByFieldName(_ar_field_name.get(0)).formatter;
            serie.formatter = _chart_design.GetAxisDesignByFieldName(_ar_field_name.get(1)).formatter;

            serie.data = new ArrayList<>();
            serie.data_name = new ArrayList<>();

            for (int i = 0; i < _ar_value.size(); ++i) {
                value = _ar_value.get(i).get(0);
                serie.data_name.add(formatter.format(value));

                value = _ar_value.get(i).get(1);
                // Slices use the absolute value, so -5 and 5 draw slices of equal size.
                serie.data.add(Math.abs(TZSqliteValueUtil.s_ValueToDouble(value)));
            }

            // The legend shares the same name list object as the series, not a copy.
            if (config.legend != null)
                config.legend.data = serie.data_name;

            config.series = new ArrayList<>();
            config.series.add(serie);
        }
        return config;
    }

    public static class PieData{
        public String Name;
        public double Value;
    }
}
