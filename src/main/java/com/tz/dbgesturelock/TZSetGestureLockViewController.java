/*
 * Sets a gesture for a saved account in two passes: the first drawing's MD5 hash is held in
 * _tempPwd and the second must produce the same hash. A confirmed hash that no saved user has is
 * attached to the last logged-in user. A hash that a saved user already has is accepted only if
 * that user is the current one with the same ip_port and name; otherwise the pending drawing is
 * cleared. The reset button also clears the pending drawing.
 */
package com.tz.dbgesturelock;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tz.R;
import com.tz.login.TZLoginUserModel;
import com.tz.login.TZLoginUtil;
import com.tz.model.TZServerUserModel;
import com.tz.util.MD5;
import com.tz.util.TZUtil;

public class TZSetGestureLockViewController extends TZGestureBaseActivity {

    private static final String TAG = TZSetGestureLockViewController.class.getSimpleName();
    private Context mContext;

    private TextView _lblMsg;
    private String _tempPwd;

    private TZGestureLockViewGroup mGesture;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesture_lock);

        this.setTitle("手势密码");
        mContext = this;

        ImageView back = (ImageView) findViewById(R.id.panel_title_back_imageview_panel_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                TZSetGestureLockViewController.this.finish();
            }
        });
        TextView reset_btn = (TextView) findViewById(R.id.gesture_reset_btn);
        reset_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Clearing _tempPwd makes the next drawing count as the first pass.
                _clear_gesture();
            }
        });
        initView();
    }

    private void _clear_gesture() {
        _tempPwd = null;
        _lblMsg.setText("");
    }

    private void initView() {
        _lblMsg = (TextView) findViewById(R.id.tv_prompt_lock);
        _lblMsg.setText("请绘制手势密码");

        mGesture = (TZGestureLockViewGroup) findViewById(R.id.gesture_lock_view_group_lock);
        mGesture.setOnGestureLockViewListener(mListener);

    }

    private TZGestureLockViewGroup.OnGestureLockViewListener mListener = new TZGestureLockViewGroup.OnGestureLockViewListener() {

        @Override
        public void GestureLockSuccess(boolean isSuccess, int gesture_cnt, String title, String gesture_pass) {
            if (isSuccess) {
                // A short pattern leaves _tempPwd unchanged, so the pass being drawn is not lost.
                if (gesture_cnt < 4) {
                    _lblMsg.setText("手势密码不能少于4个点");
                } else {
                    /**
                     * 密文密码
                     */
                    String tpassword = MD5.MD5Encryption(gesture_pass);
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
     * 处理绘制的手势密码
     *
     */

    public void _dispose_gesture_lock(String MD5pass)
    {
        // A null _tempPwd means this drawing is the first pass.
        if (_tempPwd==null) {
                _lblMsg.setText("请再次确认手势密码");
                _tempPwd = MD5pass;
        } else {
            if (_tempPwd.equals(MD5pass)) {
                _lblMsg.setText("手势密码设置成功");

                // Checks whether a saved account already has this gesture before assigning it.
                TZLoginUserModel user_model = TZLoginUtil.s_load_user_by_gesture_password(MD5pass);
                if (user_model == null) {

                    //手势密码与本地账号不匹配,只设置到当前登陆账号上

                    _lblMsg.setText("手势密码设置成功");

                    // The new gesture is attached to the last logged-in user.
                    TZLoginUserModel now_user_model = TZLoginUtil.s_load_last_login_user();
                    now_user_model.gesture_password = MD5pass;
                    TZLoginUtil.s_save_user(now_user_model);

                    finish();
                }else {
                    TZServerUserModel server_user_model = TZUtil.s_get_server_user_model();
                    // The hash is kept only if its owner is the current user on the same server,
                    // so one gesture never opens two accounts.
                    if (TextUtils.equals(user_model.ip_port, server_user_model.ip_port) && user_model.name.equals(server_user_model.user_name)) {
                        _lblMsg.setText("手势密码设置成功");

                        user_model.gesture_password = MD5pass;
                        TZLoginUtil.s_save_user(user_model);

                        finish();
                    } else {
                        // Both passes must be drawn again after a rejection.
                        _tempPwd = null;
                        _lblMsg.setText("该手势密码无效,请重新设置");
                    }
                }
            } else {
                // _tempPwd is kept, so the next drawing is again compared with the first.
                _lblMsg.setText("和第一次手势密码不匹配");
            }
        }
    }

}
