/*
 * Callback that is notified with the clicked month item's view and its date.
 */
package com.tz.calendarview.listener;

import android.view.View;

import com.tz.calendarview.DateBean;

public interface OnMonthItemClickListener {

    void onMonthItemClick(View v, DateBean date);
}
