/*
 * Loads several text-view values in one request. GetDBMultiValueAsyn builds a SELECT of each
 * controller's SQL field from main, keeps the controllers and callback, and sends the query with
 * the server user's credentials through the app's WebApiClient. The reply arrives at OnSuccess or
 * onFailure on this same object. There, values are matched to controllers by position and
 * converted by column type, and the callback then gets OnGetDataOk or OnGetDataError.
 */
package com.tz.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tz.SimpleBlockViewController.TZTextViewController;
import com.tz.TZApplication;
import com.tz.model.TZServerUserModel;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;

public class TZMultiValueSqlExecutor implements WebApiClient.WebApiCallback{
    GetWebDataCallback _callback;
    ArrayList<TZTextViewController> _ar_text_vc = null;
    @Override public void OnSuccess(Gson gson, String json) {
        WebApiClient.ExecuteSqlResult execute_sql_result = gson.fromJson(json,WebApiClient.ExecuteSqlResult.class);
        if(execute_sql_result.success){
            // Value i feeds controller i, so values are handed out only when their count equals
            // the controller count; otherwise every controller shows the no-data message.
            if(execute_sql_result.lst_field_type.size()>0 && execute_sql_result.lst_field_value.size()>0 && execute_sql_result.lst_field_value.size() == _ar_text_vc.size()){
                int count = execute_sql_result.lst_field_value.size();
                for(int i=0;i<count;++i){
                    TZTextViewController textViewController = _ar_text_vc.get(i);
                    EnumSqliteFieldType sqliteType = TZSqliteValueUtil.s_ConfigTypeToSqliteFieldType(execute_sql_result.lst_field_type.get(i));
                    String value_str = execute_sql_result.lst_field_value.get(i);
                    Object value_object = null;
                    switch (sqliteType){
                        case REAL:
                            value_object = TZSqliteValueUtil.s_ValueToNullableDouble(value_str);
                            break;
                        case INTEGER:
                            value_object = TZSqliteValueUtil.s_ValueToNullableInt(value_str);
                            break;
                        // Timestamp.valueOf needs the yyyy-mm-dd hh:mm:ss form, so slashes become
                        // dashes; text still outside that form, such as a date without a time, is
                        // passed on as a plain string.
                        case DATETIME:
                            try {
                                value_object = Timestamp.valueOf(value_str.replace('/', '-'));
                            } catch (RuntimeException e) {
                                value_object = value_str;
                            }
                            break;
                        case BYTEARRAY:
                            // Byte columns reach the controller as text prefixed with
                            // BitmapUtil.BASE64_HEADER.
                            value_object = BitmapUtil.BASE64_HEADER + value_str;
                            break;
                        default:
                            value_object = value_str;
                            break;
                    }
                    textViewController.OnlyOnGetDataOK(value_object);
                }
                // OnGetDataOk receives null because each controller has already been given its own
                // value.
                _callback.OnGetDataOk(null);
            }else{
                _show_error("没有数据");
                _callback.OnGetDataError("没有数据");
            }
        }else{
            // A failed reply that carries a server_key stores the key on the application and runs
            // the time-out check with it. It then reports an empty error without showing anything
            // on the controllers. Other failures show the server message on every controller and
            // pass it to the callback.
            if(TextUtils.isEmpty(execute_sql_result.server_key) == false) {
                TZApplication.get_instance().SetServerKey(execute_sql_result.server_key);
                TZUtil.s_check_time_out(execute_sql_result.server_key, _callback.OnGetContext());
                _callback.OnGetDataError("");
            }else {
                _show_error(execute_sql_result.error_message);
                _callback.OnGetDataError(execute_sql_result.error_message);
            }
        }
    }
    @Override public void onFailure(String error_message) {
        _show_error(error_message);
        _callback.OnGetDataError(error_message);
    }

    /**
     * Example: controllers with fields a and b produce "SELECT a, b FROM main".
     */
    public void GetDBMultiValueAsyn(int report_id,int source_table_id,ArrayList<TZTextViewController> ar_text_vc,GetWebDataCallback callback){
        TZServerUserModel serverUserModel = TZUtil.s_get_server_user_model();
        StringBuilder sql = new StringBuilder();
        // These are kept in fields because the answer comes later through OnSuccess or onFailure;
        // calling again before the reply replaces them.
        _ar_text_vc = ar_text_vc;
        _callback = callback;

        sql.append("SELECT ");
        for(int i=1;i<=ar_text_vc.size();++i){
            TZTextViewController editTextViewController = ar_text_vc.get(i-1);
            sql.append(editTextViewController.GetSqlField());
            if(i<ar_text_vc.size()){
                sql.append(", ");
            }
        }
        sql.append(" FROM main");

        WebApiClient.ExecuteSqlInput webInput = new WebApiClient.ExecuteSqlInput();
        webInput.user_name = serverUserModel.user_name;
        webInput.password = serverUserModel.web_password;
        webInput.user_database = serverUserModel.user_database;
        webInput.report_id = report_id;
        webInput.source_table_id = source_table_id;
        webInput.sql = sql.toString();
        TZUtil.s_get_app_delegate().client.ExecuteSql(webInput,this);
    }

    /**
     * Shows the same message on every controller of the current request.
     */
    protected void _show_error(String error_message){
        for(TZTextViewController tztextviewcontroller : _ar_text_vc){
            tztextviewcontroller.OnlyShowError(error_message);
        }
    }
}
