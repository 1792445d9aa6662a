// Stand-in for the XG push SDK's custom-layout notification builder: keeps the layout and view ids.
package com.tencent.android.tpush;

public class XGCustomPushNotificationBuilder extends XGPushNotificationBuilder {
	public int layoutId, layoutTextId, layoutTitleId, layoutIconDrawableId;

	public XGCustomPushNotificationBuilder setLayoutId(int id) {
		layoutId = id;
		return this;
	}

	public XGCustomPushNotificationBuilder setLayoutTextId(int id) {
		layoutTextId = id;
		return this;
	}

	public XGCustomPushNotificationBuilder setLayoutTitleId(int id) {
		layoutTitleId = id;
		return this;
	}

	public XGCustomPushNotificationBuilder setLayoutIconDrawableId(int id) {
		layoutIconDrawableId = id;
		return this;
	}
}
