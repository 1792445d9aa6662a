/*
 * Extends TZDesignParameterBase with a way to fetch a single value from the server when the user
 * is in online mode, and the result is delivered later through a GetWebDataCallback. Each request
 * gets its own ExecuteSqlReceiver, which builds an ExecuteSqlInput, sends it through the app
 * delegate's client and is kept in _set_receiver while the request runs. The receiver converts the
 * first returned value according to its field type, calls the callback once, and then removes
 * itself through OnGetDBSingleColumnValue.
 */
package com.tz.util;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.tz.blockviewcontroller.TZComponentViewController;
import com.tz.model.ReportModel.TZImageModel;
import com.tz.model.TZServerUserModel;

import java.sql.Date;
import java.util.HashMap;
import java.util.HashSet;

public class TZDesignParameter extends TZDesignParameterBase {

    public TZDesignParameter(String in_user_role, String in_user_cid_path, int in_report_type, String in_document_dir, HashMap<String, TZImageModel> dict_image) {
        super(in_user_role, in_user_cid_path, in_report_type, in_document_dir, dict_image);
    }

    /**
     * The activity argument is not used, and all setup is left to the base class.
     */
    public void InitReportDesign(Activity activity, int in_report_id, String design_string, JsonElement source_table_json) {
        super.InitReportDesign(in_report_id, design_string, source_table_json);
    }

    @Override
    public void destroy() {

        super.destroy();
    }

    //region 所有用于外部获取数据的接口触发事件
    HashSet<ExecuteSqlReceiver> _set_receiver = new HashSet<ExecuteSqlReceiver>();

    public void OnCanvasBeginShow() {
        // Clearing only drops the references held here. Nothing in this class cancels requests
        // that have already been sent.
        _set_receiver.clear();
    }

    public void OnCanvasEndShow() {
    }
    //endregion

    //region 获取SQL数据接口
    public boolean GetDBSingleColumnValue(final TZComponentViewController component,
                                          final int source_table_id,
                                          final String sql,
                                          final GetWebDataCallback callback) {
        // The component argument is not used. The method returns true even when no request is
        // sent: in offline mode the callback is never called, and the receiver stays in the set
        // until OnCanvasBeginShow.
        ExecuteSqlReceiver receiver = new ExecuteSqlReceiver(callback);
        _set_receiver.add(receiver);
        receiver.GetDBSingleColumnValue(source_table_id, sql);
        return true;
    }

    public class ExecuteSqlReceiver implements WebApiClient.WebApiCallback {
        GetWebDataCallback _callback;

        @Override
        public void OnSuccess(Gson gson, String json) {
            WebApiClient.ExecuteSqlResult item = gson.fromJson(json, WebApiClient.ExecuteSqlResult.class);
            // Only the first field type and the first value are read, and any further values are
            // ignored.
            if (item.success) {
                if (item.lst_field_type.size() > 0 && item.lst_field_value.size() > 0) {
                    EnumSqliteFieldType type = TZSqliteValueUtil.s_ConfigTypeToSqliteFieldType(item.lst_field_type.get(0));
                    Object o;
                    switch (type) {
                        case REAL:
                            o = TZSqliteValueUtil.s_ValueToNullableDouble(item.lst_field_value.get(0));
                            break;
                        case INTEGER:
                            o = TZSqliteValueUtil.s_ValueToNullableInt(item.lst_field_value.get(0));
                            break;
                        case DATETIME:
                            // Date.parse returns milliseconds as a long, so o is a Long, not a
                            // Date. A null value stays null; text it cannot read is reported as an
                            // error.
                            try {
                                o = item.lst_field_value.get(0) == null ? null : Date.parse(item.lst_field_value.get(0));
                            } catch (IllegalArgumentException e) {
                                _callback.OnGetDataError(e.toString());
                                OnGetDBSingleColumnValue(this);
                                return;
                            }
                            break;
                        case BYTEARRAY:
                            // Byte data arrives as text and is prefixed with
                            // BitmapUtil.BASE64_HEADER before it is passed on.
                            o = BitmapUtil.BASE64_HEADER + item.lst_field_value.get(0);
                            break;
                        default:
                            o = item.lst_field_value.get(0);
                            break;
                    }
                    _callback.OnGetDataOk(o);

                } else {
                    // Reached when either the type list or the value list is empty.
                    _callback.OnGetDataError("没有数据");
                }
            } else {
                _callback.OnGetDataError(item.error_message);
            }

            // Every path reports exactly one result to _callback and then removes this receiver
            // from _set_receiver.
            OnGetDBSingleColumnValue(this);
        }

        @Override
        public void onFailure(String error_message) {
            _callback.OnGetDataError(error_message);
            OnGetDBSingleColumnValue(this);
        }

        public ExecuteSqlReceiver(GetWebDataCallback callback) {
            _callback = callback;
        }

        public void GetDBSingleColumnValue(int source_table_id, String sql) {
            TZServerUserModel server_user_model = TZUtil.s_get_server_user_model();
            if (server_user_model.online_mode) {    //网络模型
                WebApiClient.ExecuteSqlInput input = new WebApiClient.ExecuteSqlInput();
                input.user_name = server_user_model.user_name;
                input.password = server_user_model.web_password;
                input.user_database = server_user_model.user_database;
                // report_id comes from the outer TZDesignParameter, so InitReportDesign must run
                // before a request is made.
                input.report_id = report_id;
                input.source_table_id = source_table_id;
                input.sql = sql;

                // The receiver passes itself as the callback, so OnSuccess or onFailure runs when
                // the client answers.
                TZUtil.s_get_app_delegate().client.ExecuteSql(input, this);
            }
        }
    }

    public void OnGetDBSingleColumnValue(ExecuteSqlReceiver receiver) {
        _set_receiver.remove(receiver);
    }
    //endregion
}
