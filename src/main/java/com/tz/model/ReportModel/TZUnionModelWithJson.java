/*
 * Fills a union model from a server report JSON: the report fields, the data tables not marked as
 * fetched from the server, and the image entries. It then leaves only the kept files in the image
 * folder.
 */
package com.tz.model.ReportModel;

import android.content.Context;

import com.tz.model.TZSourceTableModel;
import com.tz.util.TZFileUtil;
import com.tz.util.TZJSONObject;

import org.json.JSONArray;

public class TZUnionModelWithJson extends TZUnionBaseModel {	
	public TZUnionModelWithJson(TZUnionModelCallback callback,
			Context context) {
		super( callback,
				 context);
	}
	
	public boolean load_from_json(TZJSONObject json, int cid, String cid_path,
			Boolean one_need) {

		report_model.load_from_json_check_file(json, cid, cid_path);

		dict_db_model.clear();
		// 获取数据！
		JSONArray lst_db_json = json.getJSONArray("lst_db");
		for (int i = 0; i < lst_db_json.length(); i++) {
			TZJSONObject json_db = new TZJSONObject(lst_db_json, i);
			int special_operator = json_db.getIntOrZero("special_operator");
			if (TZSourceTableModel
					.s_IsGetDataFromServer(special_operator) == false) {
				TZDBModel model = new TZDBModel();
				model.load_from_json(json_db);
				dict_db_model.put(model.source_table_id, model);
			}
		}

		// 获取Image或文件数据！
		String image_folder_path = report_model.get_image_folder_path();
		String keep_file_name = "";
		dict_image_model.clear();
		JSONArray lst_image_json = json.getJSONArray("lst_image");
		for (int j = 0; j < lst_image_json.length(); j++) {
			TZJSONObject json_image = new TZJSONObject(lst_image_json, j);
			TZImageModel model = new TZImageModel();
			model.load_from_json_with_file_exist(json_image,image_folder_path);
			// With one_need true, thumb.png is neither kept in the map nor listed, so an existing
			// copy is removed from the folder below.
			if (one_need == false
					|| (one_need == true && model.web_file_name.equals("thumb.png") == false)) {
				dict_image_model.put(model.web_file_name, model);
				// Newline-separated local names of the kept files, used to decide which files stay
				// in the folder.
				keep_file_name += model.local_file_name + "\n";
			}
		}

		 // The folder is created first, so the cleanup runs on an existing folder even when there
		 // are no images.
		 TZFileUtil.s_ensure_dir_exist(image_folder_path);
		 // 删除文件夹里不在保留列表中的文件
		 TZFileUtil.s_delete_file_in_folder(image_folder_path,
		 keep_file_name);

		// Always returns true; failures are not reported through the result.
		return true;
	}
}
