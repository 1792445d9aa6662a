/*
 * Describes one report: its category and category path, id, name, display placement, type,
 * visibility, linked report ids, counters, the size of its design JSON and a db list string. An
 * instance is filled from server JSON (full or simple) or from a tbl_report row, and written back
 * as sixteen values in the column order of the upsert SQL. The design file name encodes the id and
 * upload_times. On a full JSON load, other design versions of the report are removed and the
 * existence of the current one is recorded; read_design_string_if_empty later reads that file on
 * demand. The select builders filter by category and, when the server user's report type is
 * REPORT_TYPE_IPONE or REPORT_TYPE_IPAD, by that report_type too.
 */
package com.tz.model.ReportModel;

import android.text.TextUtils;

import com.tz.model.TZServerUserModel;
import com.tz.util.TZConfig;
import com.tz.util.TZDateTimeUtil;
import com.tz.util.TZFileUtil;
import com.tz.util.TZJSONObject;
import com.tz.util.TZUtil;

import java.util.ArrayList;
import java.util.Date;

public class TZReportModel {
	public static String TABLE_NAME = "tbl_report";
	public int category_id = 0;
	public String category_id_path = "";
	public int id = 0;
	public String name = "";
	
	public String display_folder = "";
	public String display_pos = "";
	
	public int special_parameter = 0;
	public int report_type = TZConfig.REPORT_TYPE_INVALID;
	public boolean client_visible = false;
	/**
	 * TZUnionBaseModel matches links by searching for "-id-", so the ids must stay wrapped in
	 * dashes.
	 */
	public String link_report_ids = "";//-22-33-或者-22-或者”“
	public int edit_times = 0;
	public Date last_upload_datetime = new Date();
	/**
	 * Part of the design file name, so a changed count points the report at a different design
	 * file.
	 */
	public int upload_times = 0; 
	public int design_size = 0;
	public String lst_db_string = "";
	
	//非数据库字段
	public String design_string = "";
	public boolean design_file_exist = false;
	public boolean downloading_design = false;
	
	public TZReportModel() {
		
	}
	/**
	 * For example, report 7 with upload_times 3 gives "design_7_3.json". It lives directly in
	 * document_dir, not in the report's image folder.
	 */
	public static String s_get_design_file_name(int report_id, int upload_times) {
		return "design_"+report_id+"_"+upload_times+".json";
	}
	/**
	 * For example, report 7 gives document_dir + "report_7/". The trailing slash lets callers
	 * append file names directly.
	 */
	public static String s_get_image_folder_path(int report_id) {
		TZServerUserModel server_user_model = TZUtil.s_get_app_delegate().server_user_model;
		return server_user_model.document_dir+"report_"+report_id+"/";
	}
	public String get_design_file_name() {
		return TZReportModel.s_get_design_file_name(this.id, this.upload_times);
	}
	public String get_image_folder_path() {
		return TZReportModel.s_get_image_folder_path(this.id);
	}
	/**
	 * The same "report_<id>/" segment as the image folder path, without the document_dir prefix.
	 */
	public String get_download_part_path() {
		return "report_"+this.id+"/";
	}
	/**
	 * Reads only when the cached string is empty and design_file_exist was set by a loader, so a
	 * loader must run first. An empty file is reported through s_error and leaves design_string
	 * empty, so a later call tries again. Any exception is printed and swallowed, keeping the
	 * previous value.
	 */
	public void read_design_string_if_empty() {
		try {
			if ( TextUtils.isEmpty(this.design_string) && this.design_file_exist ) {
				//读文件读取
				byte[] temp = TZFileUtil.s_read_file(TZUtil.s_get_server_user_model().document_dir+this.get_design_file_name());
				String s = new String(temp, "UTF-8");
				if (TextUtils.isEmpty(s))
					TZUtil.s_error("报表样式文件为空");
				else
					this.design_string = s;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Sets only the id, name and display fields. design_file_exist stays false, so
	 * read_design_string_if_empty will not read a file for this instance.
	 */
	public void load_from_simple_json(TZJSONObject json) {
		this.id = json.getIntOrZero("id");
		this.name = json.getString("name");
		this.display_folder = json.getString("display_folder");
		this.display_pos = json.getString("display_pos");
	}
	/**
	 * The category id and path come from the caller, not from the JSON. The JSON key "client_type"
	 * is stored as report_type.
	 */
	public void load_from_json_check_file(TZJSONObject json, int cid, String cid_path) {
		try {
			this.category_id = cid;
			this.category_id_path = cid_path;
			this.id = json.getIntOrZero("id");
			this.name = json.getString("name");
			this.report_type = json.getIntOrZero("client_type");
			// Only the value 1 counts as visible. Any other value, including a missing key read as
			// 0, is hidden.
			this.client_visible = (json.getIntOrZero("client_visible") == 1);
			this.link_report_ids = json.getString("link_report_ids");
			this.edit_times = json.getIntOrZero("edit_times");
			this.last_upload_datetime = TZDateTimeUtil.s_json_string_to_datetime(json.getString("last_upload_datetime"));
			this.upload_times = json.getIntOrZero("upload_times");
			this.design_size = json.getIntOrZero("design_size");
			this.lst_db_string = json.getString("lst_db");
			
			this.display_folder = json.getString("display_folder");
			this.display_pos = json.getString("display_pos");

			//删除其它版本的design文件
			String design_file_name = this.get_design_file_name();
			TZServerUserModel server_user_model = TZUtil.s_get_server_user_model();
			// Passes the prefix "design_<id>_", the suffix ".json" and the current file name to
			// remove this report's other design versions. The underscore after the id keeps report
			// 7 from matching "design_70_1.json".
			TZFileUtil.s_delete_file_in_folder(server_user_model.document_dir , "design_"+this.id+"_", ".json", "", design_file_name);

			//判断design文件是否存在
			String fpath = server_user_model.document_dir+design_file_name;		
			this.design_file_exist = TZFileUtil.s_is_file_exist(fpath);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Indexes follow to_value_array and the select column list. Index 12 (lst_image_string) and 13
	 * (row) are not read. The display fields are read only when the row has at least 16 values;
	 * shorter rows leave them unchanged.
	 */
	public void load_from_value_array_with_file_exist(ArrayList<Object> ar_value) {
		this.category_id = Integer.parseInt(ar_value.get(0).toString());
		this.category_id_path = ar_value.get(1).toString();
		this.id = Integer.parseInt(ar_value.get(2).toString());
		this.name = ar_value.get(3).toString();
		this.report_type = Integer.parseInt(ar_value.get(4).toString());
		this.client_visible = (Integer.parseInt(ar_value.get(5).toString()) == 1);
		this.link_report_ids = ar_value.get(6).toString();
		this.edit_times = Integer.parseInt(ar_value.get(7).toString());
		this.upload_times = Integer.parseInt(ar_value.get(8).toString());
		this.last_upload_datetime = TZDateTimeUtil.s_string_to_datetime(ar_value.get(9).toString());
		this.design_size = Integer.parseInt(ar_value.get(10).toString());
		this.lst_db_string = ar_value.get(11).toString();
		if(ar_value.size() >= 16){
			this.display_folder = ar_value.get(14).toString();
			this.display_pos = ar_value.get(15).toString();
		}
		//文件是否存在
		TZServerUserModel server_user_model = TZUtil.s_get_server_user_model();
		String design_file_name = this.get_design_file_name();
		this.design_file_exist = TZFileUtil.s_is_file_exist(server_user_model.document_dir+design_file_name);
	}
	/**
	 * row is stored for the ORDER BY row in the select queries. lst_image_string is written as an
	 * empty string each time.
	 */
	public ArrayList<Object> to_value_array(int row) {
		ArrayList<Object> ar = new ArrayList<Object>();
		ar.add(this.category_id);
		ar.add(this.category_id_path);
		ar.add(this.id);
		ar.add(this.name);
		ar.add(this.report_type);
		ar.add(this.client_visible ? 1 : 0);
		ar.add(this.link_report_ids);
		ar.add(this.edit_times);
		ar.add(this.upload_times);
		ar.add(TZDateTimeUtil.s_datetime_to_string(this.last_upload_datetime));
		ar.add(this.design_size);
		ar.add(this.lst_db_string);
		ar.add(""); //lst_image_string
		ar.add(row);
		ar.add(this.display_folder);
		ar.add(this.display_pos);
		return ar;
	}
	
	/**
	 * The key is (category_id, id), so the same report id can have one row in each of several
	 * categories.
	 */
	public String s_get_create_table_sql() {
		String sql = "CREATE TABLE tbl_report ("+
				"category_id INTEGER NOT NULL, "+
				"category_id_path TEXT NOT NULL, "+
				"id INTEGER NOT NULL, "+ 
				"name TEXT NOT NULL, "+
				"report_type INTEGER NOT NULL, "+
				"client_visible INTEGER NOT NULL, "+
				"link_report_ids TEXT NOT NULL, "+
				"edit_times INTEGER NOT NULL, "+
				"upload_times INTEGER NOT NULL, "+ //design.json的自增个数
				"last_upload_datetime TEXT NOT NULL, "+ 
				"design_size INTEGER NOT NULL, "+
				"lst_db_string TEXT NOT NULL, "+ 
				"lst_image_string TEXT NOT NULL, "+
				"row INTEGER NOT NULL, "+
				"display_folder TEXT NOT NULL, "+
				"display_pos TEXT NOT NULL, "+
				"PRIMARY KEY (category_id, id)"+
				")";
		return sql;
	}
	public static String s_get_create_index_sql() {
		String sql = "CREATE INDEX idx_report_cid ON tbl_report(category_id)";
		return sql;
	}
	public static String s_get_insert_or_update_sql() {
		String sql = "INSERT OR REPLACE INTO tbl_report (category_id, category_id_path, id, "+
				"name, report_type, client_visible, link_report_ids, edit_times, "+ 
				"upload_times, last_upload_datetime, design_size, lst_db_string, lst_image_string, row, display_folder, display_pos) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?)";
		return sql;
	}
	
	/**
	 * Returns only id and upload_times, which is enough to tell which reports have a newer design
	 * version.
	 */
	public static String s_get_select_id_upload_times_sql(int category_id) {
		String sql = "SELECT id, upload_times FROM tbl_report WHERE category_id="+category_id;
		return sql;
	}
	
	public static String s_get_select_sql(int category_id) {
		return TZReportModel._s_get_select_sql_with_where(category_id, "");
	}
	
	public static String s_get_select_sql_where_visible(int category_id) {
		return TZReportModel._s_get_select_sql_with_where(category_id, " AND client_visible=1");
	}
	
	/**
	 * Matches any stored value other than 1. to_value_array writes only 0 or 1.
	 */
	public static String s_get_select_sql_where_unvisible(int category_id) { //不可视
		return TZReportModel._s_get_select_sql_with_where(category_id, " AND client_visible!=1");
	}
	
	public static String s_get_select_sql_one_report(int category_id, int report_id) { //每次只查找一条记录
		return TZReportModel._s_get_select_sql_with_where(category_id, " AND id="+report_id);
	}
	
	public static String s_get_delete_sql(int category_id, int report_id) {
		String sql = "DELETE from tbl_report WHERE category_id="+category_id+" AND id="+report_id;
		return sql;
	}
	
	/**
	 * Counts visible reports whose category_id_path contains "-<cid>-". That takes in every report
	 * whose path passes through the category: cid 5 matches "-1-5-9-" but not "-15-".
	 */
	public static String s_get_calculate_count_sql(int category_id) {
		String sql = "SELECT count(*) FROM tbl_report WHERE client_visible=1 AND ";
				
		int report_type = TZUtil.s_get_server_user_model().report_type;
		if(TZConfig.REPORT_TYPE_IPONE == report_type || TZConfig.REPORT_TYPE_IPAD == report_type) {
			sql = sql + "report_type=" + report_type + " AND category_id_path LIKE '%-"+category_id+"-%'";
		}else {
			sql = sql  + "category_id_path LIKE '%-"+category_id+"-%'";
		}
		
		return sql;
	}
	
	/**
	 * sql_where must start with " AND" or be empty. The device-type filter and ORDER BY row are
	 * appended after it, so a caller's clause must not carry its own ORDER BY.
	 */
	public static String _s_get_select_sql_with_where(int category_id, String sql_where) {
		String sql = "SELECT category_id, category_id_path, id, name, report_type, client_visible, link_report_ids, edit_times, "+ 
		"upload_times, last_upload_datetime, design_size, lst_db_string, lst_image_string, row, display_folder, display_pos FROM tbl_report WHERE category_id="+category_id+
				sql_where;
		
		int report_type = TZUtil.s_get_server_user_model().report_type;
		if(TZConfig.REPORT_TYPE_IPONE == report_type || TZConfig.REPORT_TYPE_IPAD == report_type) {
			sql = sql + " AND report_type=" + report_type + " ORDER BY row";
		}else {
			sql = sql  + " ORDER BY row";
		}
		
		return sql;
	}
}
