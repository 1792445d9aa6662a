// Stand-in for the XG push SDK's manager. There is no push service: registerPush answers, on the
// main thread, with this installation's token (a UUID kept in SharedPreferences); the notification
// builders are kept by id.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class XGPushManager {
	public static final Map<Integer, XGPushNotificationBuilder> builders = new HashMap<Integer, XGPushNotificationBuilder>();

	public static void registerPush(Context context, final XGIOperateCallback callback) {
		SharedPreferences sp = context.getSharedPreferences("xg_push", Context.MODE_PRIVATE);
		String token = sp.getString("token", null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("token", token).apply();
		}
		final String t = token;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(t, 0);
			}
		});
	}

	public static void setPushNotificationBuilder(Context context, int id, XGPushNotificationBuilder builder) {
		builders.put(id, builder);
	}
}
