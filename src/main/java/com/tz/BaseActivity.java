package com.tz;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base of the app's screens. Screens that register themselves as click listener override onClick.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
    }

    /**
     * Leaves the app: this screen and those below it in the task are finished.
     */
    protected void exit() {
        finishAffinity();
    }
}
