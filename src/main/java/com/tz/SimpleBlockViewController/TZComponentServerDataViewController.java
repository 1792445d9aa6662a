/*
 * Base class for components whose value comes from one server SQL result. _get_data_from_server
 * sends the SQL with the stored credentials and report id, and only in online mode. It returns
 * whether a reply is still awaited. The reply arrives in OnSuccess or onFailure. The first entry
 * of the returned field types and values is converted according to its configured type and passed
 * to _on_get_data_ok for subclasses. A failure, an empty result or an unreadable date goes to
 * _on_get_data_error, which shows the message through _show_error by default.
 */
package com.tz.SimpleBlockViewController;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.tz.model.TZComponentDesign;
import com.tz.model.TZServerUserModel;
import com.tz.util.BitmapUtil;
import com.tz.util.EnumSqliteFieldType;
import com.tz.util.TZCanvasParameter;
import com.tz.util.TZDesignParameter;
import com.tz.util.TZSqliteValueUtil;
import com.tz.util.TZUtil;
import com.tz.util.WebApiClient;

import java.sql.Date;

public class TZComponentServerDataViewController extends TZComponentWithLinkViewController implements WebApiClient.WebApiCallback {


    @Override
    public void OnSuccess(Gson gson, String result) {
        // The JSON reply is parsed into ExecuteSqlResult; success decides between using the value
        // and reporting error_message.
        WebApiClient.ExecuteSqlResult er = gson.fromJson(result, WebApiClient.ExecuteSqlResult.class);
        if (er.success) {
            // Both lists must be non-empty, and only index 0 of each is read, so any further
            // values are ignored.
            if (er.lst_field_type.size() > 0 && er.lst_field_value.size() > 0) {
                EnumSqliteFieldType type = TZSqliteValueUtil.s_ConfigTypeToSqliteFieldType(er.lst_field_type.get(0));
                Object data = null;
                switch (type) {
                    case REAL:
                        data = TZSqliteValueUtil.s_ValueToNullableDouble(er.lst_field_value.get(0));
                        break;
                    case INTEGER:
                        data = TZSqliteValueUtil.s_ValueToNullableInt(er.lst_field_value.get(0));
                        break;
                    case DATETIME:
                        // Date.parse is the static parser inherited from java.util.Date. It
                        // returns epoch milliseconds, so data is a Long here, not a Date.
                        // A null value stays null; text it cannot read is reported as an error.
                        try {
                            data = er.lst_field_value.get(0) == null ? null : Date.parse(er.lst_field_value.get(0));
                        } catch (IllegalArgumentException e) {
                            this._on_get_data_error(e.toString());
                            return;
                        }
                        break;
                    case BYTEARRAY:
                        // Binary data is passed on as a String made of BitmapUtil.BASE64_HEADER
                        // followed by the server's value.
                        data = BitmapUtil.BASE64_HEADER + er.lst_field_value.get(0);
                        break;
                    default:
                        // Other types pass the raw value on unchanged.
                        data = er.lst_field_value.get(0);
                        break;
                }
                this._on_get_data_ok(data);
            } else {
                this._on_get_data_error("没有数据");
            }
        } else {
            this._on_get_data_error(er.error_message);
        }
    }

    @Override
    public void onFailure(String message) {
        this._on_get_data_error(message);
    }


    public TZComponentServerDataViewController(Context context, FrameLayout.LayoutParams lp, TZDesignParameter design_parameter, TZCanvasParameter canvas_parameter, TZComponentDesign component_design) {
        super(context, lp, design_parameter, canvas_parameter, component_design);
    }

    /**
     * Empty hook for subclasses; the type of data depends on the field type chosen in OnSuccess,
     * for example a Long of milliseconds for DATETIME and a String for BYTEARRAY.
     */
    protected void _on_get_data_ok(Object data) {

    }

    protected void _on_get_data_error(String message) {
        this._show_error(message, null);
    }


    /**
     * Returns false without sending anything when not in online mode, so no callback will follow;
     * true means OnSuccess or onFailure is expected later.
     */
    protected boolean _get_data_from_server(int SourceTableId, String sql) {
        boolean continue_waiting = false;
        TZServerUserModel m = TZUtil.s_get_server_user_model();
        if (m.online_mode) {
            continue_waiting = true;
            WebApiClient.ExecuteSqlInput input = new WebApiClient.ExecuteSqlInput();
            input.user_name = m.user_name;
            input.password = m.web_password;
            input.user_database = m.user_database;

            input.report_id = this._design_parameter.report_id;
            input.source_table_id = SourceTableId;
            input.sql = sql;
            // This object is the callback, so the reply is delivered to OnSuccess or onFailure
            // above.
            TZUtil.s_get_app_delegate().client.ExecuteSql(input, this);
        }
        return continue_waiting;
    }


}
