/*
 * Callback run when the pager changes, receiving an int array named date.
 */
package com.tz.calendarview.listener;

public interface OnPagerChangeListener {

    void onPagerChanged(int[] date);
}
