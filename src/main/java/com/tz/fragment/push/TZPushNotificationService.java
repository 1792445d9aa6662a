/*
 * Keeps received push messages in the tbl_push table of a separate SQLite file, opened once by a
 * lazily created process-wide singleton. All public methods are synchronized on that one instance,
 * so saves, deletes and reads through it never overlap. Rows are added by save, removed by msg_id
 * or all at once, counted, and read back newest first in pages by getScrollData.
 */
package com.tz.fragment.push;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tz.util.TZConfig;
import com.tz.util.TZUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Store of the received push messages, in its own DB file (TZConfig.PUSH_DB_FILE_NAME) in the
 * app's store folder.
 */
public class TZPushNotificationService
{
	private static TZPushNotificationService s_instance;
	private SQLiteDatabase _db;

	/**
	 * Runs on the first getInstance; CREATE TABLE IF NOT EXISTS leaves rows from earlier runs in
	 * place.
	 */
	private TZPushNotificationService()
	{
		_db = SQLiteDatabase.openOrCreateDatabase(
				TZUtil.s_get_app_delegate().get_store_folder(false) + TZConfig.PUSH_DB_FILE_NAME, null);
		_db.execSQL("CREATE TABLE IF NOT EXISTS tbl_push (id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER, "
				+ "title TEXT, content TEXT, activity TEXT, action_type INTEGER, update_time TEXT, flag INTEGER)");
	}

	/**
	 * Synchronized on the class, so two threads cannot both open a connection.
	 */
	public static synchronized TZPushNotificationService getInstance(Context context)
	{
		if (s_instance == null)
			s_instance = new TZPushNotificationService();
		return s_instance;
	}

	public synchronized void save(TZPushXGNotificationModel m)
	{
		// The values are bound, not pasted into the SQL; id comes from AUTOINCREMENT, so ordering
		// by id later follows insert order.
		_db.execSQL("INSERT INTO tbl_push (msg_id, title, content, activity, action_type, update_time, flag) VALUES (?,?,?,?,?,?,?)",
				new Object[]{m.msg_id, m.title, m.content, m.activity, m.notification_action_type, m.update_time, m.flag});
	}

	/** id is the push ID (msg_id): TZPushReceiver has only that, TZPushFragment passes getId(). */
	public synchronized void delete(int id)
	{
		// Removes every row carrying that msg_id, if it was saved more than once.
		_db.execSQL("DELETE FROM tbl_push WHERE msg_id = ?", new Object[]{id});
	}

	public synchronized void deleteAll()
	{
		_db.execSQL("DELETE FROM tbl_push");
	}

	public synchronized int getCount()
	{
		Cursor c = _db.rawQuery("SELECT COUNT(*) FROM tbl_push", null);
		try {
			// COUNT(*) always yields one row; the 0 fallback covers a cursor with none.
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	/**
	 * Page current_page (from 1) of line_size messages, newest first; a non-empty msg_id keeps
	 * only that message.
	 */
	public synchronized List<TZPushXGNotificationModel> getScrollData(int current_page, int line_size, String msg_id)
	{
		boolean all = msg_id == null || msg_id.isEmpty();
		// Page 1 starts at offset 0; page 3 with 20 lines gives OFFSET 40, the 41st to 60th newest
		// rows.
		String offset = String.valueOf((current_page - 1) * line_size);
		Cursor c = _db.rawQuery("SELECT id, msg_id, title, content, activity, action_type, update_time, flag FROM tbl_push"
				+ (all ? "" : " WHERE msg_id = ?") + " ORDER BY id DESC LIMIT ? OFFSET ?",
				all ? new String[]{String.valueOf(line_size), offset} : new String[]{msg_id, String.valueOf(line_size), offset});
		List<TZPushXGNotificationModel> list = new ArrayList<TZPushXGNotificationModel>();
		try {
			while (c.moveToNext()) {
				TZPushXGNotificationModel m = new TZPushXGNotificationModel();
				m.id = c.getInt(1);
				m.msg_id = c.getLong(1);
				m.title = c.getString(2);
				m.content = c.getString(3);
				m.activity = c.getString(4);
				m.notification_action_type = c.getInt(5);
				m.update_time = c.getString(6);
				m.flag = c.getInt(7);
				list.add(m);
			}
		} finally {
			// Closed in finally, so the cursor is released even if reading a row throws.
			c.close();
		}
		return list;
	}
}
