/*
 * Unlocks a saved local account from a drawn gesture. The gesture view hands the drawn points to
 * the listener, which rejects patterns under 4 points and looks up a stored user by the MD5 hash
 * of the rest. A match fills the server user model from the stored ip_port and name, then either
 * completes an offline login at once or sends a login request through TZLoginUtil, whose result
 * comes back to OnLoginUtilLoginOk or OnLoginUtilLoginError. A successful online login may first
 * show a forced or optional update dialog, then passes the server model to the application
 * delegate and saves the local user record. The application then calls
 * LoginOkToReportByApplication, which opens the password change screen on the first login or the
 * report navigation otherwise.
 */
package com.tz.dbgesturelock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tz.R;
import com.tz.TZApplication;
import com.tz.fragment.setting.TZSettingChangePassWordActivity;
import com.tz.login.TZLoginInput;
import com.tz.login.TZLoginUserModel;
import com.tz.login.TZLoginUtil;
import com.tz.login.TZLoginViewController;
import com.tz.model.TZServerUserModel;
import com.tz.report.TZReportNavigationController;
import com.tz.util.AES;
import com.tz.util.AlertDialog;
import com.tz.util.MD5;
import com.tz.util.TZDeviceIdentifier;
import com.tz.util.TZDownloadClient;
import com.tz.util.TZUtil;
import com.tz.util.WebApiClient;

import java.util.ArrayList;
import java.util.Date;

public class TZLoginGestureLockViewController extends TZGestureBaseActivity implements TZLoginUtil.TZLoginUtilCallback,
        TZApplication.TZLoginOKCallback {

    private static final String TAG = TZSetGestureLockViewController.class.getSimpleName();
    private Context mContext;
    private TextView _account_login_view;
    private TextView _lblMsg;
    private String _tempPwd;
    private CheckBox _offline_box;

    private TZGestureLockViewGroup mGesture;
    /**
     * Drops by one for each gesture that matches no stored user; starting at 5, the fifth miss
     * reaches 0 and sends the user to account login.
     */
    private int _remain_error_count = 5;
    private TZLoginUtil _login_util;
    /**
     * Filled in stages by _dispose_gesture_lock, _try_login and OnLoginUtilLoginOk, then handed to
     * the application delegate in _login_ok.
     */
    private TZServerUserModel _server_user_model = new TZServerUserModel();
    private boolean _is_pad = false;
    private String _update_url;
    private String _update_log;
    //登录成功后保存到本地的用户
    private TZLoginUserModel _login_user_model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesture_lock_login_activity);

        this.setTitle("手势密码");
        mContext = this;

        // Report type is 2 in landscape and 1 in portrait; _try_login may later replace it with a
        // stored device_type default.
        _is_pad =  TZUtil.s_judge_is_landscape(this);
        if (_is_pad)
            _server_user_model.report_type = 2;
        else
            _server_user_model.report_type = 1;

        initView();
    }

    private void _clear_gesture() {
        _tempPwd = null;
        _lblMsg.setText("");
    }

    private void initView() {
        _lblMsg = (TextView) findViewById(R.id.gesture_login_prompt);
        _lblMsg.setText("");

        mGesture = (TZGestureLockViewGroup) findViewById(R.id.gesture_login_lock_view_group_lock);
        mGesture.setOnGestureLockViewListener(mListener);

        _account_login_view = (TextView) findViewById(R.id.gesture_account_login_view);
        _account_login_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Finishing after the switch keeps back navigation from returning to the gesture
                // screen.
                Intent intent = new Intent(TZLoginGestureLockViewController.this, TZLoginViewController.class);
                startActivity(intent);

                finish();

            }
        });

        _offline_box = (CheckBox) findViewById(R.id.gesture_offline_view);
    }

    private TZGestureLockViewGroup.OnGestureLockViewListener mListener = new TZGestureLockViewGroup.OnGestureLockViewListener() {

        @Override
        public void GestureLockSuccess(boolean isSuccess, int gesture_cnt, String title, String gesture_pass) {
            if (isSuccess) {
                // A pattern of fewer than 4 points only shows a prompt and does not use up any of
                // _remain_error_count.
                if (gesture_cnt < 4) {
                    _lblMsg.setText("手势密码不能少于4个点");
                } else {
                    /**
                     * 密文密码
                     */
                    String tpassword = MD5.MD5Encryption(gesture_pass);
                    // Only the hash is compared, matching the hashed value that
                    // TZSetGestureLockViewController stores as gesture_password.
                    _dispose_gesture_lock(tpassword);
                }
            }
        }

        @Override
        public void onGestureEvent(boolean matched) {
            gestureEvent(matched);
        }

        @Override
        public void onUnmatchedExceedBoundary() {
            unmatchedExceedBoundary();
        }

        @Override
        public void onFirstSetPattern(boolean patternOk) {

        }
    };


    private void gestureEvent(boolean matched) {

        if (matched) {
            _lblMsg.setText("输入正确");
            finish();
        } else {
            _lblMsg.setText("手势错误，还剩" + mGesture.getTryTimes() + "次");
        }
    }

    private void unmatchedExceedBoundary() {
    }

    /**
     * 处理输入的手势密码
     *
     */

    public void _dispose_gesture_lock(String MD5pass)
    {

        // This lookup is the only credential check before login; null means no saved account has
        // this gesture.
        TZLoginUserModel login_user_model = TZLoginUtil.s_load_user_by_gesture_password(MD5pass);
        if (login_user_model == null) {
            // The guard stops the count at zero; for example at 1 it drops to 0, the prompt shows
            // 0, and account login opens.
            if (_remain_error_count > 0) {
                _remain_error_count--;
                _lblMsg.setText("密码输入错误，您还可以输入" + _remain_error_count + "次");
                if (_remain_error_count <= 0) {
                    Intent intent = new Intent(this, TZLoginViewController.class);
                    startActivity(intent);
                    this.finish();
                }
            }
            return;
        }

        //按保存的 ip_port 设置服务器和用户
        String[] ip_port = login_user_model.ip_port.split("_");
        _lblMsg.setText(" ");
        // ip_port is split on the underscore into host and port, so "myhost_8080" gives port 8080;
        // a value with no underscore or a non-numeric port throws here.
        int port = Integer.parseInt(ip_port[1]);
        _server_user_model.set_server_user_name(ip_port[0],port,login_user_model.name);
        /**
         * true 为在线
         */
        _server_user_model.online_mode = _offline_box.isChecked() ? false : true;

        // The client is rebuilt from the url_prefix set just above, so the offline path also gets
        // a client for this server.
        TZUtil.s_get_app_delegate().client = new WebApiClient(_server_user_model.url_prefix);
        // A checked offline box makes online_mode false; then no request is sent and _login_ok
        // runs with _login_user_model still null, so no local record is saved again.
        if (_server_user_model.online_mode) {
            _try_login(false,login_user_model.gesture_password, login_user_model.get_md5_password(),login_user_model.device_id);

        } else {
            _login_ok();
        }
    }
    /**
     * 向服务器登录
     *
     */
    public  void _try_login(Boolean save_password, String gesture_password,String md5_password,int device_id) {
        // Builds the request from the user name set in _dispose_gesture_lock, the stored hashes
        // and device id, package data and device identifiers; the result comes back through this
        // activity's TZLoginUtilCallback methods.
        TZLoginInput input = new TZLoginInput();
        TZUtil.s_get_app_delegate();
        input.user_name = _server_user_model.user_name;
        input.md5_password = md5_password;
        input.save_password= save_password;
        input.gesture_password = gesture_password;
        input.device_id = device_id;


        String device_type = TZUtil.s_get_default_string("device_type");
        // A non-empty device_type default replaces the orientation-based report type on the shared
        // model; a non-numeric value throws NumberFormatException.
        if(!TextUtils.isEmpty(device_type)){
            _server_user_model.report_type = Integer.parseInt(device_type);
        }
        input.client_report_type =_server_user_model.report_type;
        input.package_guid = TZUtil.s_ome_model.package_guid;
        input.create_datetime = TZUtil.s_ome_model.create_datetime;
        input.source_datetime = TZUtil.s_ome_model.source_datetime;

        input.device_name = TZDeviceIdentifier.getAndroidID(this);
        input.device_sn = TZDeviceIdentifier.getPhoneIMEI(this);
        input.hardware_sn = TZDeviceIdentifier.getPhoneIMSI(this);
        input.mac_address = TZDeviceIdentifier.getMacAddress(this);

        // This activity is passed in as the callback target.
        _login_util = new TZLoginUtil(this);
        _login_util.try_login(input);

    }


    @Override
    public void OnLoginUtilHasChildUser(ArrayList<String> ar_child_user_name) {

    }


    @Override
    public void OnLoginUtilLoginOk(boolean save_password, String gesture_password, String md5_password, String server_key, String web_password,  WebApiClient.LoginResult loginResult) {

        _server_user_model.md5_password = md5_password;
        _server_user_model.set_server_key(server_key);
        int client_id = loginResult.client_id;
        String push_token = loginResult.push_token;

        // This record is saved by whichever of _login_ok or LoginOkToReportByApplication first
        // finds it non-null, and both clear it after saving.
        TZLoginUserModel login_user_model = new TZLoginUserModel();
        login_user_model.ip_port = _server_user_model.ip_port;
        login_user_model.name = _server_user_model.user_name;
        login_user_model.set_md5_password(md5_password, server_key);
        login_user_model.device_id = client_id;
        login_user_model.save_password = save_password ? 1 : 0;
        login_user_model.last_login_datetime = new Date();
        login_user_model.gesture_password = gesture_password;
        _login_user_model = login_user_model;
        //强制升级
        if (loginResult.must_update) {
            _update_url = loginResult.update_url;
            // Update URLs other than http, https or itms-services ones are joined to url_prefix:
            // "/app.apk" becomes url_prefix + "/app.apk", and "app.apk" gets the slash added.
            if (!_update_url.startsWith("http://") && !_update_url.startsWith("https://") && !_update_url.startsWith("itms-services://")) {
                if (_update_url.startsWith("/")) {
                    _update_url = _server_user_model.url_prefix + _update_url;
                } else {
                    _update_url = _server_user_model.url_prefix + "/" + _update_url;
                }
            }

            // The dialog has only a confirm button and ignores outside touches, and the return
            // below skips _login_ok, so login does not complete on a forced update.
            new AlertDialog(this).builder()
                    .setTitle("提示")
                    .setMsg("有新版本，必须更新才能使用")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new TZDownloadClient(TZLoginGestureLockViewController.this, _update_url);

                        }
                    })
                    .setCanceledOnTouchOutside(false)
                    .show();
            return;
        } else {
            // Session fields are copied only when no update is forced.
            _server_user_model.client_id = client_id;

            _server_user_model.push_token = push_token;

            _server_user_model.login_record_id = loginResult.login_record_id;
            _server_user_model.user_offline = loginResult.user_offline;
            _server_user_model.device_offline = loginResult.device_offline;
            _server_user_model.web_photo_file_name = loginResult.photo_file_name;
            _server_user_model.direct_open_report_id = loginResult.direct_open_report_id;
            //登录X次
            _server_user_model.login_times = loginResult.login_times;

            _login_user_model.login_times = _server_user_model.login_times;
            // Encrypted fields go through _decode_web_string, so an empty or undecodable value
            // becomes "".
            _server_user_model.custom_password = _decode_web_string(loginResult.custom_password);


            _server_user_model.user_cid_path = _decode_web_string(loginResult.user_cid_path);
            _server_user_model.user_role = _decode_web_string(loginResult.user_role);
            _server_user_model.user_database = _decode_web_string(loginResult.user_database);
            if (loginResult.can_update) {

                _update_url = loginResult.update_url;
                if (!_update_url.startsWith("http://") && !_update_url.startsWith("https://") && !_update_url.startsWith("itms-services://")) {
                    if (_update_url.startsWith("/")) {
                        _update_url = _server_user_model.url_prefix + _update_url;
                    } else {
                        _update_url = _server_user_model.url_prefix + "/" + _update_url;
                    }
                }

                _update_log = loginResult.update_log;

                // Confirm starts the download without completing login; cancel shows any license
                // message and then completes login.
                new AlertDialog(this).builder()
                        .setTitle("提示")
                        .setMsg("有新版本,是否更新?\n" + _update_log)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new TZDownloadClient(TZLoginGestureLockViewController.this, _update_url);
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String license_message = loginResult.license_message;
                                if (!TextUtils.isEmpty(license_message)) {//授权信息
                                    TZUtil.s_alert(license_message);
                                }
                                _login_ok();
                            }
                        })
                        .setCanceledOnTouchOutside(false)
                        .show();
            } else {
                String license_message = loginResult.license_message;
                if (!TextUtils.isEmpty(license_message)) {//授权信息
                    TZUtil.s_alert(license_message);
                }
                _login_ok();
            }
        }
    }


    /**
     * Base64-decodes the input and AES-decrypts it with secret_password; it returns "" for an
     * empty or null input and for any exception, so callers never get null.
     */
    String _decode_web_string(String input){
        if(TextUtils.isEmpty(input))
            return "";
        try {
            byte[] clear_data =  AES.Decrypt(Base64.decode(input,Base64.DEFAULT), _server_user_model.secret_password);
            return new String(clear_data);

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void OnLoginUtilLoginError(String error_message) {
        // Only reports the error; the error count is unchanged, so the user can draw again.
        TZUtil.s_error(error_message);

    }


    public void _login_ok() {
        // The delegate gets the model first; the local record is then saved once and cleared so
        // the later callback does not save it again.
        TZUtil.s_get_app_delegate().OnLoginOk(this,_server_user_model);
        if (_login_user_model != null) {
            TZLoginUtil.s_save_user(_login_user_model);
            _login_user_model = null;
        }
    }

    @Override
    public void LoginOkToReportByApplication(TZServerUserModel serverUserModel) {
        //登陆成功
        if (_login_user_model != null) {
            TZLoginUtil.s_save_user(_login_user_model);
            _login_user_model = null;
        }
        //首次登陆需要修改密码
        if(serverUserModel.login_times == 1){
            // A login_times of 1 marks the first login, which must change the password first.
            Intent intent = new Intent(this, TZSettingChangePassWordActivity.class);
            intent.putExtra("first_password",true);
            startActivity(intent);
        }else {

            Intent intent = new Intent(this, TZReportNavigationController.class);
            // The report screen gets online_mode, so an offline unlock stays offline.
            intent.putExtra("online_mode", _server_user_model.online_mode);
            startActivity(intent);
        }
    }
}
