// Stand-in for the XG push SDK's notification builder: keeps what it is given.
package com.tencent.android.tpush;

import android.net.Uri;

public class XGPushNotificationBuilder {
	public Uri sound;
	public int defaults;
	public int flags;

	public XGPushNotificationBuilder setSound(Uri sound) {
		this.sound = sound;
		return this;
	}

	public XGPushNotificationBuilder setDefaults(int defaults) {
		this.defaults = defaults;
		return this;
	}

	public XGPushNotificationBuilder setFlags(int flags) {
		this.flags = flags;
		return this;
	}
}
