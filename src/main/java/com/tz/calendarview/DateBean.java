package com.tz.calendarview;

/**
 * One day of the calendar: its solar date {year, month (1-12), day}.
 */
public class DateBean {

    private int[] _solar;

    public DateBean(int year, int month, int day) {
        _solar = new int[]{year, month, day};
    }

    public int[] getSolar() {
        return _solar;
    }
}
