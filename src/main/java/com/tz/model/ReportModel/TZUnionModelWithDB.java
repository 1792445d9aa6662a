/*
 * Loads a union model from a stored report row plus its data-table and image rows, saves all three
 * kinds with insert-or-update, and deletes them by category and report id.
 */
package com.tz.model.ReportModel;

import android.content.Context;

import com.tz.util.TZDBProvider;

import java.util.ArrayList;

public class TZUnionModelWithDB extends TZUnionModelWithJson {

	public TZUnionModelWithDB(TZUnionModelCallback callback,
			Context context) {
		super(callback, context);
	}

	/**
	 * Both maps are cleared before they are refilled, so a reload drops entries from earlier
	 * loads; rows that share a key keep the last one read.
	 */
	public void load_from_value_array(TZDBProvider db,
			ArrayList<Object> ar_value) {
		report_model.load_from_value_array_with_file_exist(ar_value);

		dict_db_model.clear();
		ArrayList<ArrayList<Object>> ar_db = db.GetDBValue(TZDBModel
				.s_get_select_sql(report_model.category_id, report_model.id));
		for (ArrayList<Object> ar_value2 : ar_db) {
			TZDBModel model = new TZDBModel();
			model.load_from_value_array(ar_value2);
			dict_db_model.put(model.source_table_id, model);
		}

		String image_folder_path = report_model.get_image_folder_path();
		dict_image_model.clear();
		ArrayList<ArrayList<Object>> ar_image = db
				.GetDBValue(TZImageModel.s_get_select_sql(
						report_model.category_id, report_model.id));
		for (ArrayList<Object> ar_value2 : ar_image) {
			TZImageModel model = new TZImageModel();
			model.load_from_value_array_with_file_exist(ar_value2,
					image_folder_path);
			dict_image_model.put(model.web_file_name, model);
		}
	}

	/**
	 * Image rows and data-table rows are deleted before the report row, all matched by category
	 * and report id.
	 */
	public static void s_delete_from_db(TZDBProvider db, int cid, int report_id) {
		db.Exec(TZImageModel.s_get_delete_sql(cid, report_id));
		db.Exec(TZDBModel.s_get_delete_sql(cid, report_id));
		db.Exec(TZReportModel.s_get_delete_sql(cid, report_id));
	}

	public void delete_from_db(TZDBProvider db) {
		s_delete_from_db(db, report_model.category_id, report_model.id);
	}

	/**
	 * row is stored with the report; the web list passes -1 for link reports and the row index for
	 * listed reports. Child rows are written with the report's category and id.
	 */
	public void save_to_db(TZDBProvider db, int row) {
		db.InsertOrUpdateRow(TZReportModel.s_get_insert_or_update_sql(),
				report_model.to_value_array(row));

		// 保存数据表
		for (TZDBModel db_model : dict_db_model.values()) {
			db.InsertOrUpdateRow(
					TZDBModel.s_get_insert_or_update_sql(),
					db_model.to_value_array(report_model.category_id,
							report_model.id));
		}

		// 保存图片
		for (TZImageModel image_model : dict_image_model.values()) {
			db.InsertOrUpdateRow(
					TZImageModel.s_get_insert_or_update_sql(),
					image_model.to_value_array(report_model.category_id,
							report_model.id));
		}
	}
}
