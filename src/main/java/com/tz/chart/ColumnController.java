/*
 * Wraps an MPAndroidChart BarChart as a grouped column chart. SetValue turns each data row into an
 * x label from column 0 and a list of floats from the remaining columns, and collects one
 * formatter for each value field. ReloadValue, which must follow SetValue, converts these through
 * getData into one BarDataSet per value column. It then attaches a MyMarkerView built on the
 * formatters and adds reference lines from the y-axis designs. The chart calls formate_value back
 * through Chart.ChartCallBack, and SetChartXValue highlights the row picked in a linked chart.
 */
package com.tz.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.FrameLayout;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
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

public class ColumnController extends TZChartWithSymbolViewController
        implements Chart.ChartCallBack {
    /**
     * Marker view, recreated on every non-empty ReloadValue so that it uses the current
     * formatters.
     */
    protected MyMarkerView _mv;

    private BarChart _bar;

    private ArrayList<String> _ar_x_value = new ArrayList<String>();
    /**
     * One inner list per row, holding that row's value columns as floats; getData transposes this
     * into one series per column.
     */
    private ArrayList<ArrayList<Float>> _ar_y_value = new ArrayList<ArrayList<Float>>();
    private ArrayList<String> _ar_y_show_name = new ArrayList<>();//y轴显示名称
    /**
     * Entry i holds the formatter of field i+1, because column 0 is the x field.
     */
    private ArrayList<TZTextFormatter> _ar_formate = new ArrayList<>();//格式化MarkerView

    public ColumnController(Context context, FrameLayout.LayoutParams frame,
                            TZDesignParameter design_parameter,
                            TZCanvasParameter canvas_parameter,
                            TZChartDesign chart_design,
                            TZComponentViewController component_vc) {
        super(context, frame, design_parameter,
                canvas_parameter, chart_design, component_vc);
        _bar = getBar();
        _view = _bar;
    }

    @Override
    public void SetValue(ArrayList<String> in_ar_field_name, ArrayList<ArrayList<Object>> in_ar_value) {
        super.SetValue(in_ar_field_name, in_ar_value);
        if(!_ar_x_value.isEmpty()) {
            _ar_x_value.clear();
        }
        _ar_y_value.clear();
        // Rows are parsed only when the base check on the y values passes; otherwise the lists
        // stay empty and ReloadValue clears the chart.
        if(super._is_y_value_int_double(_ar_value)) {
            try {
                for (ArrayList<Object> value : _ar_value) {
                    // A null x cell becomes an empty label, and a null y cell becomes 0.
                    if(value.get(0)==null){
                        _ar_x_value.add("");
                    } else {
                        _ar_x_value.add(_chart_design.format_value(_ar_field_name.get(0), value.get(0)));
                    }
                    ArrayList<Float> temp = new ArrayList<>();
                    for (int i = 1; i < value.size(); i++) {
                        if(value.get(i)==null){
                            temp.add(0f);
                        } else {
                            // Parses the value's string form; a parse failure jumps to the catch
                            // and leaves the lists partly filled.
                            temp.add(Float.parseFloat(value.get(i).toString()));
                        }
                        if (_ar_y_show_name.size()<value.size()) {
                            _ar_y_show_name.add(_design_parameter.
                                    GetDBFieldShowName(_chart_design.SourceTableId, _ar_field_name.get(i)));
                        }
                    }
                    // A row that holds only an x column adds no value list.
                    if(!temp.isEmpty())
                        _ar_y_value.add(temp);
                }

                //将格式化存储在竖条名前面
                _ar_formate.clear();
                for(int i=1; i<_ar_field_name.size(); i++) {
                    _ar_formate.add(
                            _chart_design.GetAxisDesignByFieldName(_ar_field_name.get(i)).formatter);
                }
            } catch (Exception e) {
                MyLog.log(getClass(), e.toString());
            }
        }

    }

    private BarChart getBar() {
        BarChart _bar = new BarChart(_context);
        Typeface mTf = Typeface.createFromAsset(_context.getAssets(), "OpenSans-Regular.ttf");
        _bar.setValueTypeface(mTf);
        _bar.setDescription("");

        _bar.setDrawVerticalGrid(false);

        _bar.setDrawGridBackground(false);// 是否显示表格颜色
        _bar.setDrawBarShadow(false);// 是否显示bar的阴影背景
        _bar.setDrawHighlightArrow(false);// 是否显示点击阴影

        _bar.setDrawYValues(_chart_design.ShowYValue);
        _bar.setDrawXLabels(_chart_design.ShowXValue);
        _bar.setGridColor(Color.GRAY);

        _bar.optimize_x_label = false;

        // Lets the chart call formate_value on this controller when it needs value text.
        _bar.callback = this;

        XLabels xl = _bar.getXLabels();
        xl.setCenterXLabelText(true);
        xl.setPosition(XLabels.XLabelPosition.BOTTOM);
        xl.setTypeface(mTf);
        xl.setTextColor(_myResources.getColor(R.color.black));

        YLabels yl = _bar.getYLabels();
        yl.setTypeface(mTf);
        yl.setTextColor(_myResources.getColor(R.color.black));

        _bar.animateY(700);

        return _bar;
    }

    public ChartData getData() {
        ArrayList<BarDataSet> sets = new ArrayList<BarDataSet>();
        // The number of series comes from the first row. For example, rows [1,2], [3,4] and [5,6]
        // give two sets of three entries, each entry keyed by its row index j.
        for (int i = 0; i < _ar_y_value.get(0).size(); i++) {
            int size = _ar_y_value.size();
            ArrayList<BarEntry> es = new ArrayList<BarEntry>();
            for (int j = 0; j < size; j++) {
                es.add(new BarEntry(_ar_y_value.get(j).get(i), j));
            }
            // Each set is named after field i+1, since column 0 holds the x labels.
            BarDataSet d = new BarDataSet(es, _design_parameter.
                    GetDBFieldShowName(_chart_design.SourceTableId, _ar_field_name.get(i+1)));
            d.setBarSpacePercent(Float.parseFloat(_myResources.getString(R.string.bar_Space)));
            // Series colours are chosen by column index, so they stay the same across reloads.
            d.setColor(TZUtil.index_of_color(i));
            d.setHighLightAlpha(255);
            d.setHighLightColor(Color.rgb(225, 225, 225));
            sets.add(d);
        }

        BarData bd = new BarData(_ar_x_value, sets);

        return bd;
    }

    @Override
    public void ReloadValue() {
        // Empty data clears the chart, yet the base reload still runs.
        if (_ar_y_value.isEmpty() || _ar_x_value.isEmpty()) {
            _bar.clear();
            super.ReloadValue();
            return;
        }

        ShowChart();
        _mv= new MyMarkerView(_context, _bar, R.layout.custom_marker_view, _ar_formate, this, true);
        _bar.setMarkerView(_mv);
        _bar.setData((BarData) getData());
        // Clears any highlight left over from the previous data.
        _bar.highlightValues(null);

        Legend l = _bar.getLegend();
        l.setForm(Legend.LegendForm.SQUARE);// 标记的形状
        l.setTextColor(_myResources.getColor(R.color.black));

        // 设置参考线
        for(TZAxisDesign axisDesign : _chart_design.dict_field_name_axis_design.values()) {
            if (axisDesign.y_axis) {
                get_reference_line(_bar.list_y_LineInfo, axisDesign.ar_reference_line, axisDesign.formatter);
            }
        }

        _bar.invalidate();

        super.ReloadValue();
    }


    @Override
    public void destroy() {
        if (_bar != null) {
            _bar.destroy();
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
        if(_ar_y_show_name!=null){
            _ar_y_show_name.clear();
        }
        super.destroy();
    }

    @Override
    public String formate_value(float value, int row, int column) {
        String s;
        try {
            s = _ar_formate.get(row).format(value);
        } catch (Exception e){
            s = value+"";
        }
        return s;
    }

    @Override
    public void SetChartXValue(String chart_x_name, Object value) {
        int row = _get_union_change_column(chart_x_name, value);
        if (row >= 0 && _old_row != row) {
            _old_row = row;
            _is_set_chart_value_no_other_chart_selected_x_change = true;
            if(_bar!=null && !_ar_value.isEmpty()) {
                // Highlights x index row in the first data set.
                _bar.highlightTouch(new Highlight(row, 0));
            }
            _bar.invalidate();
        }
    }
}
