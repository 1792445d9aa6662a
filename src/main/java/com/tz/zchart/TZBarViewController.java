/*
 * Bar-style chart controller that filters the full row set by hidden indices, builds an ecConfig
 * and hands it to SetConfig. ReloadValue drops rows whose index is in _set_unshown_index and hides
 * the chart when none are left. Otherwise it builds the config, and when DrillDownID is positive
 * it colours and flags the category axes for drill-down. _create_config_object either delegates to
 * the base builder or reuses the design's stored ConfigObject, refilling its legend, its first x
 * category axis and its series data in place. Column 0 of each row is the category, and each later
 * column feeds one series.
 */
package com.tz.zchart;

import android.content.Context;
import android.widget.FrameLayout;

import com.tz.model.TZAxisDesign;
import com.tz.model.TZChartDesign;
import com.tz.util.TZColorUtil;
import com.tz.util.TZDesignParameter;
import com.tz.util.TZSqliteValueUtil;

import echart.TZTextFormatter;
import echart.ecConfig;
import echart.ecConfigCore;

import java.util.ArrayList;

public class TZBarViewController extends TZZChartBaseViewController {

    public TZBarViewController(Context context, FrameLayout.LayoutParams frame, TZDesignParameter design_parameter, TZChartDesign chart_design)
    {
        super(context, frame, design_parameter, chart_design);
    }

    @Override
    public void ReloadValue()
    {

        // With nothing hidden, the full list is used by reference rather than copied. Otherwise a
        // new list keeps only rows whose position is not hidden, e.g. 5 rows with {1,3} hidden
        // leave rows 0, 2 and 4.
        if (_set_unshown_index.isEmpty()) {
            _ar_value = _ar_full_value;
        } else {
            _ar_value = new ArrayList<>();
            for (int index = 0, count = _ar_full_value.size(); index < count; ++index) {
                if (!_set_unshown_index.contains(index)) {
                    _ar_value.add(_ar_full_value.get(index));
                }
            }
        }

        if (_ar_value.isEmpty()) {
            HideChart();
        } else {

            _config_object = this._create_config_object();
            // Only category axes, on either the x or the y side, get the drill-down colour and
            // flag; value axes are left unchanged.
            if(_chart_design.DrillDownID > 0)
            {
                if(_config_object.xAxis != null) {
                    for(ecConfigCore.BaseAxis axis : _config_object.xAxis){
                        if(axis instanceof ecConfigCore.CategoryAxis){
                            axis.axisLabel.textStyle.color = TZColorUtil.S_DRILLDOWN_COLOR;
                            ((ecConfigCore.CategoryAxis)axis).drill_down = true;
                        }
                    }
                }
                if(_config_object.yAxis != null) {
                    for(ecConfigCore.BaseAxis axis : _config_object.yAxis){
                        if(axis instanceof ecConfigCore.CategoryAxis){
                            axis.axisLabel.textStyle.color = TZColorUtil.S_DRILLDOWN_COLOR;
                            ((ecConfigCore.CategoryAxis)axis).drill_down = true;
                        }
                    }
                }
            }
            // An exception from SetConfig is printed and swallowed rather than propagated to the
            // caller.
            try {
                this.SetConfig(_config_object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected ecConfig _create_config_object() {

        ecConfig config = null;

        if (_chart_design.ConfigObject == null) {
            config = _create_config(false, true);
        } else {
            // The stored design config is mutated in place, so each reload overwrites the lists
            // written by the previous one.
            config = _chart_design.ConfigObject;

            if (config.grid == null) {
                config.grid = new ecConfigCore.Grid();
            }
            if (config.legend != null) {
                ArrayList<String> data = config.legend.data;
                if (data != null) {
                    data.clear();
                } else {
                    data = new ArrayList<String>();
                    config.legend.data = data;
                }

                // Legend entries start at field 1 because field 0 is the category column; with
                // three fields the legend gets two display names.
                for (int i = 1; i < _ar_field_name.size(); ++i) {
                    data.add(_design_parameter.GetDBFieldShowName(_chart_design.SourceTableId, _ar_field_name.get(i)));
                }
            }

            // Only the first x axis is refilled, and only when it is a category axis. Its labels
            // are column 0 of each visible row, passed through that field's formatter.
            if (config.xAxis != null && config.xAxis.size() > 0 && config.xAxis.get(0) instanceof ecConfigCore.CategoryAxis) {
                ecConfigCore.CategoryAxis axis = (ecConfigCore.CategoryAxis)config.xAxis.get(0);
                ArrayList<String> data = axis.data;
                if (data != null) {
                    data.clear();
                } else {
                    data = new ArrayList<String>();
                    axis.data = data;
                }
                TZTextFormatter format = _chart_design.GetAxisDesignByFieldName(_ar_field_name.get(0)).formatter;
                for (int row = 0; row < _ar_value.size(); ++row) {
                    String name = format.format(_ar_value.get(row).get(0).toString());
                    data.add(name);
                }
            }

            // When the stored config has no series at all, none are created and no series data is
            // written.
            if (config.series != null && config.series.size() > 0) {
                // Appends plain Bar series until there is one per value field: with four fields
                // and one stored series, two are added to reach three. Series that already exist
                // keep their own settings.
                for (; (config.series.size() + 1) < _ar_field_name.size(); ) {
                    ecConfigCore.Bar serie = new ecConfigCore.Bar();
                    config.series.add(serie);
                }

                for (int column = 1; column < _ar_field_name.size(); ++column) {
                    ecConfigCore.Serie serie = config.series.get(column - 1);
                    ArrayList<Double> data = serie.data;
                    if (data != null) {
                        data.clear();
                    } else {
                        data = new ArrayList<Double>();
                        serie.data = data;
                    }

                    TZAxisDesign axis_design = _chart_design.GetAxisDesignByFieldName(_ar_field_name.get(column));
                    serie.formatter = axis_design.formatter;
                    serie.name = _design_parameter.GetDBFieldShowName(_chart_design.SourceTableId, _ar_field_name.get(column));
                    // A null stack name leaves whatever stack the stored series already had.
                    if (axis_design.stack_name != null)
                        serie.stack = axis_design.stack_name;

                    for (int row = 0; row < _ar_value.size(); ++row) {
                        // Each cell in this column is converted to a double, giving one data point
                        // per visible row in row order.
                        data.add(TZSqliteValueUtil.s_ValueToDouble(_ar_value.get(row).get(column)));
                    }
                }
            }

        }

        return config;
    }
}
