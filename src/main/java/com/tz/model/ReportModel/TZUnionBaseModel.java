/*
 * Joins one report with its source tables (TZDBModel keyed by id) and its images (keyed by web
 * file name), and totals how much of that data is present on the device.
 * calculate_row_count_size_datetime resets the totals, sums the report's own tables and images,
 * and returns the set of table ids it counted. That set is then passed to
 * plus_link_row_count_size_datetime, which adds tables from linked reports that were not yet
 * counted, plus those reports' images. Incremental tables add to the row counts; other tables and
 * images add to the byte sizes. last_upload_datetime keeps the latest time seen.
 */
package com.tz.model.ReportModel;

import android.content.Context;
import android.text.TextUtils;

import com.tz.util.TZUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TZUnionBaseModel {
	public int category_id = 0;
	public TZReportModel report_model = new TZReportModel();
	
	public ConcurrentHashMap<Integer, TZDBModel> dict_db_model = new ConcurrentHashMap<Integer, TZDBModel>();
	public HashMap<String, TZImageModel> dict_image_model = new HashMap<String, TZImageModel>();
	/**
	 * The exist totals use a table's server figure when its db file exists and its local figure
	 * otherwise. The all totals take the server figure in each case.
	 */
	public int exist_db_row_count = 0;
	public int exist_db_image_size = 0;
	public int all_db_row_count = 0; //包括不存在文件的产品数
	public int all_db_image_size= 0; //不管文件存不存在，total size
	
	public Date last_upload_datetime = new Date();
	
	public int _row = -1;
	public TZUnionModelCallback _callback;
	public Context _context;
	
	public TZUnionBaseModel(TZUnionModelCallback callback, Context context) {
		_callback = callback;
		_context = context;
	}
	
	@Override
	public String toString(){
		return "TZUnionBaseModel id: " + report_model.id + " name: " + report_model.name;
	}
	
	/**
	 * Builds document_dir + id + "/", without the "report_" segment used by
	 * TZReportModel.get_image_folder_path.
	 */
	public String get_image_folder() {
		return TZUtil.s_get_server_user_model().document_dir + this.report_model.id + "/";
	}
	
	/**
	 * Found only if the image map is keyed by web file name with an entry "thumb.png". Returns ""
	 * when there is no such entry.
	 */
	public String get_thumb_image_path() {
		TZImageModel image_model = this.dict_image_model.get("thumb.png");
		if(null != image_model) {
			return this.report_model.get_image_folder_path()+image_model.local_file_name;
		}
		return "";
	}
	
	/**
	 * For example, two incremental tables, one present with server count 100 and one absent with
	 * local count 40 and server count 60, give exist_db_row_count 140 and all_db_row_count 160.
	 */
	public HashMap<Integer, Boolean> calculate_row_count_size_datetime() {
		HashMap<Integer, Boolean> dict_source_table_id = new HashMap<Integer, Boolean>();
		
		this.exist_db_row_count = 0;
		this.exist_db_image_size = 0;
		this.all_db_row_count = 0; 
		this.all_db_image_size= 0; 
		
		// The report's own upload time is the starting point, so the result is never earlier than
		// it.
		this.last_upload_datetime = this.report_model.last_upload_datetime;
		
		Iterator iter = this.dict_db_model.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			TZDBModel source_table = (TZDBModel)entry.getValue();
			if (source_table.is_increate_download()) {
				if (source_table.db_file_exist)
					this.exist_db_row_count += source_table.server_row_count;
				else
					this.exist_db_row_count += source_table.local_row_count;
		
				this.all_db_row_count += source_table.server_row_count;
			}else {
				if (source_table.db_file_exist)
					this.exist_db_image_size += source_table.server_db_size;
				else
					this.exist_db_image_size += source_table.local_db_size;
		
				this.all_db_image_size+= source_table.server_db_size;
			}
			
			this.last_upload_datetime = this.last_upload_datetime.before(source_table.last_upload_datetime) ? source_table.last_upload_datetime : this.last_upload_datetime;
			
			// The map serves as a set of counted table ids; the linked pass uses it to avoid
			// counting a table twice.
			dict_source_table_id.put(source_table.source_table_id, true);
		}
		
		// Images add only to the byte totals. A missing image file still adds to
		// all_db_image_size.
		for(TZImageModel image_model : dict_image_model.values()) {
			if (image_model.image_file_exist) 
				this.exist_db_image_size += image_model.image_size;

			this.all_db_image_size+= image_model.image_size;
		}
		
		return dict_source_table_id;
	}
	
	/**
	 * Does nothing when the report has no links. A candidate matches when link_report_ids contains
	 * "-id-": "-22-33-" matches 22 and 33 but not 2 or 3. dict_source_table_id is updated as
	 * tables are added, so a table shared by several linked reports is counted once. Images of
	 * linked reports are added with no such check.
	 */
	public void plus_link_row_count_size_datetime(HashMap<Integer, Boolean> dict_source_table_id, HashMap<Integer, TZUnionModel> dict_id_link_model) {
		//link_report_ids
		if (!TextUtils.isEmpty(this.report_model.link_report_ids)) {
			for (Iterator it = dict_id_link_model.entrySet().iterator(); it.hasNext();) {
				Map.Entry<Integer, TZUnionModel> entry = (Map.Entry<Integer, TZUnionModel>) it.next();
				Integer report_id = entry.getKey();
				TZUnionModel link_model = entry.getValue();
				
				String equal_string = "-"+report_id+"-";
				if (this.report_model.link_report_ids.contains(equal_string)) {
					//找到link_model，计算它的行数、大小、最后上传时间
					Iterator iter = link_model.dict_db_model.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry e = (Map.Entry) iter.next();
						TZDBModel source_table = (TZDBModel)e.getValue();
						
						Integer source_table_id = source_table.source_table_id;
						// Skips tables already counted for this report or an earlier linked
						// report.
						if (dict_source_table_id.get(source_table_id) == null) {
							if (source_table.is_increate_download()) {
								if (source_table.db_file_exist)
									this.exist_db_row_count += source_table.server_row_count;
								else
									this.exist_db_row_count += source_table.local_row_count;

								this.all_db_row_count += source_table.server_row_count;
							}else {
								if (source_table.db_file_exist)
									this.exist_db_image_size += source_table.server_db_size;
								else
									this.exist_db_image_size += source_table.local_db_size;

								this.all_db_image_size+= source_table.server_db_size;
							}
							
							this.last_upload_datetime = this.last_upload_datetime.before(source_table.last_upload_datetime) ? source_table.last_upload_datetime : this.last_upload_datetime;
							
							dict_source_table_id.put(source_table_id, true);
						}
					}
					
					for(TZImageModel inageModel : link_model.dict_image_model.values()) {
						if (inageModel.image_file_exist) 
							this.exist_db_image_size += inageModel.image_size;

						this.all_db_image_size+= inageModel.image_size;
					}
					
					// A linked report's own upload time is also considered, not only its tables'
					// times.
					this.last_upload_datetime = this.last_upload_datetime.before(link_model.report_model.last_upload_datetime) ? link_model.report_model.last_upload_datetime : this.last_upload_datetime;
				}
			}
		}
	}
}
