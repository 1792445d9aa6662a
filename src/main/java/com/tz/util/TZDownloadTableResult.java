/*
 * Holds one table-sync section: table ids, key and edit column names, the key range, and the new,
 * edited and deleted row payloads, all set by the constructor.
 */
package com.tz.util;

public class TZDownloadTableResult {

	public int report_id;
	public int source_table_id;
	public String key_field_name;
	public String edit_field_name;
	public int begin_key;
	public int end_key;
	public String new_rows;
	public String edit_rows;
	public String delete_keys;

	public TZDownloadTableResult(int report_id, int source_table_id, String key_field_name, String edit_field_name, int begin_key, int end_key, String new_rows, String edit_rows, String delete_keys){
		this.report_id = report_id;
		this.source_table_id = source_table_id;
		this.key_field_name = key_field_name;
		this.edit_field_name = edit_field_name;
		this.begin_key = begin_key;
		this.end_key = end_key;
		this.new_rows = new_rows;
		this.edit_rows = edit_rows;
		this.delete_keys = delete_keys;
	}
}
