// Stand-in for the XG push SDK's base receiver: turns the broadcasts the push service would send
// (ACTION_PUSH_MESSAGE for a text message, ACTION_FEEDBACK for a notification shown or clicked)
// into the callbacks below.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
	public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
	public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
	/** int extra of ACTION_FEEDBACK: FEEDBACK_SHOWED or FEEDBACK_CLICKED. */
	public static final String EXTRA_FEEDBACK_TYPE = "feedback_type";
	public static final int FEEDBACK_SHOWED = 1, FEEDBACK_CLICKED = 2;
	public static final String EXTRA_MSG_ID = "msg_id";                 // long
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_CONTENT = "content";
	public static final String EXTRA_CUSTOM_CONTENT = "custom_content"; // JSON text
	public static final String EXTRA_ACTIVITY = "activity";
	public static final String EXTRA_ACTION_TYPE = "action_type";       // long: 0 clicked, 2 cleared
	public static final String EXTRA_NOTIFICATION_ACTION_TYPE = "notification_action_type"; // int

	@Override
	public void onReceive(Context context, Intent intent) {
		String title = intent.getStringExtra(EXTRA_TITLE);
		String content = intent.getStringExtra(EXTRA_CONTENT);
		String custom = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
		long msg_id = intent.getLongExtra(EXTRA_MSG_ID, 0);
		if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
			onTextMessage(context, new XGPushTextMessage(title, content, custom));
		} else if (ACTION_FEEDBACK.equals(intent.getAction())) {
			int type = intent.getIntExtra(EXTRA_FEEDBACK_TYPE, 0);
			if (type == FEEDBACK_SHOWED) {
				onNotifactionShowedResult(context, new XGPushShowedResult(msg_id, title, content, custom,
						intent.getStringExtra(EXTRA_ACTIVITY), intent.getIntExtra(EXTRA_NOTIFICATION_ACTION_TYPE, 0)));
			} else if (type == FEEDBACK_CLICKED) {
				onNotifactionClickedResult(context, new XGPushClickedResult(msg_id, intent.getLongExtra(EXTRA_ACTION_TYPE, 0)));
			}
		}
	}

	/**
	 * No code here ever calls this method, onUnregisterResult, onSetTagResult or
	 * onDeleteTagResult, because onReceive only turns text messages and notification feedback into
	 * callbacks. This differs from the XG SDK, which reports registration and tag results through
	 * these four methods.
	 */
	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tag);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tag);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);
}
