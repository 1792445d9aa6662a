package com.tz.dbgesturelock;

import com.tz.BaseActivity;

/**
 * Base of the gesture-lock screens (setting and logging in with a gesture password).
 */
public class TZGestureBaseActivity extends BaseActivity {
}
