/*
 * Holds what is known about one report image: its server file name, last write time and byte size,
 * plus whether a matching local file exists. The local file name is the server name followed by a
 * timestamp string, and its existence is checked in the folder the caller passes. An instance is
 * filled from server JSON or from a database row, and written back as a five-value row. The static
 * methods supply the SQL to create, index, upsert, select and delete rows keyed by category and
 * report.
 */
package com.tz.model.ReportModel;

import com.tz.util.TZDateTimeUtil;
import com.tz.util.TZFileUtil;
import com.tz.util.TZJSONObject;

import java.util.ArrayList;
import java.util.Date;

public class TZImageModel {
	public static String TABLE_NAME = "tbl_image";
	public String web_file_name = "";
	public int image_size = 0;
	public Date last_write_datetime = new Date();
	public String local_file_name = "";
	
	//非数据库字段
	public boolean image_file_exist = false;
	public boolean downloading = false;
	
	/**
	 * A missing "size" becomes 0. The local name embeds the write time, so a newer server copy
	 * gives a new local name, and the existence check then looks for that new file.
	 */
	public void load_from_json_with_file_exist(TZJSONObject json, String image_folder_path) {
		this.web_file_name = json.getString("file_name");
		this.last_write_datetime = TZDateTimeUtil.s_json_string_to_datetime(json.getString("last_write_datetime"));
		this.local_file_name = this.web_file_name + "_" + TZDateTimeUtil.s_datetime_to_file_string(this.last_write_datetime);
		this.image_size = json.getIntOrZero("size");
		// The folder path is concatenated directly, so it must end with a separator, as the
		// trailing "/" from TZReportModel.s_get_image_folder_path provides.
		this.image_file_exist = TZFileUtil.s_is_file_exist(image_folder_path+this.local_file_name);
	}
	
	/**
	 * Values must come in the column order of s_get_select_sql: name, time string, size. A size
	 * that is not numeric throws NumberFormatException. The time is parsed with
	 * s_string_to_datetime because to_value_array stores it with s_datetime_to_string.
	 */
	public void load_from_value_array_with_file_exist(ArrayList<Object> ar_value, String image_folder_path) {
		this.web_file_name = ar_value.get(0).toString();
		this.last_write_datetime = TZDateTimeUtil.s_string_to_datetime(ar_value.get(1).toString());
		this.image_size = Integer.parseInt(ar_value.get(2).toString());
		
		this.local_file_name = this.web_file_name + "_" + TZDateTimeUtil.s_datetime_to_file_string(this.last_write_datetime);

		this.image_file_exist = TZFileUtil.s_is_file_exist(image_folder_path+this.local_file_name);
	}
	/**
	 * The order matches the five placeholders of s_get_insert_or_update_sql. The category and
	 * report ids are passed in because the model does not keep them.
	 */
	public ArrayList<Object> to_value_array(int cid, int report_id) {
		ArrayList<Object> ar = new ArrayList<Object>();
		ar.add(cid);
		ar.add(report_id);
		ar.add(this.web_file_name);
		ar.add(TZDateTimeUtil.s_datetime_to_string(this.last_write_datetime));
		ar.add(this.image_size);
		return ar;
	}

	/**
	 * The primary key allows one row per image name within a report, so the upsert's REPLACE
	 * overwrites an image's earlier row.
	 */
	public static String s_get_create_table_sql() {
		String sql = "CREATE TABLE tbl_image ("+
				"category_id INTEGER NOT NULL, "+
				"report_id INTEGER NOT NULL, "+
				"web_file_name TEXT NOT NULL, "+
				"last_write_datetime TEXT NOT NULL, "+
				"image_size INTEGER NOT NULL, "+
				"PRIMARY KEY (category_id, report_id, web_file_name)"+
				")";
		return sql;
	}
	public static String s_get_create_index_sql() {
		String sql = "CREATE INDEX idx_image_rid ON tbl_image(category_id, report_id)";
		return sql;
	}
	public static String s_get_insert_or_update_sql() {
		String sql = "INSERT OR REPLACE INTO tbl_image (category_id, report_id, "+
				"web_file_name, last_write_datetime, image_size) VALUES (?, ?, ?, ?, ?)";
		return sql;
	}
	public static String s_get_select_sql(int cid, int report_id) {
		String sql = "SELECT web_file_name, last_write_datetime, image_size FROM tbl_image"+
				" WHERE category_id="+cid+" AND report_id="+report_id;
		return sql;
	}
	public static String s_get_delete_sql(int cid, int report_id) {
		String sql = "DELETE from tbl_image WHERE category_id="+cid+" AND report_id="+report_id;
		return sql;
	}
}
