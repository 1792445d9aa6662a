/*
 * Shows a numeric value as a gradient bar whose width is its share of the design's min–max range,
 * with an optional text label. The constructor finds the source table. For a server table it asks
 * the base class for the data, which arrives later through _on_get_data_ok. For a local table it
 * reads the query's first value at once. Both paths end in _set_value, which adds the bar image
 * and then the label to the container, so the label draws over the bar.
 */
package com.tz.SimpleBlockViewController;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tz.model.TZProgressBarDesign;
import com.tz.model.TZSourceTableModel;
import com.tz.util.TZCanvasParameter;
import com.tz.util.TZDesignParameter;
import com.tz.util.TZSqliteValueUtil;

import java.util.ArrayList;

/**
 * 进度条控件
 */
public class TZProgressBarViewController extends TZComponentServerDataViewController {
    /**
     * Design read by _set_value for the range, the two gradient colours, the query text and the
     * label settings.
     */
    TZProgressBarDesign        _progress_design;

    ImageView                  _image;
    TextView                   _label;

    /**
     * 构造进度条控件
     *
     * @param context
     * @param lp
     * @param design_parameter
     * @param canvas_parameter
     * @param progress_design
     */
    public TZProgressBarViewController(Context context, FrameLayout.LayoutParams lp, TZDesignParameter design_parameter, TZCanvasParameter canvas_parameter, TZProgressBarDesign progress_design) {
        super(context, lp, design_parameter, canvas_parameter, progress_design);
        _progress_design = progress_design;

        // With no source table nothing is built; only the error text is shown.
        TZSourceTableModel source_table_model = _design_parameter.GetSourceTableModel(progress_design.SourceTableId);
        if( source_table_model == null ) {
            _show_error("没有配置数据表", null);
        } else {
            if( source_table_model.get_data_from_server ) {
                // A false return means the request could not be made, for example in offline mode;
                // on success the value comes later through _on_get_data_ok.
                if( !_get_data_from_server(progress_design.SourceTableId, progress_design.Sql) ) {
                    _on_get_data_error("离线模式不能访问服务器数据");
                }
            } else {
                // Only the first value of the single-column result is used; an empty result shows
                // the "no data" error instead of a bar.
                ArrayList<Object> ar_value = design_parameter.GetDBSingleColumnValue(progress_design.SourceTableId, progress_design.Sql);
                if (!ar_value.isEmpty()) {
                    _set_value(ar_value.get(0));
                } else {
                    _on_get_data_error("没有数据");
                }
            }
        }
    }

    /**
     * 根据值设置控件
     *
     * @param value
     */
    private void _set_value(Object value) {
        // 创建进度
        if( value != null ) {
            // If max is not above min, percent stays 0 and the bar gets zero width.
            double max_min = _progress_design.ProgressMax - _progress_design.ProgressMin;
            double percent = 0;
            if (max_min > 0) {
                String str = value.toString();
                // A trailing percent sign is stripped so text such as "75%" parses as 75; with min
                // 0 and max 100 that gives percent 0.75.
                if( str.endsWith("%") ) {
                    str= str.substring(0, str.length() - 1);
                }
                double double_value = TZSqliteValueUtil.s_ValueToDouble(str);
                percent = (double_value - _progress_design.ProgressMin) / max_min;
            }

            GradientDrawable g = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{_progress_design.ProgressMinColor, _progress_design.ProgressMaxColor});
            _image = new ImageView(getContext());
            _image.setBackgroundDrawable(g);

            // The width is the container width times percent, cut to an int: a 200 px container at
            // 0.75 gives 150. Any percent above 1 fills the full width. The height always matches
            // the container.
            FrameLayout.LayoutParams image_layout = new FrameLayout.LayoutParams( (int)( percent > 1 ? _container_view.getLayoutParams().width : _container_view.getLayoutParams().width * percent ),
                    _container_view.getLayoutParams().height );
            _container_view.addView(_image, image_layout);
        }
        // 显示进度文本
        if (_progress_design.ShowProgressText) {
            String text;
            // With a query, the label shows the formatted value, or "?" when the value is null;
            // with no query it shows the design's fixed Text.
            if (!_progress_design.Sql.isEmpty()) {
                if (value != null)
                    text = _progress_design.formatter.format(value);
                else
                    text = "?";
            } else
                text = _progress_design.Text;
            _label = new TZTextControl(getContext(), text, _progress_design.text_style, _progress_design.Foreground, null);
            // The label is added after the bar and fills the whole container, so the text is drawn
            // on top of the bar.
            _container_view.addView(_label, new FrameLayout.LayoutParams(-1, -1));
        }
    }

    /**
     * The server result goes through the same _set_value as local data, so both paths build
     * identical views.
     */
    @Override
    protected void _on_get_data_ok(Object value) {
        _set_value(value);
    }
}
