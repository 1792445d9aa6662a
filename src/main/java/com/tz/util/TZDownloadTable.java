/*
 * Syncs one server table into a local encrypted SQLCipher database, one key range at a time,
 * SECTION_ROWS keys wide. download stores the table's settings by source table id, opens the
 * "<local_file_name>.tmp" working file in the user's document folder and calls _download.
 * _download collects the local keys (and edit-field values) in the range and sends them to the
 * server. _on_download applies the reply's deletes, decrypted edited rows and new rows, then
 * reports the row count to the callback. It then either requests the next range or, when the
 * server says it is finished, renames the .tmp file over the real file.
 */
package com.tz.util;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.tz.model.TZServerUserModel;

import java.util.HashMap;
import java.util.Map;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;

public class TZDownloadTable {
	
	/**
	 * Both range ends are inclusive, so sections run 0..1000, then 1001..2001, and so on.
	 */
	int SECTION_ROWS = 1000;
	
	TZDownloadTableCallback _callback;
	
	/**
	 * Maps each source table id to {index, local_file_name, insert_update_sql, field_count}; the
	 * entry is removed when the table finishes or the callback stops it, after which a reply for
	 * that id reports an error.
	 */
	Map<Integer, Object[]> _dict_table_id_item = new HashMap<Integer, Object[]>();
	
	public TZDownloadTable(TZDownloadTableCallback callback){
		_callback = callback;
	}
	
	public void download(int index, int report_id, int source_table_id, String key_field_name, String edit_field_name, String local_file_name, String insert_update_sql, int field_count) {
		
    	// Stored before the request so the reply handler can find the file name, SQL and field
    	// count from the source table id alone.
    	Object[] ar = new Object[]{index, local_file_name, insert_update_sql, field_count};
		_dict_table_id_item.put(source_table_id, ar);
		
		TZServerUserModel server_user_model = TZUtil.s_get_server_user_model();

		// All writes go to the .tmp copy; the real file is only replaced when the last section is
		// done.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(server_user_model.document_dir+local_file_name+".tmp", TZConfig.DB_PASSWORD, null);

		try{
			// The first section starts at key 0.
			_download(server_user_model, db, report_id, source_table_id, key_field_name, edit_field_name, 0);
		}
		catch(Exception ex){
			TZUtil.s_error(ex.getMessage());
			_callback.OnDownloadTableError(ex.getMessage());
		}
		finally{
			// _on_download opens its own handle from the stored file name instead of reusing this
			// one.
			db.close();
		}

	}
	
	private void _on_download(WebApiClient.CheckAndDownloadTableResult result) {
		TZServerUserModel server_user_model = TZUtil.s_get_server_user_model();
		
		// 取得同步本地表信息
		Object[] ar_item = _dict_table_id_item.get(result.source_table_id);
		if(ar_item == null){
			_callback.OnDownloadTableError("找不到更新临时数据");
		}
		else {
			
			Integer index = Integer.parseInt( ar_item[0].toString() );
			String local_file_name = ar_item[1].toString();
			
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(server_user_model.document_dir+local_file_name+".tmp", TZConfig.DB_PASSWORD, null);

			// --------------------------- 删除行
			if(!TextUtils.isEmpty(result.delete_keys)){
				// Deleted keys arrive joined by underscores, e.g. "_5_9_" gives 5 and 9; the empty
				// pieces from the outer underscores are skipped.
				String[] ar = result.delete_keys.split("_");
				for(String key: ar){
					if(!key.isEmpty()){
						// The key is bound as a Long when it parses as an integer and as text
						// otherwise, so numeric key columns compare as numbers.
						db.execSQL("DELETE FROM main WHERE "+_quote_identifier(result.key_field_name)+"=?", new Object[]{_key_value(key)});
					}
				}
			}
			// ----------------------- 修改行
			if(!TextUtils.isEmpty(result.edit_rows)){
				try {
					// Edited rows come as Base64 text of AES-encrypted JSON, decrypted with the
					// user's secret password; a failure is logged and the remaining steps still
					// run.
					byte[] ar = AES.Decrypt(Base64.decode(result.edit_rows, Base64.DEFAULT), server_user_model.secret_password);
					String edit_json = new String(ar);
					_insert_update_db(db, ar_item, edit_json);
				} catch (Exception e) {
					TZUtil.s_error(e.getMessage());
					e.printStackTrace();
				}
			}
			
			// --------------------------- 新增行
			if(!TextUtils.isEmpty(result.new_rows)){
				try {
					byte[] ar = AES.Decrypt(Base64.decode(result.new_rows, Base64.DEFAULT), server_user_model.secret_password);
					String new_json = new String(ar);
					// New rows use the same decode path and are applied after the edited rows.
					_insert_update_db(db, ar_item, new_json);
				} catch (Exception e) {
					TZUtil.s_error(e.getMessage());
					e.printStackTrace();
				}
			}
			
			// --------------------- 取得当前行数
			Integer current_row_count = null;
	        Cursor cursor = null;
	        try {
	            // Counts every row in main, not just this section; if the query fails, 0 is
	            // reported.
	            cursor = db.rawQuery("SELECT count(1) FROM main", null);
	            if (cursor.moveToFirst()) {
	            	current_row_count = cursor.getInt(0);
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        } finally {
	            if (cursor != null) {
	                cursor.close();
	            }
	        }
	        
	        // --------------------- 回调
			if(_callback.OnDownloadTableProcess(index, result.report_id, result.source_table_id, current_row_count != null ? current_row_count : 0)){
			
				if(result.finish){
					// 临时文件替换正式文件
					if(_dict_table_id_item.get(result.source_table_id) != null){
						// The file is moved only while the table's entry still exists.
						TZFileUtil.s_move_file(server_user_model.document_dir+local_file_name+".tmp", server_user_model.document_dir+local_file_name);
						_dict_table_id_item.remove(result.source_table_id);
						System.out.println("下载DB文件成功 "+local_file_name+".tmp -> "+local_file_name);
					}
					_callback.OnDownloadTableOk(index, result.report_id, result.source_table_id);
				}
				else{
					// The next section starts one past the server's end_key and reuses this open
					// handle to read local keys before it is closed below.
					_download(server_user_model, db, result.report_id, result.source_table_id, result.key_field_name, result.edit_field_name, result.end_key+1);
				}
			}
			else{
				_dict_table_id_item.remove(result.source_table_id);
			}
			db.close();
		
		}
	}
	
	// 启动分段下载
	private void _download(TZServerUserModel server_user_model, SQLiteDatabase db, int report_id, int source_table_id, String key_field_name, String edit_field_name, int begin_key) {

		int end_key = begin_key+SECTION_ROWS;

		// -------------------- 获得本地行key和edit集合
		String client_keys = "_";
		String client_edits = "_";
		
		Cursor c;
		String sql;
		
		// 没有修改字段直接查询key集合
		if(TextUtils.isEmpty(edit_field_name)){
			String key_column = _quote_identifier(key_field_name);
			// The range bounds are written into the SQL as integers, and column names pass through
			// _quote_identifier.
			sql = "SELECT "+key_column+" FROM main WHERE "+key_column+">="+begin_key+" AND "+key_column+"<="+end_key;
			c = db.rawQuery(sql, null);
			if (c.moveToFirst()) {
				do {
					client_keys += c.getInt(0)+"_";
				} while (c.moveToNext());
			}
			c.close();
		}// 有修改字段，查询key + edit
		else{
			String key_column = _quote_identifier(key_field_name);
			sql = "SELECT "+key_column+", "+_quote_identifier(edit_field_name)+" FROM main WHERE "+key_column+">="+begin_key+" AND "+key_column+"<="+end_key;
			c = db.rawQuery(sql, null);
			if (c.moveToFirst()) {
				do {
					client_keys += c.getInt(0)+"_";
					client_edits = client_edits+c.getString(1)+"_";
				} while (c.moveToNext());
			}
			c.close();
		}
		
		if(client_keys=="_"){
			client_keys = "";
		}

		
		// ------------------------------ 网络请求 ---------------------------------
		WebApiClient.CheckAndDownloadTableInput input = new WebApiClient.CheckAndDownloadTableInput();
		input.user_name = server_user_model.user_name;
		input.password = server_user_model.web_password;
		input.report_id = report_id;
		input.source_table_id = source_table_id;
		input.key_field_name = key_field_name;
		input.edit_field_name = edit_field_name;
		input.begin_key = begin_key;
		input.end_key = end_key;
		input.client_keys = client_keys;
		input.client_edits = client_edits;

    	// A successful reply goes to _on_download; a server-side or transport failure goes to
    	// OnDownloadTableError.
    	TZUtil.s_get_app_delegate().client.CheckAndDownloadTable(input, new WebApiClient.WebApiCallback() {

			@Override
			public void OnSuccess(Gson gson, String json) {
				WebApiClient.CheckAndDownloadTableResult t = gson.fromJson(json, WebApiClient.CheckAndDownloadTableResult.class);
			   	if (!t.success) {
			   		_callback.OnDownloadTableError(t.error_message);
	           	} else {
	           		_on_download(t);
	           	}
			}
			
           @Override
           public void onFailure(String error_message) {
        	   _callback.OnDownloadTableError(error_message);
           }

		});
        
	}
	
	/**
	 * Doubles any inner double quote and wraps the name in double quotes, e.g. a"b becomes "a""b",
	 * so the name can be used as an SQL identifier.
	 */
	private static String _quote_identifier(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}
	
	/**
	 * Trims the key and parses it as a Long, e.g. " 42" gives 42L; text such as "A1" is returned
	 * unchanged as a String.
	 */
	private static Object _key_value(String key) {
		try {
			return Long.valueOf(key.trim());
		} catch (NumberFormatException e) {
			return key;
		}
	}
	
	/**
	 * The JSON array is flat: values are taken in order, and each group of field_count values is
	 * bound as one execution of insert_update_sql. For example, 6 values with field_count 3 run
	 * the statement twice, and trailing values short of a full row are not written. A JSON parse
	 * error is printed, and the rows not yet written are skipped.
	 */
	private void _insert_update_db(SQLiteDatabase db, Object[] ar_item, String json_string) {
		
		String insert_update_sql = (String)ar_item[2];
		
		Integer field_count = Integer.parseInt(ar_item[3].toString());
		
		try{
			int field_index = 0;

			JSONArray ar_json = new JSONArray(json_string);

			Object[] ar = new Object[field_count];
			for(int i=0; i < ar_json.length(); i++){
				ar[field_index] = ar_json.get(i);
				field_index += 1;
				if(field_index >= field_count){
					field_index = 0;
					db.execSQL(insert_update_sql, ar);
				}				
			}
			
		}
		catch(JSONException e){
			e.printStackTrace();
		}
	}

}
