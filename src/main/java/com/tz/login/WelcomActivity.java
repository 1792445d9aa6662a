/*
 * Splash screen that shows a welcome image chosen by orientation, initializes the database and
 * requests any missing permissions. Once the permissions are present, it waits 1.5 seconds, then
 * opens the gesture lock screen if the last logged-in user has a gesture password, or the login
 * screen otherwise. onDestroy cancels the pending task and recycles the bitmap.
 */
package com.tz.login;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.tz.R;
import com.tz.dbgesturelock.TZLoginGestureLockViewController;
import com.tz.util.PermissionsChecker;
import com.tz.util.TZUtil;

public class WelcomActivity extends Activity {

    protected static final String TAG = "WelcomeActivity";

    /**
     * Checked in onCreate; if any one is missing, the whole set is requested together.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Compared in onRequestPermissionsResult to recognise this request.
     */
    private static final int PERMISSION_REQUEST_CODE = 100; // 权限请求码

    private ImageView mImageView;
    private TZLoginUserModel _login_user_model;
    /**
     * Kept so onDestroy can remove the task from the view's message queue.
     */
    private Runnable mStartLoginTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        //初始化界面
        mImageView = (ImageView) findViewById(R.id.activity_welcome_iv_welcome);
        Bitmap bm;
        if (TZUtil.s_judge_is_landscape(this)) {
            bm = BitmapFactory.decodeResource(getResources(), R.drawable.welcome_pad);
        } else {
            bm = BitmapFactory.decodeResource(getResources(), R.drawable.welcome);
        }
        BitmapDrawable bd = new BitmapDrawable(getResources(), bm);
        mImageView.setImageDrawable(bd);

        // Runs before the permission check, so the database is initialized on every launch
        // whatever the permission state.
        TZUtil.s_get_app_delegate()._init_db();
        
        //判断权限管理
        PermissionsChecker mChecker = new PermissionsChecker(this);
        // Login starts directly only when nothing is missing; otherwise it waits for the
        // permission callback.
        if (mChecker.lacksPermissions(PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_REQUEST_CODE);
        } else {
            startLogin();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the task stops it from opening another screen after this activity is destroyed.
        mImageView.removeCallbacks(mStartLoginTask);
        BitmapDrawable bd = (BitmapDrawable) mImageView.getDrawable();
        mImageView.setImageDrawable(null);
        bd.setCallback(null);
        // The bitmap is recycled only after the drawable has been detached from the view.
        bd.getBitmap().recycle();
    }

    /**
     * 系统对权限申请的回调
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Any denial, or a different request code, shows a toast and stays on this screen;
        // permissions are not requested again.
        if (requestCode == PERMISSION_REQUEST_CODE && hasAllPermissionsGranted(grantResults)) {
            startLogin();
        } else {
            Toast.makeText(this, "请允许所有需要的权限", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 判断是否所有授权都同意
     * @param grantResults
     * @return true:全同意，允许使用
     *         false:至少一个没同意
     */
    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        // An empty grantResults array counts as all permissions granted.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 进行登录业务
     */
    private void startLogin() {
        // The task runs 1500 ms later on the image view's queue. Every branch finishes this
        // activity, so back does not return to the splash screen.
        mImageView.postDelayed(mStartLoginTask = new Runnable() {
            @Override
            public void run() {
                _login_user_model = TZLoginUtil.s_load_last_login_user();
                if (_login_user_model != null) {
                    String gesture_password = _login_user_model.gesture_password;
                    // A gesture password counts only when it is non-empty and not equal to
                    // GESTURE_CLEAR.
                    if (!TextUtils.isEmpty(gesture_password) && !gesture_password.equals(TZLoginUserModel.GESTURE_CLEAR)) {
                        Intent intent = new Intent(WelcomActivity.this, TZLoginGestureLockViewController.class);
                        startActivity(intent);
                        WelcomActivity.this.finish();
                    } else {
                        Intent intent = new Intent(WelcomActivity.this, TZLoginViewController.class);
                        startActivity(intent);
                        WelcomActivity.this.finish();
                    }
                } else {
                    Intent intent = new Intent(WelcomActivity.this, TZLoginViewController.class);
                    startActivity(intent);
                    WelcomActivity.this.finish();
                }
            }
        }, 1500);
    }
}
