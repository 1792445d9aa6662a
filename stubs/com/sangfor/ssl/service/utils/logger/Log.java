// Stand-in for the Sangfor SSL-VPN SDK's logger: writes to the Android log.
package com.sangfor.ssl.service.utils.logger;

import android.content.Context;

import java.io.FileNotFoundException;

public class Log {
	public static int LEVEL;

	public static void init(Context context) throws FileNotFoundException {
	}

	public static void info(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}

	public static void error(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
