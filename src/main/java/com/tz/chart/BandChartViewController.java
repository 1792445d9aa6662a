/*
 * Shows one numeric column as a scrollable band chart, nesting a TZBandView inside a TZScrollView
 * inside a vertical LinearLayout that is added to this controller. SetValue derives the data the
 * band view pulls back through the TZBandViewCallback getters: row labels from column 0, values
 * from column _SHOW_COLUMN, their minimum and maximum, and the widest label texts. ReloadValue
 * reads those derived values, so it must follow SetValue. It sizes the band view and asks it to
 * build its bands. OnRefreshScaleLabel places scale TextViews along the bottom strip, at the
 * positions the band view supplies.
 */
package com.tz.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tz.blockviewcontroller.TZComponentViewController;
import com.tz.model.TZChartDesign;
import com.tz.util.PixelUtil;
import com.tz.util.TZCanvasParameter;
import com.tz.util.TZConfig;
import com.tz.util.TZDesignParameter;
import com.tz.util.TZScrollView;
import com.tz.util.TZUtil;

import java.util.ArrayList;

public class BandChartViewController extends TZChartBaseViewController
        implements TZBandView.TZBandViewCallback {
    /**
     * Index of the value column drawn as band lengths; column 0 always supplies the row labels.
     */
    private int _SHOW_COLUMN = 1;

    private TZBandView _band_view;
    private TZScrollView _scroll_view;
    /**
     * Height of the strip at the bottom kept for scale labels; ReloadValue shortens the content
     * layout by this amount, and OnRefreshScaleLabel places its labels inside the strip.
     */
    private int _SCALE_HEIGHT = PixelUtil.dp2px(20);
    private LinearLayout _band_content_layout;//放置scrollview及刻度label

    private ArrayList<String> _ar_x_text = new ArrayList<String>();
    private ArrayList<Double> _ar_y_value = new ArrayList<Double>();
    private ArrayList<TextView> _ar_label = new ArrayList<TextView>();

    /**
     * Widths are measured with _paint and padded, by 3sp for x texts and 2sp for y texts.
     */
    private int _max_x_text_width = 0;//计算控件大小所用
    private int _max_y_text_width = 0;
    /**
     * Both bounds start at 0, so the value range always includes zero; for example, values 5 and 8
     * give min 0 and max 8.
     */
    private Double _min_y_value = 0.0d;
    private Double _max_y_value = 0.0d;

    private Paint _paint;


    public BandChartViewController(Context context, FrameLayout.LayoutParams frame,
                                   TZDesignParameter design_parameter,
                                   TZCanvasParameter canvas_parameter,
                                   TZChartDesign chart_design,
                                   TZComponentViewController component_vc,
                                   ScrollView scrollView) {
        super(context, frame, design_parameter, canvas_parameter, chart_design, component_vc);
        _band_view = new TZBandView(context);
        _band_view.setBackgroundColor(chart_design.Background);//设置背景
        // The band view takes every row count, text and value from this controller's callback
        // methods.
        _band_view._callback = this;
        _band_view._show_x_value = _chart_design.ShowXValue;
        _band_view._show_y_value = _chart_design.ShowYValue;
        //scrollview放置bandview
        _scroll_view = new TZScrollView(_context);
        _scroll_view.setFillViewport(true);
        _scroll_view.addView(_band_view);
        //linearlayout放置scrollview及刻度文字
        _band_content_layout = new LinearLayout(context);
        _band_content_layout.setOrientation(LinearLayout.VERTICAL);
        _band_content_layout.addView(_scroll_view, new LinearLayout.LayoutParams(-1, -1));

        addView(_band_content_layout);
        _view = this;
        _paint = new Paint();
        _paint.setTextSize(PixelUtil.sp2px(TZConfig.DEFAULT_FONT));
    }

    @Override
    public int OnGetMaxXTextWidth() {
        return _max_x_text_width;
    }

    @Override
    public String OnGetXText(int row) {
        return _ar_x_text.get(row);
    }

    @Override
    public Double OnGetMinYValue() {
        return _min_y_value;
    }

    @Override
    public Double OnGetMaxYValue() {
        return _max_y_value;
    }

    @Override
    public Double OnGetYValue(int row) {
        return _ar_y_value.get(row);
    }

    @Override
    public String OnGetFormatedValue(int row) {
        // Formats the raw cell of the shown column using that field's format, so the text matches
        // what SetValue measured.
        return _chart_design.format_value(_ar_field_name.get(_SHOW_COLUMN),
                _ar_value.get(row).get(_SHOW_COLUMN));
    }

    @Override
    public String OnGetFirstYColumnName() {
        return _design_parameter.GetDBFieldShowName(_chart_design.SourceTableId,
                _ar_field_name.get(_SHOW_COLUMN));
    }

    @Override
    public int OnGetRowCount() {
        return _ar_value.size();
    }

    @Override
    public int OnGetMaxYTextWidth() {
        return _max_y_text_width;
    }

    @Override
    public void OnRefreshScaleLabel(int x_label_width) {
        // Adds one label per scale tick on each call; ReloadValue removes earlier labels through
        // clear_ar_lable before redrawing.
        for (int i = 0; i < _band_view._scale_count; i++) {
            TextView label = new TextView(_context);
            label.setTextColor(Color.BLACK);
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, _band_view._Y_LABEL_TEXT_FONT);

            String text;
            // When the maximum is 1 or less, ticks show two decimals (0.25 gives "0.25");
            // otherwise they are cut to integers (12.7 gives "12").
            if (_max_y_value <= 1) {
                text = String.format("%.2f", _band_view._ar_scale_text[i]);
            } else {
                text = "" + (int) _band_view._ar_scale_text[i];
            }
            label.setText(text);
            label.setGravity(Gravity.CENTER);

            //获取label宽度
            int width = (int) label.getPaint().measureText(text);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, _SCALE_HEIGHT);
            // The top margin puts the label inside the bottom strip, and the left margin centres
            // it on its tick; for example, position 100 with width 30 gives a left margin of 85.
            lp.topMargin = _frame.height - _SCALE_HEIGHT;
            lp.leftMargin = _band_view._ar_scale_pos[i] - width / 2;

            _ar_label.add(label);
            this.addView(label, lp);
        }
    }

    @Override
    public void OnSelectedRow(int row) {
        // Reports the selected row's column-0 value, as a string, to linked components.
        _canvas_parameter.union_change_callback.OnChartSelectedXChanged(_component_vc,
                _ar_field_name.get(0), "" + _ar_value.get(row).get(0));
    }

    @Override
    public void SetValue(final ArrayList<String> ar_field_name, final ArrayList<ArrayList<Object>> ar_value) {
        super.SetValue(ar_field_name, ar_value);
        // Derived lists are always reset, and rebuilt only when there are rows.
        _ar_x_text.clear();
        _ar_y_value.clear();
        _max_x_text_width = 0;
        _max_y_text_width = 0;
        _min_y_value = 0.0;
        _max_y_value = 0.0;
        if (!_ar_value.isEmpty()){
            int count = _ar_value.size();
        /*
         * 计算_ar_x_text, _max_x_text_width
         * 计算_ar_y_value, _min_y_value, _max_y_value, _max_y_text_width
         */
            for (int i = 0; i < count; i++) {
                String valid_text = _chart_design.format_value(_ar_field_name.get(0),
                        _ar_value.get(i).get(0));
                _ar_x_text.add(valid_text);
                // Measured with the default-font paint rather than the band view's own fonts.
                int width = (int) _paint.measureText(valid_text) + PixelUtil.sp2px(3);
                if (width > _max_x_text_width) {
                    _max_x_text_width = width;
                }
                // A row too short to reach _SHOW_COLUMN adds no y value, so _ar_y_value can hold
                // fewer entries than _ar_x_text.
                if (_ar_value.get(i).size() > _SHOW_COLUMN) {
                    Double d = TZUtil.s_value_to_nullable_double(
                            _ar_value.get(i).get(_SHOW_COLUMN));
                    // A null conversion result is plotted as 0.
                    if (d == null) {
                        d = 0d;
                    }
                    _ar_y_value.add(d);
                    // Because both bounds start at 0, a value below the minimum can never also
                    // exceed the maximum, so the else-if misses no update.
                    if (_min_y_value > d) {
                        _min_y_value = d;
                    } else if (_max_y_value < d) {
                        _max_y_value = d;
                    }
                    String valid_y_text = TZUtil.s_value_to_string(OnGetFormatedValue(i));
                    int y_width = (int) _paint.measureText(valid_y_text) + PixelUtil.sp2px(2);
                    if (_max_y_text_width < y_width) {
                        _max_y_text_width = y_width;
                    }
                }
            }
        }
    }

    @Override
    public void ReloadValue() {
        if (_ar_label.size() > 0) {
            clear_ar_lable();
        }

        // Nothing is drawn when the range is under 1e-9 or there are no values; for example,
        // all-zero data gives a range of 0. A single value of 5 still shows, because the minimum
        // stays 0.
        if (_max_y_value-_min_y_value<0.000000001 || _ar_y_value.isEmpty()) {//没有有效数据
            _band_view.removeAllViews();
        } else {//显示band
            // The height fits every row. For example, 3 rows with band 20 and span 10 give 3*30+10
            // = 100. It is raised to the frame height minus the scale strip so that short data
            // still fills the view.
            int temp_height = _ar_value.size() * (_band_view._BAND_HEIGHT + _band_view._BAND_SPAN)
                    + _band_view._BAND_SPAN;
            if (temp_height < _frame.height - _SCALE_HEIGHT) {
                temp_height = _frame.height - _SCALE_HEIGHT;
            }
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    _frame.width, temp_height);
            _band_view.setLayoutParams(lp);
            _band_view.view_width = _frame.width;
            _band_view.view_height = temp_height;

            // The content layout excludes the scale strip, which is left free for
            // OnRefreshScaleLabel's labels.
            _band_content_layout.setLayoutParams(
                    new FrameLayout.LayoutParams(
                            _frame.width, _frame.height - _SCALE_HEIGHT));
            _band_content_layout.invalidate();//更新布局
            //显示带
            _band_view.builderBand();
            ShowChart();
        }
        // The base reload runs in both branches.
        super.ReloadValue();
    }

    @Override
    public void SetChartXValue(String chart_x_name, Object value) {
        // Maps the linked chart's x value to a row; only a valid row that differs from the last
        // one updates the display.
        int row = _get_union_change_column(chart_x_name, value);
        if (row >= 0 && _old_row != row) {
            _old_row = row;
            if(_band_view!=null && !_ar_value.isEmpty()) {
                _band_view._showValue(row);
            }
        }
    }

    @Override
    public void clear_ar_lable() {
        for (TextView label : _ar_label) {
            removeView(label);
        }
        _ar_label.clear();
    }

    @Override
    public void destroy() {
        if (_ar_x_text != null) {
            _ar_x_text.clear();
        }
        if (_ar_y_value != null) {
            _ar_y_value.clear();
        }
        if (_ar_label != null) {
            _ar_label.clear();
        }
        if (_band_view != null) {
            _band_view.removeAllViews();
        }
        super.destroy();
    }

}
