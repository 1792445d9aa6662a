/*
 * Runs the login screen: it checks the typed input, chooses a VPN or direct path, and hashes the
 * password. It then either logs in online through TZLoginUtil or compares against a locally saved
 * hash when offline. Online results return through the OnLoginUtil callbacks. On success the
 * shared _server_user_model is filled from the login result, and encrypted fields are decoded. An
 * update may be forced or offered. _login_ok then settles the database, registers push and hands
 * the model to the application delegate. LoginOkToReportByApplication saves the local user record
 * and opens either the password-change screen or the report screen.
 */
package com.tz.login;

import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.android.tpush.XGCustomPushNotificationBuilder;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tz.R;
import com.tz.TZApplication;
import com.tz.fragment.setting.TZSettingChangePassWordActivity;
import com.tz.model.TZServerUserModel;
import com.tz.report.TZReportNavigationController;
import com.tz.util.AES;
import com.tz.util.AlertDialog;
import com.tz.util.Combox;
import com.tz.util.MD5;
import com.tz.util.MyLog;
import com.tz.util.TZConfig;
import com.tz.util.TZDeviceIdentifier;
import com.tz.util.TZDownloadClient;
import com.tz.util.TZUtil;
import com.tz.util.WebApiClient;
import com.valtavo.VPNPresenter;

import java.util.ArrayList;
import java.util.Date;

/**
 * Implements four callback interfaces so that combo selection, login-util results, the
 * application's login handoff and VPN auth events all land on this activity.
 */
public class TZLoginViewController extends TZLoginEraseDataViewController
implements Combox.ComboxCallback, TZLoginUtil.TZLoginUtilCallback, TZApplication.TZLoginOKCallback, VPNPresenter.VpnInterface {
	/**
	 * Created anew for every online attempt in _try_login. to_login reuses it for
	 * try_continue_login when the first child user name is entered, which relies on an earlier
	 * attempt having set it.
	 */
	private TZLoginUtil _login_util;
	/**
	 * Built in OnLoginUtilLoginOk, then saved and set to null in LoginOkToReportByApplication, so
	 * a repeated handoff without a new login saves nothing.
	 */
	private TZLoginUserModel _login_user_model;
	/**
	 * Absolute download URL; a relative server path is turned into one by prepending url_prefix.
	 */
	private String _update_url;
	private String _update_log;

	@Override
	public void OnComboxItemClick(Combox combox, int row) {
		_combox_child_name.setVisibility(View.INVISIBLE);
		_tf_user_name.setText(_ar_child_user_name.get(row));
		_tf_user_name.setVisibility(View.VISIBLE);
	}

	@Override
	public void OnLoginUtilHasChildUser(ArrayList<String> ar_child_user_name) {
		// Stored even when empty; to_login checks its size, so an empty list turns off the
		// child-continue path.
		_ar_child_user_name = ar_child_user_name;
		if(ar_child_user_name.size() > 0){
			_combox_child_name.SetParameterThenShowPopWindow(ar_child_user_name, this);
			_combox_child_name.setVisibility(View.VISIBLE);
			_tf_user_name.setVisibility(View.INVISIBLE);
		}
		// The UI is restored whether or not the child popup was shown.
		_set_ui_after_login();
	}

	@Override
	public void OnLoginUtilLoginOk(boolean save_password, String gesture_password, String md5_password, String server_key,
			String web_password, WebApiClient.LoginResult loginResult) {
		_set_ui_after_login();
		
		_server_user_model.md5_password = md5_password;
		_server_user_model.set_server_key(server_key);
		int client_id = loginResult.client_id;
		final String push_token = loginResult.push_token;
		
		TZLoginUserModel login_user_model = new TZLoginUserModel();
		login_user_model.ip_port = _server_user_model.ip_port;
		login_user_model.name = _server_user_model.user_name;
		login_user_model.set_md5_password(md5_password, server_key);
		login_user_model.device_id = client_id;
		login_user_model.save_password = save_password ? 1 : 0;
		login_user_model.last_login_datetime = new Date();
		login_user_model.gesture_password = gesture_password;
		login_user_model.vpn_user_name = this._vpn_user_name;
		login_user_model.vpn_user_password = this._vpn_user_password;
		_login_user_model = login_user_model;
		
		// On a forced update the only button starts the download, touching outside does not
		// dismiss the dialog, and _login_ok is never reached. The login therefore stops here, and
		// the server model fields below stay unset.
		if(loginResult.must_update){
			_update_url = loginResult.update_url;
			if(!_update_url.startsWith("http://") && !_update_url.startsWith("https://") && !_update_url.startsWith("itms-services://")){
				if(_update_url.startsWith("/")){
					_update_url = _server_user_model.url_prefix + _update_url;
				}else{
					_update_url = _server_user_model.url_prefix + "/" + _update_url;
				}
			}
			new AlertDialog(this).builder().setTitle("提示").setMsg("有新版本，必须更新才能使用").setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    new TZDownloadClient(TZLoginViewController.this, TZLoginViewController.this._update_url);
				}
			})
			.setCanceledOnTouchOutside(false)
			.show();
		}else{
            this._server_user_model.vpn_user_name = this._vpn_user_name;
            this._server_user_model.client_id = client_id;
            this._server_user_model.push_token = push_token;
            this._server_user_model.login_record_id = loginResult.login_record_id;
            this._server_user_model.user_offline = loginResult.user_offline;
            this._server_user_model.device_offline = loginResult.device_offline;
            this._server_user_model.web_photo_file_name = loginResult.photo_file_name;
            this._server_user_model.direct_open_report_id = loginResult.direct_open_report_id;
            this._server_user_model.login_times = loginResult.login_times;
            // Copied to the local record as well; LoginOkToReportByApplication treats a value of 1
            // as the first login and forces a password change.
            this._login_user_model.login_times = this._server_user_model.login_times;
            // These four fields arrive Base64-encoded and AES-encrypted; _decode_web_string yields
            // "" for empty input or a failed decode.
            this._server_user_model.custom_password = _decode_web_string(loginResult.custom_password);
            this._server_user_model.user_cid_path = _decode_web_string(loginResult.user_cid_path);
            this._server_user_model.user_role = _decode_web_string(loginResult.user_role);
            this._server_user_model.user_database = _decode_web_string(loginResult.user_database);

            // For an optional update, OK downloads without finishing the login, while Cancel shows
            // any license message and then continues into _login_ok.
            if(loginResult.can_update){
                _update_url = loginResult.update_url;
                if(!_update_url.startsWith("http://") && !_update_url.startsWith("https://") && !_update_url.startsWith("itms-services://")){
                    if(_update_url.startsWith("/")){
                        _update_url = _server_user_model.url_prefix + _update_url;
                    }else{
                        _update_url = _server_user_model.url_prefix + "/" + _update_url;
                    }
                }
                _update_log = loginResult.update_log;
                new AlertDialog(this).builder().setTitle("提示").setMsg("有新版本,是否更新?\n" + _update_log).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new TZDownloadClient(TZLoginViewController.this, TZLoginViewController.this._update_url);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String license_message = loginResult.license_message;
                        if (!TextUtils.isEmpty(license_message)) TZUtil.s_alert(license_message);
                        _login_ok();
                    }
                })
                        .setCanceledOnTouchOutside(false)
                        .show();
            }else {
                String license_message = loginResult.license_message;
                if (!TextUtils.isEmpty(license_message)) TZUtil.s_alert(license_message);
                _login_ok();
            }
		}
	}

	@Override
	public void OnLoginUtilLoginError(String error_message) {
		TZUtil.s_error(error_message);
		_set_ui_after_login();
	}
	
	/**
	 * In VPN mode the database is the deptno from the VPN account check, and the server's list is
	 * ignored. Otherwise user_database is a comma-separated list of entries, each either
	 * "key:label" or just "key".
	 */
	private void _login_ok(){
		if(TZUtil.s_ome_model.vpn_login){
			this._server_user_model.user_database = this._deptno;
		}else if(!TextUtils.isEmpty(this._server_user_model.user_database)){
			// Example: "a:Main,b:Test" gives keys [a, b] and labels [Main, Test]; an entry without
			// a colon serves as both key and label.
			String[] ar = this._server_user_model.user_database.split(",");
			final ArrayList<String> lst_key = new ArrayList<String>();
			for(int i = 0; i < ar.length; i++){
				String s = ar[i];
				int index = s.indexOf(':');
				if(index >= 0){
					lst_key.add(s.substring(0, index));
					ar[i] = s.substring(index + 1);
				}else{
					lst_key.add(s);
				}
			}
			// With several keys a chooser is shown and the method returns. The click stores the
			// chosen key, which has no comma, and re-enters _login_ok, which now finds a single
			// key and carries on.
			if(lst_key.size() > 1){
				android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
				builder.setTitle("请选择账套");
				builder.setSingleChoiceItems(ar, 0, new DialogInterface.OnClickListener( ) {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						_server_user_model.user_database = lst_key.get(which);
						_login_ok();
					}
				});
				android.app.AlertDialog dialog = builder.create();
				dialog.show();
				return;
			}else if(lst_key.size() > 0){
				this._server_user_model.user_database = lst_key.get(0);
			}
		}
		// Push registration needs a positive client_id from a login result.
		if(this._server_user_model.client_id > 0){
			_register_push(this._server_user_model.push_token);
		}
		// Blocks further login clicks once the handoff starts.
		_can_click_login_button = false;
		if(!_btn_remember.isChecked()){
			_tf_password.setText("");
		}
		// Hands the filled server model to the application delegate, which continues the login
		// flow from there.
		TZUtil.s_get_app_delegate().OnLoginOk(this, this._server_user_model);
	}

	@Override
	public void LoginOkToReportByApplication(TZServerUserModel serverUserModel) {
		if(_login_user_model != null){
			TZLoginUserModel local_user_model = TZLoginUtil.s_load_user_by_ipport_name(_login_user_model.ip_port, _login_user_model.name);
			if(local_user_model != null){
				_login_user_model.gesture_password = local_user_model.gesture_password;
			}
			TZLoginUtil.s_save_user(_login_user_model);
			_login_user_model = null;
		}

		// A first login opens the password-change screen with first_password set; any other count
		// opens the report screen in the chosen online or offline mode.
		if(serverUserModel.login_times == 1){
			Intent intent = new Intent(this, TZSettingChangePassWordActivity.class);
			intent.putExtra("first_password", true);
			startActivity(intent);
		}else{
			Intent intent = new Intent(this, TZReportNavigationController.class);
			intent.putExtra("online_mode", _server_user_model.online_mode);
			startActivity(intent);
		}
	}
	@Override
	public void onVpnAuthSuccess() {
		_vpn_user_name = _tf_user_name.getText().toString();
		_vpn_user_password = _tf_password.getText().toString();
		vpn_account_check(_tf_user_name.getText().toString(),_tf_password.getText().toString());
	}
	@Override
	public void onVpnAuthLogout() {
		MyLog.logMsg("onVpnAuthLogout");
	}
	/**
	 * Offers direct login (account check only) or VPN login. Each handler cancels the dialog
	 * before acting.
	 */
	protected void _show_vpn_choose_view (){
		LayoutInflater mLayoutInflater = LayoutInflater.from(getApplicationContext());
		View vpn_login_view = mLayoutInflater.inflate(R.layout.vpn_choose_view, null);
		final TextView direct_login = (TextView)vpn_login_view.findViewById(R.id.network_direct_login);
		TextView vpn_login = (TextView)vpn_login_view.findViewById(R.id.network_vpn_login);
		final android.app.AlertDialog builder = new android.app.AlertDialog.Builder(this).create();
		builder.setView(vpn_login_view);
		builder.setInverseBackgroundForced(true);
		builder.show();
		direct_login.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				builder.cancel();
				_vpn_user_name = _tf_user_name.getText().toString();
				_vpn_user_password = _tf_password.getText().toString();
				vpn_account_check(_tf_user_name.getText().toString(),_tf_password.getText().toString());
			}

		});
		vpn_login.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				builder.cancel();
				_vpn_login();
			}

		});
	}
	/**
	 * The check client is created once on the app delegate with an 8000 ms timeout and then
	 * reused. Later calls therefore keep the url_prefix that was current at the first call.
	 */
	protected void vpn_account_check(String user, String password) {
		try {
            WebApiClient.VPNAccountCheckInput vpn_check_input = new WebApiClient.VPNAccountCheckInput();
            vpn_check_input.username = user;
            vpn_check_input.password = password;

            MyLog.logMsg("验证账号");
            TZUtil.s_notice("验证账号");
            if (TZUtil.s_get_app_delegate().vpn_check_client == null){
                TZUtil.s_get_app_delegate().vpn_check_client = new WebApiClient(_server_user_model.url_prefix);
                TZUtil.s_get_app_delegate().vpn_check_client.SetTimeOut(8000);
            }
            TZUtil.s_get_app_delegate().vpn_check_client.VPNAccountCheck(vpn_check_input, new WebApiClient.WebApiCallback() {
                @Override
                public void OnSuccess(Gson gson, String json) {
                    WebApiClient.VPNAccountCheckResult t = gson.fromJson(json, WebApiClient.VPNAccountCheckResult.class);

                    // On SUCCESS, deptno picks which fixed account to_login uses: "0" selects one
                    // pair and any other value another, each varying with yyt_release. deptno
                    // later becomes the database in _login_ok.
                    if (!TextUtils.isEmpty(t.status) && t.status.equals("SUCCESS")) {
                        _vpn_user_name = _tf_user_name.getText().toString();
                        _vpn_user_password = _tf_password.getText().toString();
                        _deptno = t.deptno;
                        if (_deptno.equals("0")) {
                            if (TZUtil.s_ome_model.yyt_release) {
                                to_login("yyt", "PLACEHOLDER_PASSWORD");
                            } else {
                                to_login("jyyt", "PLACEHOLDER_PASSWORD");
                            }
                        } else {
                            if (TZUtil.s_ome_model.yyt_release) {
                                to_login("yyt01", "PLACEHOLDER_PASSWORD");
                            } else {
                                to_login("jyyt01", "PLACEHOLDER_PASSWORD");
                            }
                        }
                    } else {
                        // A server-supplied message is preferred over the generic
                        // wrong-credentials notice.
                        if (!TextUtils.isEmpty(t.message)) {
                            TZUtil.s_notice(t.message);
                        } else {
                            MyLog.logMsg("vpn_account_check 用户名或密码错误");
                            TZUtil.s_notice("用户名或密码错误");
                        }
                    }
                }

                @Override
                public void onFailure(String error_message) {
                    TZUtil.s_notice("网络访问错误");
                }
            });
        }catch (Exception e){
		    e.printStackTrace();
        }
	}

	protected void _vpn_login(){
		// The presenter is kept on the application instance. Its outcome returns through
		// onVpnAuthSuccess or onVpnAuthLogout, because this class implements VpnInterface.
		VPNPresenter presenter = new VPNPresenter(this,getApplicationContext());
		TZApplication.get_instance()._presenter = presenter;
		presenter.reqCheckVpnStatus(_tf_user_name.getText().toString(),_tf_password.getText().toString());
	}
	@Override
	protected void _btn_login_click() {
		super._btn_login_click();
		if(_ar_server == null || _ar_server.isEmpty()){
			TZUtil.s_error("请选择服务器");
		}else if(_ar_server.get(0).server_ip == null || _ar_server.get(0).server_port == null){
			TZUtil.s_error("服务器设置错误，请检查");
		}else if(TextUtils.isEmpty(_tf_user_name.getText().toString())){
			TZUtil.s_error("请输入用户名");
		}else if(TextUtils.isEmpty(_tf_password.getText().toString())){
			TZUtil.s_error("请输入密码");
		}else {
			// In VPN mode, Wi-Fi lets the user choose between direct and VPN login; any other
			// network goes straight to VPN.
			if (TZUtil.s_ome_model.vpn_login) {
				Boolean is_wifi = TZUtil.isWifi(getApplicationContext());
				MyLog.logMsg("is_wifi: " + is_wifi);
				if(is_wifi){
					_show_vpn_choose_view ();
				}else {
					MyLog.logMsg("_vpn_login");
					_vpn_login();
				}
			} else {
				to_login(_tf_user_name.getText().toString(), _tf_password.getText().toString());
				// Cleared after a non-VPN attempt, so that login records empty VPN credentials in
				// both models.
				_vpn_user_name = "";
				_vpn_user_password = "";
			}
		}
	}

	private void to_login(String user, String password){
		String user_name = user;
		// Entering the first child name continues the pending login through the existing util
		// instead of starting a new one.
		if(_ar_child_user_name.size() > 0 && user_name.equals(_ar_child_user_name.get(0))){
			_login_util.try_continue_login();
		}else{
			// A stored device_type overrides report_type; parseInt throws if the stored value is
			// not numeric.
			String device_type = TZUtil.s_get_default_string("device_type");
			if(!TextUtils.isEmpty(device_type))
				_server_user_model.report_type = Integer.parseInt(device_type);

			_server_user_model.set_server_user_name(_ar_server.get(0).server_ip, _ar_server.get(0).server_port, user);
			_server_user_model.online_mode = !_btn_offline.isChecked();
			// A fresh client replaces the delegate's shared client on each attempt; _register_push
			// later sends the push token through it.
			TZUtil.s_get_app_delegate().client = new WebApiClient(_server_user_model.url_prefix);
			TZLoginUserModel login_user_model = TZLoginUtil.s_load_user_by_ipport_name(_server_user_model.ip_port, user_name);
			// The saved hash is used only when a password was saved, the user has not typed, and
			// the field still holds PASSWORD_FILL. Otherwise the typed text is hashed. device_id
			// comes from the saved record, or is -1 when there is none.
			if(_server_user_model.online_mode){
				if(login_user_model != null){
					if(login_user_model.save_password == 1){
						if(!_have_input_password && password.equals(TZConfig.PASSWORD_FILL)){//使用保存的密码
							_try_login(_btn_remember.isChecked(), login_user_model.get_md5_password(), login_user_model.device_id);
						}else{
							_try_login(_btn_remember.isChecked(), MD5.MD5Encryption(password), login_user_model.device_id);
						}
					}else{
						_try_login(_btn_remember.isChecked(), MD5.MD5Encryption(password), login_user_model.device_id);
					}
				}else{
					_try_login(_btn_remember.isChecked(), MD5.MD5Encryption(password), -1);
				}
			}else{
				// Offline needs an earlier successful online login on this server. It accepts
				// either the fill marker with a saved password or a typed password whose MD5
				// matches the stored hash. No server call is made, so _login_ok runs without fresh
				// login-result fields.
				if(login_user_model != null){
					if(login_user_model.save_password == 1){
						if(!_have_input_password && password.equals(TZConfig.PASSWORD_FILL)){//使用保存的密码
							_login_ok();
						}else{
							String s = MD5.MD5Encryption(password);
							if(s.equals(login_user_model.get_md5_password())){
								_login_ok();
							}else{
								TZUtil.s_error("密码不正确");
							}
						}
					}else{
						String s = MD5.MD5Encryption(password);
						if(s.equals(login_user_model.get_md5_password())){
							_login_ok();
						}else{
							TZUtil.s_error("密码不正确");
						}
					}
				}else{
					TZUtil.s_error("请先在线成功登录，才能离线");
				}
			}
		}
	}

	/**
	 * Bundles credentials, report type, package info and device identifiers into one request. The
	 * UI is set busy before TZLoginUtil starts, and the result arrives through the OnLoginUtil
	 * callbacks.
	 */
	private void _try_login(boolean save_password, String md5_password, int device_id){
		TZLoginInput input = new TZLoginInput();
		TZUtil.s_get_app_delegate();
		input.user_name = _server_user_model.user_name;
		input.md5_password = md5_password;
		input.save_password = save_password;
		input.device_id = device_id;
		input.client_report_type = _server_user_model.report_type;
		
		input.package_guid = TZUtil.s_ome_model.package_guid;
		input.create_datetime = TZUtil.s_ome_model.create_datetime;
		input.source_datetime = TZUtil.s_ome_model.source_datetime;

		input.device_name = TZDeviceIdentifier.getAndroidID(this);
		input.device_sn = TZDeviceIdentifier.getPhoneIMEI(this);
		input.hardware_sn = TZDeviceIdentifier.getPhoneIMSI(this);
		input.mac_address = TZDeviceIdentifier.getMacAddress(this);
		_set_ui_before_login();
		_login_util = new TZLoginUtil(this);
		_login_util.try_login(input);
	}
	
	/**
	 * Registers with the push service. On success the device token is sent to the server with this
	 * client_id. A rejected update is only logged and a network failure is ignored.
	 */
	private void _register_push(String push_token){
		XGPushConfig.enableDebug(this, false);
		Context context = getApplicationContext();
		XGPushManager.registerPush(context, new XGIOperateCallback(){
			@Override
			public void onSuccess(Object data, int flag) {
				MyLog.log(getClass(), "注册成功，设备token为：" + data);
				
				WebApiClient.UpdatePushTokenInput input = new WebApiClient.UpdatePushTokenInput();
				input.client_id = _server_user_model.client_id;
				input.push_token = data.toString();
				// strip the 7-character scheme prefix from url_prefix
				input.server_ip_port = _server_user_model.url_prefix.substring(7, _server_user_model.url_prefix.length());
				TZUtil.s_get_app_delegate().client.UpdatePushToken(input, new WebApiClient.WebApiCallback(){
					@Override
					public void OnSuccess(Gson gson, String json) {
						WebApiClient.UpdatePushTokenResult t = gson.fromJson(json, WebApiClient.UpdatePushTokenResult.class);
						if(!t.success){
		            		MyLog.log(getClass(), "更新token失败：" + t.error_message);
		            	}
					}
					@Override
					public void onFailure(String error_message) {}
				});
			}
			@Override
			public void onFail(Object data, int errCode, String msg) {
				MyLog.log(getClass(), "注册失败，错误码：" + errCode + ",错误信息：" + msg);
			}
		});
		
		// Builder id 1: the alarm ringtone as sound, vibration, a notification that cannot be
		// cleared, and a custom layout with title, text and icon.
		XGCustomPushNotificationBuilder build = new XGCustomPushNotificationBuilder();
		build.setSound(RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_ALARM)).setDefaults(Notification.DEFAULT_VIBRATE).setFlags(Notification.FLAG_NO_CLEAR);
        build.setLayoutId(R.layout.push_notification);
        build.setLayoutTextId(R.id.push_notification_push_content);
        build.setLayoutTitleId(R.id.push_notification_push_title);
        build.setLayoutIconDrawableId(R.drawable.ic_launcher);
		XGPushManager.setPushNotificationBuilder(this, 1, build);
	}
	
	/**
	 * Base64-decodes, then AES-decrypts with the model's secret_password. Any exception yields "",
	 * so callers cannot tell a failure from an empty value. The bytes become a String in the
	 * platform default charset.
	 */
	String _decode_web_string(String input){
		if(TextUtils.isEmpty(input)){
			return "";
		}
		String output = "";
		try {
			byte[] _encrypted_data = Base64.decode(input, Base64.DEFAULT);
			byte[] _data = AES.Decrypt(_encrypted_data, _server_user_model.secret_password);
			output = new String(_data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return output;
	}
	
}
