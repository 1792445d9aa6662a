/*
 * Collects free-text feedback. The commit button and the keyboard's Done or Next action both call
 * feedback_content. That method rejects empty text, sends AddFeedback with the user's name and web
 * password, clears the field, and reports the server result when it arrives.
 */
package com.tz.fragment.setting;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tz.BaseActivity;
import com.tz.R;
import com.tz.model.TZServerUserModel;
import com.tz.util.TZJSONObject;
import com.tz.util.TZUtil;
import com.tz.util.WebApiClient;

public class TZSettingFeedbackActivity extends BaseActivity implements View.OnClickListener {

	private TextView   _title;
	private Button     _commit;
	private EditText   _feedvback_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TZUtil.s_judge_is_landscape(this);
		this.setContentView(R.layout.setting_feedback_panel);

		_title = (TextView) findViewById(R.id.panel_title_back_textview_panel_categoryname);
		ImageView back = (ImageView) findViewById(R.id.panel_title_back_imageview_panel_back);
		_commit = (Button) findViewById(R.id.setting_feedback_panel_button_feedback_commit);
		_feedvback_content = (EditText) findViewById(R.id.setting_feedback_panel_editText_feedback);
		// Places the cursor after any text already in the field.
		_feedvback_content.setSelection(_feedvback_content.length());
		_title.setText("意见反馈");
		_commit.setOnClickListener(this);
		back.setOnClickListener(this);

		_feedvback_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Returning true consumes Done and Next after hiding the keyboard and sending;
				// other actions fall through to default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					feedback_content();
					return true;
				} else {
					return false;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.panel_title_back_imageview_panel_back:
			finish();
			break;

		case R.id.setting_feedback_panel_button_feedback_commit:
			feedback_content();
			break;

		default:
			break;
		}
	}

	private void feedback_content() {
		String content = _feedvback_content.getText().toString();

		// Only a zero-length text is rejected; text made only of whitespace is still sent.
		if (TextUtils.isEmpty(content)) {
			TZUtil.s_error("意见反馈不能为空");
		} else {
			TZServerUserModel server_user_model = TZUtil.s_get_server_user_model();
			WebApiClient.AddFeedbackInput input = new WebApiClient.AddFeedbackInput();
			input.user_name = server_user_model.user_name;
			input.password = server_user_model.web_password;
			input.content = content;

			TZUtil.s_get_app_delegate().client.AddFeedback(input, new WebApiClient.WebApiCallback() {

				@Override
				public void OnSuccess(Gson gson, String json) {

					TZJSONObject json_object = new TZJSONObject(json);
					// A session time-out is left to s_check_time_out. Otherwise both the success
					// message and a server error are shown through s_error.
					if (!TZUtil.s_check_time_out(json_object, TZSettingFeedbackActivity.this)) {
						WebApiClient.AddResult t = gson.fromJson(json, WebApiClient.AddResult.class);
						if (t.success) {
							TZUtil.s_error("提交成功!\r\n感谢您宝贵的意见");
						} else {
							TZUtil.s_error(t.error_message);
						}
					}
				}

				@Override
				public void onFailure(String error_message) {
					TZUtil.s_error(error_message);
				}
			});
			// The field is cleared as soon as the request is queued, before any reply, so the text
			// is gone even if sending fails.
			_feedvback_content.setText("");
		}
	}
}
