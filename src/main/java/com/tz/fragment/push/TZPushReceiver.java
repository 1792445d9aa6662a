/*
 * Handles callbacks from the Tencent XG push SDK. When a notification is shown, it can acknowledge
 * it to the server named in the custom content, then stores it through TZPushNotificationService
 * as unread and broadcasts "com.tz.push.UPDATE_LISTVIEW" so TZPushFragment reloads. Clicking a
 * notification opens the report screen with its push view when a server user model is present, and
 * the login screen otherwise. A cleared notification is deleted from the store, and the other
 * callbacks do nothing.
 */
package com.tz.fragment.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.tz.TZApplication;
import com.tz.login.TZLoginViewController;
import com.tz.report.TZReportNavigationController;
import com.tz.util.TZUtil;
import com.tz.util.WebApiClient;

import java.text.SimpleDateFormat;

public class TZPushReceiver extends XGPushBaseReceiver
{
	/**
	 * One intent is reused for every broadcast, and its action must match the filter
	 * TZPushFragment registers.
	 */
	private Intent intent = new Intent("com.tz.push.UPDATE_LISTVIEW");

	@Override
	public void onRegisterResult(Context arg0, int arg1, XGPushRegisterResult arg2)
	{
	}

	@Override
	public void onUnregisterResult(Context arg0, int arg1)
	{
	}

	@Override
	public void onSetTagResult(Context arg0, int arg1, String arg2)
	{
	}

	@Override
	public void onDeleteTagResult(Context arg0, int arg1, String arg2)
	{
	}

	@Override
	public void onTextMessage(Context arg0, XGPushTextMessage arg1)
	{

	}

	@Override
	public void onNotifactionClickedResult(Context context, XGPushClickedResult message)
	{
		if (context == null || message == null)
		{
			return;
		}
		if (message.getActionType() == 0L) // 通知在通知栏被点击啦。。。。。
		// APP自己处理点击的相关动作
		{
			if (TZApplication.get_instance().server_user_model != null)
			{
				Intent intent = new Intent(context, TZReportNavigationController.class);
				// Needed because the context here is not an Activity, so the new screen must start
				// in its own task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(TZReportNavigationController.FRAGMENT_PUSH, true);
				context.startActivity(intent);
			}
			else
			{
				Intent intent = new Intent(context, TZLoginViewController.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}
		else if (message.getActionType() == 2L) // 通知被清除啦。。。。
		{
			// APP自己处理通知被清除后的相关动作
			TZPushNotificationService.getInstance(context).delete((int) message.getMsgId());
		}
	}

	@Override
	public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt)
	{
		String custom_content = notifiShowedRlt.getCustomContent();
		// Without custom content nothing is acknowledged or stored, since the display date below
		// is also read from it.
		if (context == null || notifiShowedRlt == null || TextUtils.isEmpty(custom_content))
		{
			return;
		}
		
		JsonParser json_parser = new JsonParser();
		JsonObject json = json_parser.parse(notifiShowedRlt.getCustomContent()).getAsJsonObject();
		// record_id is optional, but when it is present server_ip_port must be too, because it
		// forms the server address.
		if (json.get("record_id") != null)
		{
			WebApiClient.PushReplyInput push_reply_input = new WebApiClient.PushReplyInput();
			push_reply_input.record_id = json.get("record_id").getAsInt();// 推送记录
			WebApiClient client = new WebApiClient("http://" + json.get("server_ip_port").getAsString());
			// Both callbacks are empty, so the reply's outcome is ignored and saving goes on
			// without waiting for it.
			client.PushReply(push_reply_input, new WebApiClient.WebApiCallback()
			{
				@Override
				public void OnSuccess(Gson gson, String json)
				{
				}
				@Override
				public void onFailure(String message)
				{
				}
			});
		}
		
		TZPushXGNotificationModel notific = new TZPushXGNotificationModel();
		notific.setMsg_id(notifiShowedRlt.getMsgId()); // 与 官网上的推送ID对应
		notific.setTitle(notifiShowedRlt.getTitle());
		notific.setContent(notifiShowedRlt.getContent());
		notific.setNotificationActionType(notifiShowedRlt.getNotificationActionType());
		notific.setActivity(notifiShowedRlt.getActivity());
		SimpleDateFormat s_simple_date_format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat b_simple_date_format = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss");
		// push_datetime is required: it is parsed with the first pattern and reformatted with the
		// second for display in the list.
		notific.setUpdate_time(b_simple_date_format.format(TZUtil.s_web_string_to_date(s_simple_date_format, json.get("push_datetime").getAsString())));
		notific.setFlag(0);// 推送消息默认未读
		TZPushNotificationService.getInstance(context).save(notific);
		// Sent after the save, so the fragment's reload reads the new row.
		context.sendBroadcast(intent);

	}
}
