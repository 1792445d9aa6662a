/*
 * Base login screen. It picks the pad or phone layout by orientation, binds the input views,
 * prefills the user name and password from the last saved login, and slides the form up while the
 * user types. The activity itself is the touch, focus and click listener; each handler switches on
 * the view id. Touches on the fields raise the form and touches on the background lower it, with
 * _is_rise keeping each direction from replaying. _btn_login_click only hides the keyboard here
 * and is protected so subclasses can extend it, with _set_ui_before_login and _set_ui_after_login
 * bracketing a request.
 */
package com.tz.login;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.percent.PercentRelativeLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.BaseActivity;
import com.tz.R;
import com.tz.model.TZServerUserModel;
import com.tz.util.Combox;
import com.tz.util.TZConfig;
import com.tz.util.TZUtil;
import com.tz.util.tool.progressbar.CircularProgressView;

import java.util.ArrayList;

public class TZLoginBaseViewController extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener {
    public EditText _tf_user_name;
    public EditText _tf_password;
    public Combox _combox_child_name;
    public ImageView _image_config_server;
    public Button _btn_login;
    public CheckBox _btn_remember;
    public CheckBox _btn_offline;
    public ImageView _login_logo_image;
    public CircularProgressView _login_loading;
    protected ImageView btn_delete_user;
    protected ImageView btn_delete_pwd;

    /**
     * report_type is set in onCreate: 2 for the pad layout, 1 for the phone layout. md5_password
     * is cleared whenever the password field is touched.
     */
    protected TZServerUserModel _server_user_model = new TZServerUserModel();
    /**
     * Cleared on resume and when the user-name field is touched; nothing in this class fills it.
     */
    protected ArrayList<String> _ar_child_user_name = new ArrayList<String>();

    /**
     * Pixel distance the form moves when raised. It stays 100 until the first global layout
     * replaces it.
     */
    protected int heightDifference = 100;
    protected PercentRelativeLayout _login_layout;             //登录界面
    protected LinearLayout _login_logo_ui;
    protected RelativeLayout _login_Layout_animation;
    /**
     * The checkbox listener that sets this is registered after initViews, so the prefill's
     * setChecked does not set it; only a later change does.
     */
    protected boolean _have_input_password = false;     //【保存密码】功能是否已经使用了
    /**
     * True while the form is in its raised position.
     */
    protected boolean _is_rise = false;
    protected boolean _is_pad = false;

    /**
     * Reset to true on resume; the 15-second timer in _set_ui_before_login re-enables the login
     * button only while this is true.
     */
    protected boolean _can_click_login_button = true;

    /*
    * 增加VPN登录
    */
    public String _vpn_user_name = "";
    public String _vpn_user_password = "";
    public String _deptno = "";
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent calls return the newest intent instead of the one that first
        // started the activity.
        setIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        double mInch = TZUtil.s_getDeviceSize(this);
        // Stored on the app delegate so other code can read the screen size.
        TZUtil.s_get_app_delegate().deviceSize = mInch;

        _is_pad = TZUtil.s_judge_is_landscape(TZLoginBaseViewController.this);
        if (_is_pad) {
            setContentView(R.layout.login_pad);
            _server_user_model.report_type = 2;
        } else {
            setContentView(R.layout.login);
            _server_user_model.report_type = 1;
        }

        // initViews must run first, because setOnclick dereferences the views it binds.
        initViews();
        setOnclick();
    }

    private void setOnclick() {
        _tf_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The keyboard's done key on the password field acts like a login button press.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    //点击回车时需要执行的动作
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    _btn_login_click();
                    handled = true;
                }
                return handled;
            }
        });

        _btn_remember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                _have_input_password = true;
            }
        });

        // The touch listener returns false, so the fields still get their normal cursor and
        // keyboard handling.
        _tf_user_name.setOnTouchListener(this);
        _tf_password.setOnTouchListener(this);
        _login_layout.setOnTouchListener(this);
        _tf_user_name.setOnFocusChangeListener(this);
        _tf_password.setOnFocusChangeListener(this);
        btn_delete_user.setOnClickListener(this);
        btn_delete_pwd.setOnClickListener(this);
        _btn_login.setOnClickListener(this);

        ViewTreeObserver vto = _login_layout.getViewTreeObserver();
        // Fires on every layout pass, so heightDifference follows the current root height. For
        // example, a 1920 px root gives (int)(1920 * 0.17) = 326.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                // r will be populated with the coordinates of your view that area still visible.

                _login_layout.getWindowVisibleDisplayFrame(r);
                int screenHeight = _login_layout.getRootView().getHeight();

                heightDifference = (int)(screenHeight * 0.17);

            }
        });

    }

    private void initViews() {
        _login_logo_ui = (LinearLayout) findViewById(R.id.login_logo_ui);
        _login_Layout_animation = (RelativeLayout) findViewById(R.id.login_Layout_animation);
        _login_layout = (PercentRelativeLayout) findViewById(R.id.login_loginLayout);
        _tf_user_name = (EditText) findViewById(R.id.login_edit_user_name);
        _tf_password = (EditText) findViewById(R.id.login_edit_password);
        _combox_child_name = (Combox) findViewById(R.id.login_child_user_name);
        _image_config_server = (ImageView) findViewById(R.id.login_image_config_server);
        _btn_login = (Button) findViewById(R.id.login_btn_login);
        _btn_remember = (CheckBox) findViewById(R.id.login_checkbox_save_password);
        _btn_offline = (CheckBox) findViewById(R.id.login_checkbox_offLine);
        _login_logo_image = (ImageView) findViewById(R.id.login_logo_image);
        _login_loading = (CircularProgressView) findViewById(R.id.login_loading);
        btn_delete_user = (ImageView) findViewById(R.id.login_btn_user_name_delete);
        btn_delete_pwd = (ImageView) findViewById(R.id.login_btn_pwd_delete);

        // When a password was saved, in VPN mode the saved VPN name and password are shown.
        // Otherwise the name is shown with the TZConfig.PASSWORD_FILL placeholder in place of a
        // real password. Without a saved password, only the name is filled.
        TZLoginUserModel login_user_model = TZLoginUtil.s_load_last_login_user();
        if (login_user_model != null) {
            if (login_user_model.save_password == 1) {
                if(TZUtil.s_ome_model.vpn_login) {
                    try {
                        if (!TextUtils.isEmpty(login_user_model.vpn_user_name)) {
                            _tf_user_name.setText(login_user_model.vpn_user_name);
                            _tf_password.setText(login_user_model.vpn_user_password);
                        } else {
                            _tf_user_name.setText("");
                            // With no saved VPN name, the name field is cleared but the
                            // placeholder still fills the password field.
                            _tf_password.setText(TZConfig.PASSWORD_FILL);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else {
                    _tf_user_name.setText(login_user_model.name);
                    _tf_password.setText(TZConfig.PASSWORD_FILL);
                }
                // Always checks the box, since this branch only runs when save_password is 1.
                _btn_remember.setChecked(login_user_model.save_password == 1);
            } else {
                if(TZUtil.s_ome_model.vpn_login) {
                    _tf_user_name.setText(login_user_model.vpn_user_name);
                }else{
                    _tf_user_name.setText(login_user_model.name);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Allows the pending 15-second timer to re-enable login again, and hides any spinner left
        // from a previous attempt.
        _can_click_login_button = true;
        _ar_child_user_name.clear();
        _login_loading.setVisibility(View.GONE);
    }

    protected void _btn_login_click() {
        InputMethodManager imm = (InputMethodManager) getSystemService (Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(_tf_password.getWindowToken(), 0);
        edit_anim(false);
    }

    //按钮的点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn_login: {
                //点击登陆按钮
                _btn_login_click();
            }
            break;
            case R.id.login_btn_user_name_delete: {
                _tf_user_name.setText("");
            }
            break;
            case R.id.login_btn_pwd_delete: {
                _tf_password.setText("");
            }
            break;

        }
    }

    //控件的焦点
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.login_edit_user_name: {


                // The delete button shows only for a focused, non-empty field, and this is
                // re-evaluated only on focus changes, not while typing.
                if (_tf_user_name.getText().length() > 0 && hasFocus) {
                    // 设置需要显示的控件

                    btn_delete_user.setVisibility(View.VISIBLE);

                } else {
                    // 设置需要隐藏的控件

                    btn_delete_user.setVisibility(View.GONE);
                }
            }
            break;
            case R.id.login_edit_password: {

                if (_tf_password.getText().length() > 0 && hasFocus) {

                    btn_delete_pwd.setVisibility(View.VISIBLE);
                } else {
                    btn_delete_pwd.setVisibility(View.GONE);
                }
            }
            break;

        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.login_edit_user_name: {
                _ar_child_user_name.clear();
                edit_anim(true);
            }
            break;
            case R.id.login_edit_password: {
                // Touching the password field drops the model's stored hash, so an edit never
                // reuses a saved password.
                _tf_password_down();
                edit_anim(true);
            }
            break;
            case R.id.login_loginLayout: {
                _login_layout.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService (Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(_tf_password.getWindowToken(), 0);
                edit_anim(false);
            }
            break;


        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // exit() is called after the default back handling has run.
        exit();
    }

    protected void edit_anim(boolean is_rise) {
        if (is_rise) {
            if (!_is_rise) {
                _is_rise = true;
                // Raising moves the logo block down and the form block up by the same
                // heightDifference, while the logo image fades out, all over 300 ms.
                ObjectAnimator move_login_logo_ui = ObjectAnimator.ofFloat(_login_logo_ui, "translationY", 0.0f, heightDifference);    //沿Y轴下移
                ObjectAnimator move_login_Layout_animation = ObjectAnimator.ofFloat(_login_Layout_animation, "translationY", 0.0f, -heightDifference);    //沿Y轴上移
                ObjectAnimator alpha = ObjectAnimator.ofFloat(_login_logo_image, "alpha", 1.0f, 0.0f);                    //淡化


                AnimatorSet animSet = new AnimatorSet();
                animSet.play(move_login_Layout_animation).with(move_login_logo_ui).with(alpha);
                animSet.setDuration(300);
                animSet.start();
            }
        } else {
            if (_is_rise) {
                _is_rise = false;

                // The single-value ofFloat animates from the current translation back to 0, so
                // lowering works even if the raise is still mid-way.
                ObjectAnimator move_login_Layout_animation = ObjectAnimator.ofFloat(_login_Layout_animation, "translationY", 0.0f);                                 //恢复数据
                ObjectAnimator move_login_logo_ui = ObjectAnimator.ofFloat(_login_logo_ui, "translationY", 0.0f);                                                   //恢复数据
                ObjectAnimator alpha = ObjectAnimator.ofFloat(_login_logo_image, "alpha", 0.0f, 1.0f);                                //恢复数据

                AnimatorSet animSet = new AnimatorSet();
                animSet.play(move_login_Layout_animation).with(move_login_logo_ui).with(alpha);
                animSet.setDuration(300);
                animSet.start();
            }
        }
    }

    /**
     * Disables login and shows the spinner. If nothing calls _set_ui_after_login, the timer
     * re-enables the button after 15000 ms unless _can_click_login_button has been cleared.
     */
    protected void _set_ui_before_login() {
        _btn_login.setEnabled(false);
        _login_loading.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (_can_click_login_button) {
                    _btn_login.setEnabled(true);
                }
            }
        }, 15000);
    }

    protected void _set_ui_after_login() {
        _btn_login.setEnabled(true);
        _login_loading.setVisibility(View.GONE);
    }

    protected void _tf_password_down() {
       _server_user_model.md5_password = "";
    }
}
