/*
 * Callback contract that fills a calendar item view for a date and returns the TextViews it holds.
 */
package com.tz.calendarview.listener;

import android.view.View;
import android.widget.TextView;

import com.tz.calendarview.DateBean;

public interface CalendarViewAdapter {

    TextView[] convertView(View item, DateBean date);

}
