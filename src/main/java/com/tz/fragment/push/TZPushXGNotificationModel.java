/*
 * Plain holder for one tbl_push row. Its fields are package-private, so TZPushNotificationService
 * reads and fills them directly, while other code goes through the getters and setters.
 */
package com.tz.fragment.push;

/**
 * One stored push message (a row of the push DB).
 */
public class TZPushXGNotificationModel
{
	int id;
	long msg_id;
	String title;
	String content;
	String activity;
	int notification_action_type;
	String update_time;
	int flag; // 0 = unread

	public int getId()
	{
		return id;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public String getUpdate_time()
	{
		return update_time;
	}

	public void setUpdate_time(String update_time)
	{
		this.update_time = update_time;
	}

	public void setFlag(int flag)
	{
		this.flag = flag;
	}

	public void setMsg_id(long msg_id)
	{
		this.msg_id = msg_id;
	}

	public void setNotificationActionType(int type)
	{
		this.notification_action_type = type;
	}

	public void setActivity(String activity)
	{
		this.activity = activity;
	}
}
