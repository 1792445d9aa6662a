/*
 * A text component that shows either the design's fixed Text or the first value of a single-column
 * query. The base class calls _LoadValue, which picks the source. A server query first tells the
 * canvas that loading has begun, then runs asynchronously with this object as its
 * GetWebDataCallback. OnGetDataOk and OnGetDataError tell the canvas that loading has ended, then
 * render. IsNeedUnifiedProcessing, GetSqlField and GetSqlWords let a caller batch queries of the
 * form "select field from main". That caller can then hand results back through OnlyOnGetDataOK or
 * OnlyShowError, which skip the canvas notifications. _set_value builds the label and applies the
 * link visibility rules.
 */
package com.tz.SimpleBlockViewController;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tz.blockviewcontroller.TZSelectorParameter;
import com.tz.model.TZSourceTableModel;
import com.tz.model.TZTextDesign;
import com.tz.model.TZTextStyle;
import com.tz.util.GetWebDataCallback;
import com.tz.util.MyLog;
import com.tz.util.TZCanvasParameter;
import com.tz.util.TZDesignParameter;
import com.tz.util.TZLinkUtil;

import java.util.ArrayList;

/**
 * 文本组件控制类视图
 */
public class TZTextViewController extends TZComponentServerDataViewController implements GetWebDataCallback {
    /**
     * Public, and replaced each time _set_value runs.
     */
    public TextView             _label;
    TZTextDesign                _text_design;

    // 取得数据成功
    @Override
    public void OnGetDataOk(Object value) {
        // 通知载入结束
        _canvas_parameter.canvas.OnComponentLoadWebDataEnd(this, null);

        // The end notice goes out before rendering, so every begin sent in _LoadValue is matched
        // whether the value or an error arrives.
        _on_get_data_ok(value);
    }

    @Override
    public void OnGetDataError(String error_message) {
        // 通知载入结束
        _canvas_parameter.canvas.OnComponentLoadWebDataEnd(this, null);

        _on_get_data_error(error_message);
    }

    @Override
    public Context OnGetContext() {
        return getContext();
    }

    /**
     * Renders without any canvas notification, for a caller that loaded the data in a batch
     * itself.
     */
    public void OnlyOnGetDataOK(Object value) {
        _on_get_data_ok(value);
    }
    public void OnlyShowError(String error_message) {
        _on_get_data_error(error_message);
    }
    public int GetSourceTableId() {
        // Read by the batching caller to group components by table.
        return _text_design.SourceTableId;
    }
    public String[] GetSqlWords() {
        // Runs of two or three spaces become one space before splitting, so "select  dim4 from
        // main" still gives four words.
        return _text_design.Sql.replace("   ", " ").replace("  ", " ").split(" ");
    }
    public String GetSqlField() {
        String field_name;
        String [] ar_value = GetSqlWords();
        // select dim4 from main
        if( ar_value.length == 4 ) {
            // In "select dim4 from main" the second word, dim4, is the field; any other word count
            // gives "" and a log entry.
            field_name = ar_value[1].trim();
        } else {
            field_name = "";
            MyLog.logMsg("GetSqlField error, sql: "+_text_design.Sql);
        }
        return field_name;
    }

    /**
     * 是否需要统一处理，如果是需要统一处理，就要等到所有的数据都加载完，才能调用
     * _on_get_data_ok()
     * _on_get_data_error()
     *
     * @return
     */
    public Boolean IsNeedUnifiedProcessing() {
        Boolean ret;
        // Without a table id above 0 and a query, the fixed text is shown and nothing is batched.
        if( _text_design.SourceTableId <= 0 || TextUtils.isEmpty(_text_design.Sql) ) {
            ret = false;
        } else {
            TZSourceTableModel source_table_model = _design_parameter.GetSourceTableModel(_text_design.SourceTableId);
            if (source_table_model != null && source_table_model.get_data_from_server) {
                // select dim4 from main
                String[] ar_value = GetSqlWords();
                // Only the exact four-word form "select <field> from main" on a server table
                // qualifies; keyword case is ignored.
                if( ar_value.length == 4 && ar_value[0].toLowerCase().trim().equals("select")
                        && ar_value[2].toLowerCase().trim().equals("from")
                        && ar_value[3].toLowerCase().trim().equals("main") )
                {
                    ret = true;
                } else {
                    ret = false;
                }
            } else {
                ret = false;
            }
        }
        return ret;
    }

    @Override
    protected void _LoadValue(ArrayList<TZSelectorParameter> ar_parameter, boolean always_load) {
        // When always_load is false, nothing is loaded or shown. The selector parameters are not
        // used here.
        if( !always_load ) {   // 不需要加载
            return;
        }
        if( _text_design.SourceTableId <= 0 || TextUtils.isEmpty(_text_design.Sql) ) {
            // Fixed text is shown as it is, without the formatter.
            _set_value(_text_design.Text);
        } else {
            TZSourceTableModel source_table_model = _design_parameter.GetSourceTableModel(_text_design.SourceTableId);
            if( source_table_model == null ) {
                _show_error("没有配置数据表", null);
            } else {
                if( source_table_model.get_data_from_server ) {
                    // Begin is sent before the asynchronous request; the matching end comes from
                    // OnGetDataOk or OnGetDataError.
                    _canvas_parameter.canvas.OnComponentLoadWebDataBegin(this, null);
                    _design_parameter.GetDBSingleColumnValue(this, _text_design.SourceTableId, _text_design.Sql, this);
                } else {
                    // On the local path the first value is formatted, or shown as "?" when it is
                    // null; an empty result shows the "no data" error.
                    ArrayList<Object> ar_value = _design_parameter.GetDBSingleColumnValue(_text_design.SourceTableId, _text_design.Sql);
                    if (!ar_value.isEmpty()) {
                        String str;
                        if (ar_value.get(0) != null) {
                            str = _text_design.formatter.format(ar_value.get(0));
                        } else {
                            str = "?";
                        }
                        _set_value(str);
                    } else {
                        _on_get_data_error("没有数据");
                    }
                }
            }
        }
    }

    public TZTextViewController(Context context, FrameLayout.LayoutParams lp, TZDesignParameter design_parameter, TZCanvasParameter canvas_parameter, TZTextDesign text_design) {
        super(context, lp, design_parameter, canvas_parameter, text_design);
        _text_design = text_design;
    }

    /**
     * 设置文本值
     *
     * @param str
     */
    void _set_value(String str) {
        // ## 建立文本框
        // 处理链接，到时添加手势才对链接做更改
        TZLinkUtil.TZLinkResult link_result = TZLinkUtil.s_ParseLink(_text_design.Link, _design_parameter.user_role, _design_parameter.user_cid_path);
        // A null link result means there is no link, so a plain label with the design's colours is
        // used.
        if (link_result != null) {
            if (link_result.can_visit) { // 能访问，才处理手势
                _label = new TZTextControl(getContext(), str, _text_design.text_style, _text_design.Foreground, _text_design.Background);

                // The tap gesture is added only when the current user's role and path may visit
                // the link.
                _add_report_or_group_link_gesture(link_result, _label);
            } else { // 不能访问显示灰色，中划线
                // 回复原来的样式，只显示一下中划线，其他的都按原样
                TZTextStyle.EnumTextDecoration old_decoration = _text_design.text_style.Decoration;
                // The shared design style is changed only while the label is built, then restored,
                // because TZTextControl reads the decoration just once in its constructor; later
                // labels keep the original decoration.
                _text_design.text_style.Decoration = TZTextStyle.EnumTextDecoration.STRIKETHROUGH;
                _label = new TZTextControl(getContext(), str, _text_design.text_style, Color.GRAY, _text_design.Background);
                _text_design.text_style.Decoration = old_decoration;
            }
        } else {
            _label = new TZTextControl(getContext(), str, _text_design.text_style, _text_design.Foreground, _text_design.Background);
        }
        _container_view.addView(_label, new FrameLayout.LayoutParams(-1, -1));
    }

    @Override
    protected void _on_get_data_ok(Object value) {
        // Server values always pass through the design's formatter, as local query values do.
        _set_value(_text_design.formatter.format(value));
    }
}
