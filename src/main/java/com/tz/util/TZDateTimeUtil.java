package com.tz.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date texts of the local DBs, the web JSON and the UI, all in GMT+8 like TZUtil. The DB form
 * "yyyy-MM-dd HH:mm:ss" sorts as text in time order (ORDER BY last_login_datetime).
 */
public class TZDateTimeUtil {

    private static SimpleDateFormat _formatter(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return format;
    }

    /**
     * Reads "yyyy-MM-dd HH:mm:ss" (a 'T' in place of the space is accepted); short or bad text
     * gives TZUtil.s_web_string_to_date's default.
     */
    public static Date s_string_to_datetime(String s) {
        return TZUtil.s_web_string_to_date(_formatter("yyyy-MM-dd HH:mm:ss"), s);
    }

    public static String s_datetime_to_string(Date d) {
        return _formatter("yyyy-MM-dd HH:mm:ss").format(d);
    }

    /**
     * The web sends "yyyy-MM-ddTHH:mm:ss".
     */
    public static Date s_json_string_to_datetime(String s) {
        return s_string_to_datetime(s);
    }

    public static String s_datetime_to_file_string(Date d) {
        return TZUtil.s_date_to_file_string(d);
    }

    public static String s_format_report_date_time(Date d) {
        return d == null ? "" : _formatter("yyyy-MM-dd HH:mm").format(d);
    }

    /**
     * month is 1-12.
     */
    public static String s_string_of_year_month_day(int year, int month, int day) {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }
}
