/*
 * Shows a dialog asking for the password again after a login timeout, then re-authenticates with
 * the server. show builds the dialog from a layout. The confirm button hashes the typed password
 * with MD5, hashes that result with the server key, and sends it with the stored user name through
 * the app's shared WebApiClient. On a successful reply, _on_login_after_timeout copies the hash
 * and key into the shared server user model. The _is_use flag is cleared by both buttons and by a
 * timer 20 seconds after show.
 */
package com.tz.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tz.R;
import com.tz.model.TZServerUserModel;
import com.tz.util.MD5;
import com.tz.util.TZUtil;
import com.tz.util.WebApiClient;

public class TZLoginAfterTimeout {


    private TextView _tv_title_msg;
    private EditText _password;

    private String _server_key = "";
    private String _md5_password = "";

    /**
     * Public flag that other code can set or read; within this class it is only ever cleared.
     */
    public boolean _is_use = false;

    /**
     * Runs when the server replies. A failed result shows the server's message and leaves the
     * model untouched; success stores the new password hash and the key it was salted with.
     */
    private void _on_login_after_timeout(WebApiClient.UniversalResult t) {
        TZServerUserModel server_user_model = TZUtil.s_get_server_user_model();
        if (!t.success) {
            TZUtil.s_error(t.error_message);
        } else {
            server_user_model.md5_password = _md5_password;
            server_user_model.set_server_key(_server_key);
        }
    }

    public void show(String server_key, Context context) {
        // Kept in a field because the confirm handler and the later success callback need the same
        // key.
        this._server_key = server_key;
        View view = LayoutInflater.from(context).inflate(R.layout.login_out_time, null);
        _tv_title_msg = (TextView) view.findViewById(R.id.login_out_time_possword_textview);
        _tv_title_msg.setText("登录超时，请重新输入密码");
        _password = (EditText) view.findViewById(R.id.login_out_time_possword_editText);

        AlertDialog.Builder b = new AlertDialog.Builder(context)
                .setTitle("提示")
                .setView(view)
                .setNeutralButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String s = _password.getText().toString();
                        _is_use = false;
                        // An empty field never reaches the server; it shows an error instead.
                        if (s != null && s.length() != 0) {
                            // Stored in the field before the request is sent, so
                            // _on_login_after_timeout can copy it once the reply arrives.
                            TZLoginAfterTimeout.this._md5_password = MD5.MD5Encryption(_password.getText().toString());
                            // The request carries MD5(MD5(typed) + server key) rather than the
                            // typed text.
                            String web_password = MD5.MD5Encryption(_md5_password + _server_key);
                            TZServerUserModel serverModel = TZUtil.s_get_server_user_model();

                            WebApiClient.LoginAfterTimeoutInput input = new WebApiClient.LoginAfterTimeoutInput();
                            input.user_name = serverModel.user_name;
                            input.password = web_password;

                            TZUtil.s_get_app_delegate().client.LoginAfterTimeout(input, new WebApiClient.WebApiCallback() {
                                @Override
                                public void OnSuccess(Gson g, String str) {
                                    WebApiClient.UniversalResult t = g.fromJson(str, WebApiClient.UniversalResult.class);
                                    _on_login_after_timeout(t);
                                }

                                @Override
                                public void onFailure(String msg) {
                                    TZUtil.s_error(msg);
                                }
                            });
                        } else {
                            TZUtil.s_error("请输入密码");
                        }
                    }
                })
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {

                    // Cancel sits in the positive-button slot and confirm in the neutral slot, so
                    // their on-screen order follows those slots.
                    public void onClick(final DialogInterface dialog, int id) {
                        dialog.cancel();
                        _is_use = false;
                    }
                })
                .setInverseBackgroundForced(true);
        b.show();
        // The Handler binds to the calling thread's looper, so show must run on a looper thread
        // such as the UI thread; the flag is cleared even if the dialog is still open.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                _is_use = false;
            }
        }, 20000);

    }

}
