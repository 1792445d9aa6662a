/*
 * Adds link navigation to components. _add_report_or_group_link_gesture stores a parsed link
 * result and makes a view's click call _report_or_group_link_clicked. That method asks the
 * canvas's jump_to_callback to open a report, switch to a group page with the current drill-down
 * variables, or open a URL.
 */
package com.tz.SimpleBlockViewController;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.tz.blockviewcontroller.TZComponentViewController;
import com.tz.model.TZComponentDesign;
import com.tz.util.TZCanvasParameter;
import com.tz.util.TZDesignParameter;
import com.tz.util.TZLinkUtil;

/**
 * 组件基类 - 带链接
 */
public class TZComponentWithLinkViewController extends TZComponentViewController {

    /**
     * Holds the last registered link; it is set before the listener is attached, and the click
     * handler reads it.
     */
    protected TZLinkUtil.TZLinkResult _result = null;

    public TZComponentWithLinkViewController(Context context, FrameLayout.LayoutParams lp, TZDesignParameter
            design_parameter, TZCanvasParameter canvas_parameter, TZComponentDesign component_design) {
        super(context, lp, design_parameter, canvas_parameter, component_design);
    }

    protected void _add_report_or_group_link_gesture(TZLinkUtil.TZLinkResult result, View view) {
        // A null result leaves the view without a click listener.
        if (result != null) {
            _result = result;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _report_or_group_link_clicked(v);
                }
            });
        }
    }

    protected void _report_or_group_link_clicked(View v) {

        // The checks run in order: a positive report_id wins over page_index, which wins over url.
        // For example, report_id 0 and page_index 2 switch to page 2 of group_name. If none
        // applies, the click does nothing.
        if (_result.report_id > 0) {
            _canvas_parameter.jump_to_callback.OnChangeDesignViewController(_result.report_id);
        } else if (_result.page_index >= 0) {

            _canvas_parameter.jump_to_callback.OnChangeCanvasViewController(_result.group_name, _result.page_index
                    , _canvas_parameter.GetDrillDownVariable());
        } else if (_result.url != null) {

            // 打开url
            _canvas_parameter.jump_to_callback.OnOpenUrl(_result.url);
        }


    }
}
