/*
 * Callback that receives a chosen month item's view, its date and a boolean flag named is_add.
 */
package com.tz.calendarview.listener;

import android.view.View;

import com.tz.calendarview.DateBean;

public interface OnMonthItemChooseListener {

    void onMonthItemChoose(View v, DateBean date, boolean is_add);

}
