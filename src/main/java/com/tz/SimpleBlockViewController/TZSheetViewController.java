/*
 * Shows a data sheet whose rows come only from the web API. The constructor checks the current
 * user's online mode and sends one asynchronous request that names the report, page and component.
 * WebApiClient then calls OnSuccess or onFailure with this object as the callback. OnSuccess
 * parses the JSON and reports parse or server failures with an alert. If the reply carries a
 * server key it stores that key and checks for time-out. Otherwise it adds a
 * TZSheetTableController that fills the container. Errors appear in one centred text label that is
 * created on first use.
 */
package com.tz.SimpleBlockViewController;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tz.TZApplication;
import com.tz.blockviewcontroller.TZComponentViewController;
import com.tz.chart.TZSheetCallback;
import com.tz.chart.TZSheetTableController;
import com.tz.model.TZDataSheetDesign;
import com.tz.model.TZServerUserModel;
import com.tz.util.TZCanvasParameter;
import com.tz.util.TZDesignParameter;
import com.tz.util.TZUtil;
import com.tz.util.WebApiClient;

import zrender.tool.util;

/**
 * 数据表控件
 */
public class TZSheetViewController extends TZComponentViewController
        implements WebApiClient.WebApiCallback, TZSheetCallback {
    /**
     * Design passed to the table controller when the rows arrive.
     */
    TZDataSheetDesign _sheet_design;

    @Override
    public void OnSuccess(Gson gson, String json) {
        // The reply is parsed into a SheetShowDataResult; if parsing fails, the user is alerted
        // and no table is built.
        WebApiClient.SheetShowDataResult t = new WebApiClient.SheetShowDataResult();
        JsonParser parser = new JsonParser();
        JsonElement json_element = parser.parse(json);
        if( !t.ParseJson(json_element) ) {
            TZUtil.s_alert("从服务器获取数据失败");
            return;
        }
        // Parsing can succeed while the server reports a failure; its own error message is then
        // shown.
        if( !t.success ) {
            TZUtil.s_alert(t.error_message);
            return;
        }

        // A non-empty server key is stored on the application and checked for time-out, and no
        // table is built from this reply.
        if( !TextUtils.isEmpty(t.server_key) ) {
            TZApplication.get_instance().SetServerKey(t.server_key);
            TZUtil.s_check_time_out(t.server_key, _context);
        } else {
            _set_value(t);
        }
    }

    /**
     * Transport failures go to the in-view error label, not to an alert.
     */
    @Override
    public void onFailure(String error_message) {
        _show_error(error_message, null);
    }

    /**
     * 加载服务器数据表数据
     *
     * @param context
     * @param lp
     * @param design_parameter
     * @param canvas_parameter
     * @param sheet_design
     */
    public TZSheetViewController(Context context, FrameLayout.LayoutParams lp, TZDesignParameter design_parameter, TZCanvasParameter canvas_parameter, TZDataSheetDesign sheet_design) {
        super(context, lp, design_parameter, canvas_parameter, sheet_design);
        _sheet_design = sheet_design;
        TZServerUserModel server_user_model = TZUtil.s_get_server_user_model();
        // Offline users get an error message and no request is sent.
        if( server_user_model.online_mode ) {
            _get_data_from_server(server_user_model);
        } else {
            _show_error("离线模式不能访问服务器数据", null);
        }
    }

    /**
     * Fills the request from the signed-in user's credentials and database, plus the report, page
     * and component ids.
     */
    protected void _get_data_from_server(TZServerUserModel server_user_model) {
        WebApiClient.SheetShowDataInput input = new WebApiClient.SheetShowDataInput();
        input.user_name = server_user_model.user_name;
        input.password = server_user_model.web_password;
        input.user_database = server_user_model.user_database;
        input.report_id = _design_parameter.report_id;
        // Page 0 is used when the controller has no canvas parameter.
        if( _canvas_parameter != null ) {
            input.page_index = _canvas_parameter.PageDesignIndex;
        } else {
            input.page_index = 0;
        }
        input.component_id = _component_design.ID;
        // No source table id (-1) and no variables are sent; the server finds the data from the
        // report, page and component alone.
        input.source_table_id = -1;
        input.dict_variable = null;

        // The call is asynchronous; its result comes back through OnSuccess or onFailure on this
        // object.
        TZUtil.s_get_app_delegate().client.GetSheetShowData(input, this);
    }

    @Override
    protected void _show_error(String message, FrameLayout.LayoutParams lp) {
        // 还没有创建 label
        if( _label_error == null ) {
            _label_error = new TextView(getContext());
            _label_error.setGravity(Gravity.CENTER);
            _label_error.setTextColor(Color.BLACK);

            if (lp == null) {
                lp = new FrameLayout.LayoutParams(-1, -1);
            }
            _container_view.addView(_label_error, lp);
        }
        // An empty or null message hides the label with INVISIBLE, so it keeps its place in the
        // layout.
        if( !util.IsNullOrEmpty(message) ) {
            _label_error.setText(message);
            _label_error.setVisibility(View.VISIBLE);
        } else {
            _label_error.setText(null);
            _label_error.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置数据
     *
     * @param t
     */
    private void _set_value(WebApiClient.SheetShowDataResult t) {
        // The table fills the container; this object is passed as its TZSheetCallback.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
        TZSheetTableController controller = new TZSheetTableController(getContext(), lp, _sheet_design, t, this);
        _container_view.addView(controller, lp);
    }
}
