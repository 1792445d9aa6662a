/*
 * Lets the signed-in user set a new password. A tap on the confirm button validates both fields,
 * hashes the new password through MD5, and sends ChangePassword with the stored web password as
 * the current credential. _on_change_password handles the reply: on success it stores the hash and
 * the returned server key on the shared user model and closes the screen.
 */
package com.tz.fragment.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tz.BaseActivity;
import com.tz.R;
import com.tz.model.TZServerUserModel;
import com.tz.util.MD5;
import com.tz.util.TZJSONObject;
import com.tz.util.TZUtil;
import com.tz.util.WebApiClient;

public class TZSettingChangePassWordActivity extends BaseActivity implements View.OnClickListener {

	private TextView               _title;
	private EditText               _tv_affirm_password;
	private EditText               _tv_password;
	private ImageView              _back;
	private Button                 _ensure;
	private String                 _md5_password;
	private TZServerUserModel      _server_user_model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TZUtil.s_judge_is_landscape(this);
		this.setContentView(R.layout.setting_change_password_layout);
		_back = (ImageView) findViewById(R.id.setting_change_password_layout_imageView_back);
		_ensure = (Button) findViewById(R.id.setting_change_password_layout_btn_ensure);
		_title = (TextView) findViewById(R.id.setting_change_password_layout_tv_reset_password);
		Intent intent = getIntent();
		// The "first_password" extra only changes the title; the flow is the same either way.
		Boolean first_password = intent.getBooleanExtra("first_password", false);
		if (first_password) {
			_title.setText("修改初始密码");
		}
		_tv_password = (EditText) findViewById(R.id.setting_change_password_layout_et_set_new_password);
		_tv_affirm_password = (EditText) findViewById(R.id.setting_change_password_layout_et_set_affirm_password);
		_ensure.setOnClickListener(this);
		_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_change_password_layout_btn_ensure:
			final String _new_password = _tv_password.getText().toString();
			final String _affirm_new_password = _tv_affirm_password.getText().toString();
			// The password is hashed before validation; _md5_password keeps the value from the
			// latest tap so _on_change_password can store it.
			_md5_password = MD5.MD5Encryption(_new_password);
			// Checks run in order: at least 6 characters, then a match with the confirmation, then
			// no space. The first check that fails shows its message and breaks out before any
			// request. For example, a matching "abc 12" passes the length check and fails on the
			// space.
			if (_new_password.length() < 6) {
				TZUtil.s_error("不能小于6位");
				break;
			}

			if (!_new_password.equals(_affirm_new_password)) {
				TZUtil.s_error("俩次填写的密码不一致");
				break;
			}
			if (_new_password.contains(" ")) {
				TZUtil.s_error("密码不能含有特殊符号");
				break;
			}

			// Kept in a field so the reply updates the same model object that supplied the
			// credentials.
			_server_user_model = TZUtil.s_get_server_user_model();

			WebApiClient.ChangePasswordInput input = new WebApiClient.ChangePasswordInput();
			input.user_name = _server_user_model.user_name;
			input.password = _server_user_model.web_password;
			input.new_password = _md5_password;
			TZUtil.s_get_app_delegate().client.ChangePassword(input, new WebApiClient.WebApiCallback() {

				@Override
				public void OnSuccess(Gson gson, String json) {
					WebApiClient.ChangePasswordResult t = gson.fromJson(json, WebApiClient.ChangePasswordResult.class);
					_on_change_password(t, json);
				}

				@Override
				public void onFailure(String error_message) {
					TZUtil.s_error(error_message);
				}
			});

			break;
		case R.id.setting_change_password_layout_imageView_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void _on_change_password(WebApiClient.ChangePasswordResult t, String json) {

		if (!t.success) {
			// On failure, a session time-out is left to s_check_time_out; only otherwise is the
			// server's error message shown.
			TZJSONObject json_object = new TZJSONObject(json);
			boolean need_read = TZUtil.s_check_time_out(json_object, this);
			if (!need_read) {
				TZUtil.s_error(t.error_message);
			}
		} else {
			// The stored credential becomes the hash that was sent, and set_server_key records the
			// key returned with the reply.
			_server_user_model.md5_password = _md5_password; // 保存 md5 加密了的密码
			_server_user_model.set_server_key(t.server_key); // 保存服务器 key
			TZUtil.s_notice("修改密码成功");
			finish();
		}
	}
}
