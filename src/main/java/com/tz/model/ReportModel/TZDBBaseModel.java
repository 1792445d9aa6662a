/*
 * Describes one source table's database for a report: server-side counters, the key and edit field
 * names, and the SQL used to build the local copy. It loads from server JSON or from a row of the
 * local tbl_db table and writes itself back as a value list. It also supplies the statement
 * strings for that table. The list from to_value_array follows the column order of the insert
 * statement. load_from_value_array expects the column order of s_get_select_sql, where column id
 * holds source_table_id and db_size holds server_db_size.
 */
package com.tz.model.ReportModel;

import android.text.TextUtils;

import com.tz.util.TZDateTimeUtil;
import com.tz.util.TZJSONObject;

import java.util.ArrayList;
import java.util.Date;

public class TZDBBaseModel {
    public static String TABLE_NAME = "tbl_db";
    public int source_table_id = 0;
    public int direct_access = 0;
    public String key_field_name = "";
    public String edit_field_name = "";
    public Date last_upload_datetime = new Date();
    public int upload_times = 0;
    public int edit_times = 0;
    public int server_row_count = 0;
    public int server_db_size = 0;
    public String error_message = "";
    public String create_sql = "";
    public String insert_update_sql = "";
    public int field_count = 0;
    public boolean downloading = false;

    /**
     * A non-empty key field selects the row-count path in TZDBModel; an empty one selects the
     * whole-file size path.
     */
    public boolean is_increate_download() {
        return !TextUtils.isEmpty(key_field_name);
    }

    // 从服务器json加载数据
    public void load_from_json(TZJSONObject json) {
        // The JSON names row_count and size land in server_row_count and server_db_size.
        // create_sql, insert_update_sql and field_count are not read here and keep their current
        // values.
        source_table_id = json.getIntOrZero("source_table_id");
        direct_access = json.getIntOrZero("direct_access");
        key_field_name = json.getString("key_field_name");
        edit_field_name = json.getString("edit_field_name");
        last_upload_datetime = TZDateTimeUtil.s_json_string_to_datetime(json.getString("last_upload_datetime"));
        upload_times = json.getIntOrZero("upload_times");
        edit_times = json.getIntOrZero("edit_times");
        server_row_count = json.getIntOrZero("row_count");
        server_db_size = json.getIntOrZero("size");

        // A literal "null" string from the server becomes an empty message.
        error_message = (json.getString("error_message").equals("null")) ? "" : json.getString("error_message");
    }

    // 从本地数据库id加载数据
    public void load_from_value_array(ArrayList<Object> ar_value) {
        // Index 0 is the id column, so the list is one shorter than to_value_array's. Each numeric
        // slot goes through toString and Integer.parseInt, so a non-numeric value throws
        // NumberFormatException.
        source_table_id = Integer.parseInt(ar_value.get(0).toString());
        direct_access = Integer.parseInt(ar_value.get(1).toString());
        key_field_name = ar_value.get(2).toString();
        edit_field_name = ar_value.get(3).toString();
        // Read with s_string_to_datetime, while to_value_array writes with s_datetime_to_string;
        // the JSON path uses a separate parser.
        last_upload_datetime = TZDateTimeUtil.s_string_to_datetime(ar_value.get(4).toString());
        upload_times = Integer.parseInt(ar_value.get(5).toString());
        edit_times = Integer.parseInt(ar_value.get(6).toString());
        server_row_count = Integer.parseInt(ar_value.get(7).toString());
        server_db_size = Integer.parseInt(ar_value.get(8).toString());
        create_sql = ar_value.get(9).toString();
        insert_update_sql = ar_value.get(10).toString();
        field_count = Integer.parseInt(ar_value.get(11).toString());
    }

    // 转成数组
    public ArrayList<Object> to_value_array(int category_id, int report_id) {
        // The two ids lead the list because, with id, they form the primary key. The 14 entries
        // line up one-to-one with the placeholders of s_get_insert_or_update_sql.
        ArrayList<Object> ar = new ArrayList<>();
        ar.add(category_id);
        ar.add(report_id);
        ar.add(source_table_id);
        ar.add(direct_access);
        ar.add(key_field_name);
        ar.add(edit_field_name);
        ar.add(TZDateTimeUtil.s_datetime_to_string(last_upload_datetime));
        ar.add(upload_times);
        ar.add(edit_times);
        ar.add(server_row_count);
        ar.add(server_db_size);
        ar.add(create_sql);
        ar.add(insert_update_sql);
        ar.add(field_count);

        return ar;
    }

    //region 本地数据库 语句创建
    public static String s_get_create_table_sql() {
        // The primary key (category_id, report_id, id) lets INSERT OR REPLACE overwrite the row
        // for the same table of the same report instead of adding another.
        return "CREATE TABLE tbl_db (category_id INTEGER NOT NULL, report_id INTEGER NOT NULL, id INTEGER NOT NULL, direct_access INTEGER NOT NULL, key_field_name TEXT NOT NULL, edit_field_name TEXT NOT NULL, last_upload_datetime TEXT NOT NULL, upload_times INTEGER NOT NULL, edit_times INTEGER NOT NULL, server_row_count INTEGER NOT NULL, db_size INTEGER NOT NULL, create_sql TEXT NOT NULL, insert_update_sql TEXT NOT NULL, field_count INTEGER NOT NULL, PRIMARY KEY (category_id, report_id, id))";
    }

    public static String s_get_create_index_sql() {
        // Covers the category and report filter used by the select and delete statements below.
        return "CREATE INDEX idx_db_rid ON tbl_db(category_id, report_id)";
    }

    public static String s_get_insert_or_update_sql() {
        return "INSERT OR REPLACE INTO tbl_db (category_id, report_id, id, direct_access, key_field_name, edit_field_name, last_upload_datetime, upload_times, edit_times, server_row_count, db_size, create_sql, insert_update_sql, field_count) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    public static String s_get_count_sql(int source_table_id) {
        // Counts rows for this table id across all categories and reports.
        return "SELECT count(1) FROM tbl_db WHERE id=" + source_table_id;
    }

    public static String s_get_select_id_sql(int category_id, int report_id) {
        return "SELECT id FROM tbl_db WHERE category_id=" + category_id + " AND report_id=" + report_id;
    }

    public static String s_get_select_sql(int category_id, int report_id) {
        return "SELECT id, direct_access, key_field_name, edit_field_name, last_upload_datetime, upload_times, edit_times, server_row_count, db_size, create_sql, insert_update_sql, field_count FROM tbl_db WHERE category_id=" + category_id + " AND report_id=" + report_id;
    }

    /**
     * 删除指定报表 所有DB
     */
    public static String s_get_delete_sql(int category_id, int report_id) {
        return "DELETE from tbl_db WHERE category_id=" + category_id + " AND report_id=" + report_id;
    }

    /**
     * 删除指定报表 指定id
     */
    public static String s_get_delete_sql(int category_id, int report_id, int source_table_id) {
        // Narrower than the overload above: it removes a single table's row rather than every row
        // of the report.
        return "DELETE from tbl_db WHERE category_id=" + category_id + " AND report_id=" + report_id + " AND id=" + source_table_id;
    }
    //endregion
}
