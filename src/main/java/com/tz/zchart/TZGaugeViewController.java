/*
 * Gauge chart controller that shows one reading, taken from column _SHOW_COLUMN of the first row,
 * on a dial. ReloadValue takes the dial range from the axis design's reference bounds when both
 * are set and ordered. Otherwise it runs a MAX/MIN query, either locally or through WebApiClient,
 * whose OnSuccess callback parses the reply and feeds _on_get_data_ok. _on_get_data_ok derives the
 * range with _find_max_min and builds the config. _create_config_object places the reading on the
 * gauge, optionally rescaled to a percent range, while _get_ring_percentage colours the ring in
 * cumulative bands. Errors appear in a lazily created text label over the chart.
 */
package com.tz.zchart;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tz.model.TZAxisDesign;
import com.tz.model.TZChartDesign;
import com.tz.model.TZDailConfig;
import com.tz.model.TZServerUserModel;
import com.tz.model.TZSourceTableModel;
import com.tz.util.BitmapUtil;
import com.tz.util.EnumSqliteFieldType;
import com.tz.util.TZDesignParameter;
import com.tz.util.TZSqliteValueUtil;
import com.tz.util.TZUtil;
import com.tz.util.WebApiClient;

import echart.EnumTooltipTrigger;
import echart.ecConfig;
import echart.ecConfigCore;

import java.sql.Date;
import java.util.ArrayList;

import zrender.tool.ZColor;
import zrender.tool.util;

public class TZGaugeViewController extends TZZChartBaseViewController implements WebApiClient.WebApiCallback {

    public TZGaugeViewController(Context context, FrameLayout.LayoutParams frame, TZDesignParameter design_parameter, TZChartDesign chart_design)
    {
        super(context, frame, design_parameter, chart_design);
    }

    /**
     * Index of the displayed field; being static, it is shared by every gauge instance.
     */
    static int _SHOW_COLUMN = 0;
    TextView _label_error = null;
    TZAxisDesign _gauge_axis = null;

    /**
     * Range and reading of the dial are kept between reloads and reassigned by ReloadValue or the
     * data callbacks before each config build.
     */
    double _gauge_max_value = 0.0;
    double _gauge_min_value = 0.0;
    double _gauge_value = 0.0;

    @Override
    public void OnSuccess(Gson gson, String result) {
        // The server reply is JSON decoded by Gson; on failure its error message is shown and
        // nothing is built.
        WebApiClient.ExecuteSqlResult obj = gson.fromJson(result, WebApiClient.ExecuteSqlResult.class);
        if (obj.success) {
            // This local list shadows the inherited _ar_value field, so the parsed rows reach
            // _on_get_data_ok only as its argument, which is read for the max and min.
            ArrayList<ArrayList<Object>> _ar_value = new ArrayList<>();
            ArrayList<EnumSqliteFieldType> ar_field_type = new ArrayList<>();
            for (String field_type : obj.lst_field_type) {
                ar_field_type.add(TZSqliteValueUtil.s_ConfigTypeToSqliteFieldType(field_type));
            }

            // Values arrive as one flat row-major list, and the row count is its length divided by
            // the field count. For example, 6 values over 2 fields give 3 rows, and any remainder
            // is dropped. With no fields, no rows are built.
            int field_count = obj.lst_field_type.size();
            int row_count = 0;
            if (field_count != 0) {
                row_count = obj.lst_field_value.size() / field_count;
            }

            int index = 0;
            for (int row = 0; row < row_count; ++row) {
                ArrayList<Object> ar = new ArrayList<Object>();
                for (int column = 0; column < field_count; ++column) {
                    String value = obj.lst_field_value.get(index);

                    // Each string is converted according to its column's declared type. Byte
                    // arrays get the base64 header prefixed, and any other type stays a string.
                    switch (ar_field_type.get(column)) {
                        case REAL:
                            ar.add(TZSqliteValueUtil.s_ValueToNullableDouble(value));
                            break;
                        case DATETIME:
                            // Date.parse yields epoch milliseconds as a long, not a Date object.
                            // A value it cannot parse gives null.
                            try {
                                ar.add(Date.parse(value));
                            } catch (Exception e) {
                                ar.add(null);
                            }
                            break;
                        case INTEGER:
                            ar.add(TZSqliteValueUtil.s_ValueToNullableInt(value));
                            break;
                        case BYTEARRAY:
                            ar.add(BitmapUtil.BASE64_HEADER + value);
                            break;
                        default:
                            ar.add(value);
                            break;
                    }
                    ++index;
                }
                _ar_value.add(ar);
            }

            if (_ar_value.size() > 0) {
                _on_get_data_ok(_ar_value);
                // Passing null after a successful build hides any earlier error message.
                _on_get_data_error(null);
            } else {
                // An empty result shows a fixed message on the error label instead of building a
                // chart.
                _on_get_data_error("没有数据");
            }
        } else {
            _on_get_data_error(obj.error_message);
            return;
        }
    }

    @Override
    public void onFailure(String error_message) {

        _on_get_data_error(error_message);
    }

    @Override
    public void ReloadValue() {

        // The gauge ignores hidden-index filtering and always reads the full row set.
        _ar_value = _ar_full_value;

        _gauge_axis = _chart_design.GetAxisDesignByFieldName(_ar_field_name.get(_SHOW_COLUMN));

        // A fixed range needs both reference bounds, with max strictly above min; equal or missing
        // bounds fall through to querying the data.
        if (_gauge_axis.reference_max != null && _gauge_axis.reference_min != null && _gauge_axis.reference_max > _gauge_axis.reference_min) {
            _gauge_max_value = _gauge_axis.reference_max;
            _gauge_min_value = _gauge_axis.reference_min;
            _gauge_value = 0.0;

            if (_ar_value.size() > 0) {
                Object obj = _ar_value.get(0).get(_SHOW_COLUMN);
                if (obj != null) {
                    _gauge_value = TZSqliteValueUtil.s_ValueToDouble(obj);
                }
            }
            _config_object = this._create_config_object();
            this.SetConfig(_config_object);
        } else {
            // The query selects MAX first and MIN second from the table named main, the order that
            // _find_max_min reads them in.
            String sql = "SELECT MAX(" + _ar_field_name.get(_SHOW_COLUMN) + "), MIN(" + _ar_field_name.get(_SHOW_COLUMN) + ") FROM main";
            TZSourceTableModel source_table_model = _design_parameter.GetSourceTableModel(_chart_design.SourceTableId);
            // Server-sourced tables are queried asynchronously, so the result arrives later in
            // OnSuccess or onFailure. A false return means the user is not in online mode, which
            // is reported as an error.
            if (source_table_model.get_data_from_server) {
                if (!_get_data_from_server(_chart_design.SourceTableId, sql)) {
                    _on_get_data_error("离线模式不能访问服务器数据");
                    return;
                }

            } else {
                // Local tables are queried synchronously and the result is handled at once.
                ArrayList<ArrayList<Object>> data = _design_parameter.GetDBValue(_chart_design.SourceTableId, sql);

                _on_get_data_ok(data);

            }
        }
    }

    @Override
    protected ecConfig _create_config_object()
    {
        ecConfig config = new ecConfig();
        config.tooltip = new ecConfigCore.Tooltip();
        config.tooltip.trigger = EnumTooltipTrigger.axis;
        ecConfigCore.Gauge serie = new ecConfigCore.Gauge();
        // When the global model reports vpn_login, a fixed style is applied: an arc from 140 to
        // -140 degrees, a wide five-band ring, and hidden ticks, labels and split lines.
        if(TZUtil.s_ome_model.vpn_login) {
            serie.startAngle = 140;
            serie.endAngle = -140;
            serie.axisLine.lineStyle.width = 30;
            serie.axisLine.lineStyle.color.clear();
            serie.axisLine.lineStyle.color.add(new Object[]{0.2d, "#ff4500"});
            serie.axisLine.lineStyle.color.add(new Object[]{0.4d, "#ffa500"});
            serie.axisLine.lineStyle.color.add(new Object[]{0.6d, "#0000ff"});
            serie.axisLine.lineStyle.color.add(new Object[]{0.8d, "#4488bb"});
            serie.axisLine.lineStyle.color.add(new Object[]{1, "#228b22"});
            serie.axisTick.show = false;
            serie.axisTick.lineStyle.color = "#000000ff";
            serie.axisLabel.show = false;
            serie.splitLine.show = false;
            serie.splitLine.length = 38;
            serie.pointer.length = "75%";
            serie.pointer.width = 6;
            serie.title.offsetCenter = new Object[]{-99, "-20%"};
            serie.title.textStyle.fontSize = 12;
            serie.detail.offsetCenter = new Object[]{-99, "-10%"};
        }

        serie.center[0] = _chart_design.CenterX;
        serie.center[1] = _chart_design.CenterY;
        serie.radius = _chart_design.Radius;

        // This runs after the styling above, so a non-empty dial config replaces those preset ring
        // bands.
        _get_ring_percentage(serie);

        serie.data = new ArrayList<>();
        serie.data_name = new ArrayList<>();
         // With a valid percent range, the reading is mapped linearly from the data range onto it.
         // For example, data range 0..200, reading 50 and percents 0..100 give 50/200*100+0 = 25.
         // A zero-width data range gives 0.
         if (_gauge_axis.reference_min_percent != null && _gauge_axis.reference_max_percent != null && _gauge_axis.reference_max_percent > _gauge_axis.reference_min_percent) {
            double value = _gauge_max_value - _gauge_min_value;
            double new_value = 0.0;
            if(value != 0.0){
                new_value = (_gauge_value - _gauge_min_value) / value * (_gauge_axis.reference_max_percent - _gauge_axis.reference_min_percent) + _gauge_axis.reference_min_percent;
            }
            serie.data.add(new_value);
            serie.data_name.add("");
            serie.max = _gauge_axis.reference_max_percent;
            serie.min = _gauge_axis.reference_min_percent;
        } else {
            // Without a percent range, the raw reading is shown against the data range itself.
            serie.data.add(_gauge_value);
            serie.data_name.add("");
            serie.max = _gauge_max_value;
            serie.min = _gauge_min_value;
        }

        serie.axisLabel.formatter = _chart_design.YAxisFormat;
        serie.detail.formatter = _gauge_axis.formatter;

        config.series = new ArrayList<>();
        config.series.add(serie);
        return config;
    }

    /**
     * Builds the ring's colour stops. Each dial band contributes the fraction of the gauge range
     * it overlaps, clamped to 0..1, and each stop is placed at the running sum. For range 0..100
     * with bands 0..30 and 30..100, the bands give 0.3 and 0.7, so the stops fall at 0.3 and 1.0.
     * Bands with missing bounds, a band falling outside the range, or a zero-width range add 0 but
     * still place a stop.
     */
    void _get_ring_percentage(ecConfigCore.Gauge serie)
    {
        double dmin, dmax;
        // With no dial configs, the ring colours are left as they were set before this call.
        if(_gauge_axis.ar_dail_config.size() > 0) {
            double all_percentage = 0.0;
            double percentage = 0.0;
            serie.axisLine.lineStyle.color.clear();
            for(TZDailConfig dail_config : _gauge_axis.ar_dail_config) {
                percentage = 0.0;
                if(dail_config != null && dail_config.dmin != null && dail_config.dmax != null){
                    if(_gauge_max_value != _gauge_min_value) {
                        if(dail_config.dmin < _gauge_min_value && dail_config.dmax > _gauge_min_value){
                            dmin = _gauge_min_value;
                            dmax = dail_config.dmax;
                            percentage = (dmax  - dmin) / (_gauge_max_value - _gauge_min_value);
                        }else if(dail_config.dmin >= _gauge_min_value && dail_config.dmax <= _gauge_max_value){
                            dmin = dail_config.dmin;
                            dmax = dail_config.dmax;
                            percentage = (dmax - dmin) / (_gauge_max_value - _gauge_min_value);
                        }else if(dail_config.dmin < _gauge_max_value && dail_config.dmax > _gauge_max_value){
                            dmin = dail_config.dmin;
                            dmax = _gauge_max_value;
                            percentage = (dmax - dmin) / (_gauge_max_value - _gauge_min_value);
                        }
                    }
                }
                if(percentage > 1.0){
                    percentage = 1.0;
                }else if(percentage < 0.0){
                    percentage = 0.0;
                }
                all_percentage += percentage;
                if(dail_config != null) {
                    serie.axisLine.lineStyle.color.add(new Object[]{all_percentage,  ZColor.s_ToRGBA(dail_config.background_color)});
                }
            }
        }
    }

    boolean _find_max_min(ArrayList<ArrayList<Object>> max_min)
    {
        // Expects one row holding MAX then MIN. Fewer rows or columns, or a null in either value,
        // return false so that the caller falls back to the reading plus or minus 1.
        if (max_min.size() < 1 || max_min.get(0).size() < 2)
            return false;

        Object obj_max = max_min.get(0).get(0);
        Object obj_min = max_min.get(0).get(1);
        if (obj_max == null || obj_min == null)
            return false;

        _gauge_max_value = TZSqliteValueUtil.s_ValueToDouble(obj_max);
        _gauge_min_value = TZSqliteValueUtil.s_ValueToDouble(obj_min);

        // A zero-width range is widened: equal non-zero values move apart by their magnitude, e.g.
        // 5 and 5 become 10 and 0. Equal zeros become 1 and -1.
        if (_gauge_max_value == _gauge_min_value) {
            if (_gauge_max_value != 0.0) {
                _gauge_max_value += Math.abs(_gauge_max_value);
                _gauge_min_value -= Math.abs(_gauge_min_value);
            } else {
                _gauge_max_value += 1.0;
                _gauge_min_value -= 1.0;
            }
        }

        return true;
    }

    void _on_get_data_ok(ArrayList<ArrayList<Object>> data)
    {

        // The reading comes from the field _ar_value set by ReloadValue, not from the data
        // argument, which only supplies the max and min.
        _gauge_value = 0.0;

        if (_ar_value.size() > 0) {
            Object obj = _ar_value.get(0).get(_SHOW_COLUMN);
            if (obj != null) {
                _gauge_value = TZSqliteValueUtil.s_ValueToDouble(obj);
            }
        }
        if (!_find_max_min(data)) {
            // Fallback range one unit either side of the reading, e.g. 7 gives 6..8.
            _gauge_max_value = _gauge_value + 1.0;
            _gauge_min_value = _gauge_value - 1.0;
        }

        _config_object = this._create_config_object();
        this.SetConfig(_config_object);
    }

    void _on_get_data_error(String text)
    {

        // The label is created once, on first use, filling the whole chart frame with match-parent
        // (-1) layout in both directions.
        if (_label_error == null) {
            _label_error = new TextView(this.getContext());
            _label_error.setGravity(Gravity.CENTER);
            _label_error.setTextColor(Color.BLACK);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
            addView(_label_error, lp);
        }

        // A null or empty text hides the label, which is how a successful load clears an earlier
        // error.
        if (!util.IsNullOrEmpty(text)) {
            _label_error.setText(text);
            _label_error.setVisibility(View.VISIBLE);
        } else {
            _label_error.setText(null);
            _label_error.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns false without sending anything when the server user is not in online mode. Otherwise
     * it sends the SQL with the user's credentials, the report id and the table id, and returns
     * true before any reply arrives, with this controller registered as the callback.
     */
    boolean _get_data_from_server(int source_table_id, String sql)
    {
        TZServerUserModel server_user_model = TZUtil.s_get_server_user_model();
        if (!server_user_model.online_mode) {
            return false;
        }

        WebApiClient.ExecuteSqlInput input = new WebApiClient.ExecuteSqlInput();
        input.user_name = server_user_model.user_name;
        input.password = server_user_model.web_password;
        input.user_database = server_user_model.user_database;
        input.report_id = _design_parameter.report_id;
        input.source_table_id = source_table_id;
        input.sql = sql;

        TZUtil.s_get_app_delegate().client.ExecuteSql(input, this);
        return true;
    }
}
