package com.tz;

import android.util.Log;

import com.tz.util.TZDateTimeUtil;
import com.tz.util.TZFileUtil;

import java.util.Date;

/**
 * Keeps errors that were caught but should not be lost: each is appended to crash.log in the
 * app's store folder.
 */
public class CrashHandler {

    public void writeErro2sdcard(Throwable e, String extra) {
        String text = TZDateTimeUtil.s_datetime_to_string(new Date()) + " "
                + (extra != null ? extra + "\n" : "") + Log.getStackTraceString(e) + "\n";
        TZFileUtil.s_write_file_append(TZApplication.get_instance().get_store_folder(false) + "crash.log",
                text.getBytes());
    }
}
