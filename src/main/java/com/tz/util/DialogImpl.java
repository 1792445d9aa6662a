package com.tz.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * The short notices of TZUtil.s_alert, s_error and s_notice.
 */
public class DialogImpl {

    public void showShortToashCenter(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
