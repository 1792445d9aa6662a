// Stand-in for the XG push SDK's configuration: keeps the debug flag it is given.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
	public static boolean debug;

	public static void enableDebug(Context context, boolean debug) {
		XGPushConfig.debug = debug;
	}
}
