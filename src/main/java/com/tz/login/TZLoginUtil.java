/*
 * Static helpers read and write login user records in the app delegate's main database. Each load
 * returns the first matching row as a model, or null when the query returns no rows. Instances run
 * a two-step network login: try_login sends a pre-login request for the user name, and on success
 * _on_pre_login stores the server key and derives the web password from it. If the server lists
 * child users, the callback gets the list and the caller must call try_continue_login itself;
 * otherwise login continues at once. All results reach the single callback given to the
 * constructor.
 */
package com.tz.login;

import com.google.gson.Gson;
import com.tz.util.MD5;
import com.tz.util.TZDBProvider;
import com.tz.util.TZUtil;
import com.tz.util.WebApiClient;

import java.util.ArrayList;

public class TZLoginUtil {
    public static TZLoginUserModel s_load_last_login_user() {
        TZDBProvider db = TZUtil.s_get_app_delegate().main_db;

        ArrayList<ArrayList<Object>> ar = db.GetDBValue(TZLoginUserModel.s_get_select_sql_last_login());

        TZLoginUserModel model;
        // Only the first row is read; any further matching rows are ignored.
        if (ar.size() == 0) {
            model = null;
        } else {
            model = new TZLoginUserModel();
            model.load_from_value_array(ar.get(0));
        }

        return model;
    }

    public static TZLoginUserModel s_load_user_by_ipport_name(String ip_port, String name) {
        TZDBProvider db = TZUtil.s_get_app_delegate().main_db;

        ArrayList<ArrayList<Object>> ar = db.GetDBValue(TZLoginUserModel.s_get_select_sql(ip_port, name));

        TZLoginUserModel model;
        if (ar.size() == 0) {
            model = null;
        } else {
            model = new TZLoginUserModel();
            model.load_from_value_array(ar.get(0));
        }

        return model;
    }

    /**
     * Uses the single-argument select overload, so the gesture password alone picks the row.
     */
    public static TZLoginUserModel s_load_user_by_gesture_password(String gesture_pssword) {
        TZDBProvider db = TZUtil.s_get_app_delegate().main_db;

        ArrayList<ArrayList<Object>> ar = db.GetDBValue(TZLoginUserModel.s_get_select_sql(gesture_pssword));

        TZLoginUserModel model;
        if (ar.size() == 0) {
            model = null;
        } else {
            model = new TZLoginUserModel();
            model.load_from_value_array(ar.get(0));
        }

        return model;
    }

    /**
     * The model is flattened to a value array whose order must match the insert-or-update
     * statement's parameters.
     */
    public static void s_save_user(TZLoginUserModel model) {

        ArrayList<Object> ar = model.to_value_array();

        TZDBProvider db = TZUtil.s_get_app_delegate().main_db;

        db.InsertOrUpdateRow(TZLoginUserModel.s_get_insert_or_update_sql(), ar);
    }

    /**
     * Receives every result of a login attempt: an error message, the child user names, or success
     * with the values needed to store the user.
     */
    public interface TZLoginUtilCallback {
        void OnLoginUtilLoginError(String error_message);

        void OnLoginUtilHasChildUser(ArrayList<String> child_user_names);

        void OnLoginUtilLoginOk(
                boolean save_password,
                String gesture_password,
                String md5_password,
                String server_key,
                String web_password,
                WebApiClient.LoginResult result);
    }

    /**
     * Set by try_login and read by every later step, so try_continue_login depends on it having
     * been set.
     */
    private TZLoginInput _input;
    /**
     * Both stay empty until a pre-login succeeds.
     */
    private String _server_key = "";
    private String _web_password = "";

    public TZLoginUtil(TZLoginUtilCallback callback) {
        _callback = callback;
    }

    public void try_login(TZLoginInput input) {
        // Lets the anonymous callback below reach this instance's fields.
        TZLoginUtil __this = this;

        _input = input;

        WebApiClient.PreLoginInput preLoginInput = new WebApiClient.PreLoginInput();
        preLoginInput.user_name = _input.user_name;

        TZUtil.s_get_app_delegate().client.PreLogin(preLoginInput, new WebApiClient.WebApiCallback() {
            @Override
            public void OnSuccess(Gson gson, String json) {
                WebApiClient.PreLoginResult t = gson.fromJson(json, WebApiClient.PreLoginResult.class);
                // A parsed reply can still report failure, and its message goes to the same error
                // path as a transport failure.
                if (!t.success) {
                    __this._callback.OnLoginUtilLoginError(t.error_message);
                } else {
                    __this._on_pre_login(t);
                }
            }

            @Override
            public void onFailure(String error_message) {
                __this._callback.OnLoginUtilLoginError(error_message);
            }
        });
    }

    private TZLoginUtilCallback _callback;

    private void _on_pre_login(WebApiClient.PreLoginResult t) {
        TZUtil.s_get_app_delegate().getApplicationContext();

        _server_key = t.server_key;
        // The web password is the MD5 of the stored md5_password with the server key appended, for
        // example MD5 of "abck1" for "abc" and key "k1".
        _web_password = MD5.MD5Encryption(_input.md5_password + _server_key);

        ArrayList<String> ar_child_user_name = new ArrayList<String>();
        // When children exist, the list begins with the login's own user name so it can be offered
        // alongside them.
        if (t.child_user_name != null && t.child_user_name.size() > 0) {
            ar_child_user_name.add(_input.user_name);
            for (String s : t.child_user_name) {
                // drop a purely numeric prefix followed by '_'
                int index = s.indexOf('_');
                if (index > 0) {
                    int i = 0;
                    for (;i < index; i++) {
                        char c = s.charAt(i);
                        if (c < '0' || c > '9') {
                            break;
                        }
                    }
                    // The loop reaches index only if every character before '_' is a digit:
                    // "12_bob" becomes "bob", "a1_bob" stays whole, and "_bob" is skipped by index
                    // > 0.
                    if (i >= index) {
                        s = s.substring(index + 1);
                    }
                }
                ar_child_user_name.add(s);
            }
        }

        // Called even with an empty list, so the callback always hears about child users before
        // any success.
        _callback.OnLoginUtilHasChildUser(ar_child_user_name);

        // An empty list means no children, so login proceeds without waiting for the caller.
        if (ar_child_user_name.size() <= 0) {
            try_continue_login();
        }
    }

    /**
     * Must follow a successful pre-login, because it sends the derived web password and reads the
     * saved input.
     */
    public void try_continue_login() {
        TZLoginUtil __this = this;

        WebApiClient.LoginInput input = new WebApiClient.LoginInput();
        input.user_name = _input.user_name;
        // The server receives the salted web password, never the stored md5_password.
        input.password = _web_password;
        input.client_id = _input.device_id;
        input.client_report_type = _input.client_report_type;
        input.package_guid = _input.package_guid;
        input.create_datetime = _input.create_datetime;
        input.source_datetime = _input.source_datetime;
        input.device_name = _input.device_name;
        input.device_sn = _input.device_sn;
        input.hardware_sn = _input.hardware_sn;
        input.mac_address = _input.mac_address;

        input.gesture_password = _input.gesture_password;

        TZUtil.s_get_app_delegate().client.Login(input, new WebApiClient.WebApiCallback() {
            @Override
            public void OnSuccess(Gson gson, String json) {
                WebApiClient.LoginResult t = gson.fromJson(json, WebApiClient.LoginResult.class);
                if (t.success) {
                    // Success hands back the input's flags together with the server key and web
                    // password so the caller can keep them.
                    __this._callback.OnLoginUtilLoginOk(
                            __this._input.save_password,
                            __this._input.gesture_password,
                            __this._input.md5_password,
                            __this._server_key,
                            __this._web_password,
                            t);
                } else {
                    __this._callback.OnLoginUtilLoginError(t.error_message);
                }
            }

            @Override
            public void onFailure(String error_message) {
                __this._callback.OnLoginUtilLoginError(error_message);
            }
        });
    }
}
