// Stand-in for the XG push SDK's notification-clicked result (action type 0 = clicked, 2 = cleared).
package com.tencent.android.tpush;

public class XGPushClickedResult {
	private final long msgId, actionType;

	public XGPushClickedResult(long msgId, long actionType) {
		this.msgId = msgId;
		this.actionType = actionType;
	}

	public long getMsgId() {
		return msgId;
	}

	public long getActionType() {
		return actionType;
	}
}
