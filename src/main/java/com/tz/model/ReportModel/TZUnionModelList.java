/*
 * Keeps a downloadable report list's progress and completion state in step with callbacks from its
 * union models. Reports shown in the list sit in the inherited _ar_model and use their own row
 * index. Linked reports sit in _dict_id_link_model and are started with index -1. A callback for a
 * linked report is passed on to every listed report whose link_report_ids text contains "-id-",
 * adding progress or sizes there. A listed report is announced as finished only when its own
 * download and every linked report it names are done.
 */
package com.tz.model.ReportModel;

import android.content.Context;
import android.text.TextUtils;

import com.tz.util.MyLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

//TZReportModel，TZDesignModel，TZImageModel和TZDBModelList 的集合组成的LIST，用于报表列表
public class TZUnionModelList extends TZUnionModelWebList implements
		TZUnionModelCallback {

	public TZUnionModelList(int _category_id, String _category_id_path,
			int _init_report_id, TZUnionModelWebListCallback callback,
			Context context) {
		super(_category_id, _category_id_path, _init_report_id, callback,
				context);
	}

	// 组装结构由能过继承，子类化，扩展到子类
	@Override
	public TZUnionModel _create_union_model() {
		// The list passes itself, a TZUnionModelCallback, to each model it creates.
		return new TZUnionModel(this, _context);
	}

	/***
	 * 
	 * 请参见TZUnionModelCallback说明
	 * 
	 * 主要是做一些回调的动作 函数明就知道了，具体看TZUnionModelCallback 里的详细说明
	 */

	// ////////////////////////////////////////////////////
	// @implements TZUnionModelCallback
	// ////////////////////////////////////////////////////
	@Override
	public boolean OnUnionModelIsLinkDownloadFinish(String link_report_ids) {
		// Uses the same link check as the finish notices below, so a model gets the answer the
		// list itself relies on.
		return _is_link_download_finish(link_report_ids);
	}

	@Override
	public boolean OnUnionModelDownloadImageProcess(int index, int report_id,
			int download_size) {
		// While the view is hidden the result is false and no progress is passed on.
		if (_callback.OnUnionModelWebListIsViewVisible() == false) {
			return false;
		}
		// A listed report's own progress needs nothing more here; only linked reports (negative
		// index) are passed on to listed rows below.
		if (index >= 0) {
			return true;
		}
		// Dashes keep ids apart: "-7-" does not occur in "-17-", so report 7 never matches report
		// 17.
		String string_id = "-" + report_id + "-";
		for (int i = 0; i < _ar_model.size(); i++) {
			if (_ar_model.get(i).report_model.link_report_ids
					.contains(string_id)) {
				// Progress is passed with the listed row i, so it counts toward that row rather
				// than the linked report.
				_ar_model.get(i).CallDownloadProcess(i, download_size);
			}
		}
		return true;
	}

	@Override
	public void OnUnionModelDownloadImageOk(int index, int report_id,
			String web_file_name, int size) {
		if (index >= 0) {
			// For a listed report no image size is added here; only the finish check runs.
			if (_is_report_and_link_download_finish(index)) {
				_callback.OnUnionModelWebListDownloadFinish(index, report_id,
						_ar_model.get(index).exist_db_image_size,
						_ar_model.get(index).all_db_image_size,
						_ar_model.get(index).exist_db_row_count,
						_ar_model.get(index).all_db_row_count);
			}

		} else {
			String string_id = "-" + report_id + "-";
			for (int i = 0; i < _ar_model.size(); i++) {
				if (_ar_model.get(i).report_model.link_report_ids
						.contains(string_id)) {
					// A linked report's image size is added to each listed report that links it,
					// and each of those is then checked for completion.
					_ar_model.get(i).exist_db_image_size += size;
					Boolean is_finish = _is_report_and_link_download_finish(i);
					if (is_finish) {
						_callback.OnUnionModelWebListDownloadFinish(i,
								_ar_model.get(i).report_model.id,
								_ar_model.get(i).exist_db_image_size,
								_ar_model.get(i).all_db_image_size,
								_ar_model.get(i).exist_db_row_count,
								_ar_model.get(i).all_db_row_count);
					}
				}
			}
		}
	}

	@Override
	public boolean OnUnionModelDownloadDBProcess(int index, int report_id,
			int source_table_id, int download_size) {
		if (_callback.OnUnionModelWebListIsViewVisible() == false) {
			return false;
		}
		if (index >= 0) {
			return true;
		}
		String string_id = "-" + report_id + "-";
		for (int i = 0; i < _ar_model.size(); i++) {
			// A listed report also gets this progress when it uses the same source table itself,
			// even if it does not link report_id.
			if (_ar_model.get(i).dict_db_model.get((source_table_id)) != null
					|| _ar_model.get(i).report_model.link_report_ids
							.contains(string_id))
				_ar_model.get(i).CallDownloadProcess(i, download_size);
		}
		return true;
	}

	@Override
	public boolean OnUnionModelDownloadTableProcess(int index, int report_id,
			int source_table_id, int download_row_count) {
		if (_callback.OnUnionModelWebListIsViewVisible() == false) {
			return false;
		}
		if (index >= 0) {
			return true;
		}
		String string_id = "-" + report_id + "-";
		for (int i = 0; i < _ar_model.size(); i++) {
			if (_ar_model.get(i).dict_db_model.get((source_table_id)) != null
					|| _ar_model.get(i).report_model.link_report_ids
							.contains(string_id))
				_ar_model.get(i).CallDownloadProcess_current_row_count(i,
						download_row_count);
		}
		return true;
	}

	@Override
	public void OnUnionModelDownloadDBOk(int index, int report_id,
			int source_table_id) {
		// 先标记链接关系中已经下载完成的DB
		HashSet<Integer> set_report_id = new HashSet<Integer>();
		// First pass: in every linked model that has this table and has not yet marked it, mark
		// the DB file as present and collect that report's id.
		for (Map.Entry<Integer, TZUnionModel> t_dict : _dict_id_link_model
				.entrySet()) {
			TZDBModel db_model = t_dict.getValue().dict_db_model
					.get((source_table_id));
			// 当从链接关系中下载完DB文件后，直接设置为为true
			if (db_model != null && !db_model.db_file_exist) {
				_dict_id_link_model.get(t_dict.getKey()).dict_db_model.get(
						(source_table_id)).db_file_exist = true;
				TZUnionModel union_model = _dict_id_link_model.get(t_dict
						.getKey());
				set_report_id.add(union_model.report_model.id);
			}
		}
		// 更新列表中各报表的dict_db_model和exist_db_row_count，exist_db_image_size
		for (int i = 0; i < _ar_model.size(); i++) {
			TZUnionModel model = _ar_model.get(i);
			TZDBModel db_model = model.dict_db_model.get((source_table_id));
			// 判断关联的报表ID
			String report_ids = _ar_model.get(i).report_model.link_report_ids;
			// Without links, the report is skipped if it lacks this table, or if the table was
			// already marked and its id is not among the linked ids just collected.
			if (TextUtils.isEmpty(report_ids)) {
				// 没有关联报表的情况
				if ((db_model == null || db_model.db_file_exist)
						&& !set_report_id.contains(model.report_model.id)) {
					continue;
				}
				if (db_model == null) {
					continue;
				}
				// Only rows not yet local are added: a server_row_count of 120 with a
				// local_row_count of 20 adds 100 rows, while the whole server_db_size is added to
				// the size.
				db_model.db_file_exist = true;
				// 已经下载完成，累加
				model.exist_db_row_count += db_model.server_row_count
						- db_model.local_row_count;
				model.exist_db_image_size += db_model.server_db_size;
			} else {
				// 有关联报表的情况
				if (db_model != null && !db_model.db_file_exist) {
					db_model.db_file_exist = true;
				}
				// 统计连接的总行数和时间
				HashMap<Integer, Boolean> dict_source_table_id = _ar_model
						.get(i).calculate_row_count_size_datetime();
				// With links, the totals are rebuilt from the report's own tables and then the
				// linked models' totals are added, instead of being increased step by step.
				_ar_model.get(i).plus_link_row_count_size_datetime(
						dict_source_table_id, _dict_id_link_model);// 添加关联结构
			}
			if (i != index) {
				MyLog.logMsg("i != index i :" + i + " index:" + index);
			}
			// 当前报表和关联报表都下载完成后才通知完成
			if (_is_report_and_link_download_finish(i)) {
				_callback.OnUnionModelWebListDownloadFinish(i,
						model.report_model.id, model.exist_db_image_size,
						model.all_db_image_size, model.exist_db_row_count,
						model.all_db_row_count);
			}
		}
	}

	@Override
	public void OnUnionModelDownloadDesignOk(int down_load_index, int report_id) {
		// A linked report (index -1) is checked for every listed report that links it, as for a linked image.
		if (down_load_index < 0) {
			// A size of 0 adds nothing to any listed report, so only the finish check for each
			// report that links this one takes effect.
			OnUnionModelDownloadImageOk(down_load_index, report_id, "", 0);
			return;
		}
		TZUnionModel model = _ar_model.get(down_load_index);
		if (_is_report_and_link_download_finish(down_load_index)) {
			_callback.OnUnionModelWebListDownloadFinish(down_load_index,
					model.report_model.id, model.exist_db_image_size,
					model.all_db_image_size, model.exist_db_row_count,
					model.all_db_row_count);
		}
	}

	@Override
	public void OnUnionModelDownloadProgress(int index, int report_id,
			int download_size, int size, int download_row_count, int row_count) {
		// Progress of linked reports is not sent to the UI; it reaches listed rows only through
		// the progress callbacks above.
		if (index >= 0) {
			_callback.OnUnionModelWebListDownloadProcess(index, report_id,
					download_size, size, download_row_count, row_count);
		}
	}

	@Override
	public void OnUnionModelDownloadError(String error_message) {
		_callback.OnUnionModelWebListDownloadError(error_message);
	}

	// ////////////////////////////////////////////////////////////
	// Function
	// ////////////////////////////////////////////////////////////
	public void download_report_design_db_image_with_link(int index) {
		// 下载当前选中的
		HashMap<Integer, Boolean> dict_downloading_source_table_id = new HashMap<Integer, Boolean>();
		// The same map goes to the selected report and to each linked report, so all these
		// downloads share one record of source table ids.
		_ar_model.get(index).download_report_design_db_image(index,
				dict_downloading_source_table_id, null);
		String report_ids = _ar_model.get(index).report_model.link_report_ids;
		if (!TextUtils.isEmpty(report_ids)) {
			// 下载所有关联的报表
			for (Map.Entry<Integer, TZUnionModel> t_dict : _dict_id_link_model
					.entrySet()) {
				String string_id = "-" + String.valueOf(t_dict.getKey())
						+ "-";
				if (report_ids.contains(string_id)) {
					// An index of -1 sends this report's callbacks into the linked-report branches
					// above.
					t_dict.getValue().download_report_design_db_image(-1,
							dict_downloading_source_table_id, null);
				}
			}
		}
	}

	// ////////////////////////////////////////////////////////////
	// Local Function
	// ////////////////////////////////////////////////////////////
	public boolean _is_report_and_link_download_finish(int index) {
		// The report itself and each linked report found in _dict_id_link_model must both report
		// is_download_finish.
		TZUnionModel model = _ar_model.get(index);
		if (model.is_download_finish()
				&& _is_link_download_finish(model.report_model.link_report_ids)) {
			return true;
		}
		return false;
	}

	protected boolean _is_link_download_finish(String link_report_ids) {
		// 检查所有关联的报表是否都已下载完成
		if (!TextUtils.isEmpty(link_report_ids)) {
			for (Map.Entry<Integer, TZUnionModel> t_dict : _dict_id_link_model
					.entrySet()) {
				Integer report_id = t_dict.getKey();
				TZUnionModel model = t_dict.getValue();
				String string_id = "-" + report_id + "-";
				if (link_report_ids.contains(string_id)) {
					if (!model.is_download_finish()) {
						return false;
					}
				}
			}
		}
		return true;
	}

}
