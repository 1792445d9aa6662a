/*
 * Reacts to report-list model events by updating the matching cells of one combined list whose
 * rows are categories first, then folders, then reports. Each cell callback rebuilds a row
 * position from the sizes of whichever lists exist and looks the cell up in the cached position
 * map, skipping rows whose cell is not cached. The constructor picks web or local lists from the
 * user's online mode, builds the view and adapter, then starts loading. The load-finished and
 * error callbacks close the pull-to-refresh header and the progress dialog.
 */
package com.tz.ReportList;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;

import com.tz.R;
import com.tz.model.CategoryModel.TZCategoryModelLocalList;
import com.tz.model.CategoryModel.TZCategoryModelWebList;
import com.tz.model.ReportModel.TZUnionModel;
import com.tz.model.ReportModel.TZUnionModelList;
import com.tz.model.ReportModel.TZUnionModelLocalList;
import com.tz.model.ReportModel.TZUnionModelWebListCallback;
import com.tz.report.TZReportNavigationController;
import com.tz.util.TZUtil;

@SuppressLint("ValidFragment")
public class TZCategoryReportListViewController extends TZCategoryReportListBaseViewController implements TZUnionModelWebListCallback{

	@Override
	public void OnUnionModelListLoadProgress(int report_i, float load_count, float total_size) {
		// The constructor creates only one list of each local/web pair, so a null local list means
		// the web list is in use; the same offset computation is repeated in every cell callback
		// below.
		int category_count = 0;
		if (_category_local_list != null){
			category_count = _category_local_list._ar_model.size();
		}
		else{
			category_count = _category_web_list._ar_model.size();
		}
		int count_folder = 0;
		if (_report_local_list != null){
			count_folder = _report_local_list._display_keys.size();
		}
		else{
			count_folder = _report_web_list._display_keys.size();
		}
		// A negative report index means the progress applies to every report row rather than one.
		if (report_i >= 0){
			TZReportListCell cell = (TZReportListCell)_listview_item_map.get(report_i + category_count + count_folder);
			if (cell != null){
				// Folders count toward the total, so loading is complete once load_count reaches
				// folders plus total_size; the bar is set full and then hidden.
				if (load_count >= count_folder + total_size){
					cell._report_progress.setProgress(1);
					cell._report_progress.setVisibility(View.GONE);
				}
				else{
					cell._report_progress.setVisibility(View.VISIBLE);
					// For example 2 folders, total_size 8 and load_count 3 give 3 / 10 * 100 = 30;
					// anything below 1 is raised to 1 so a started load always shows some
					// progress.
					float percent = load_count / (count_folder + total_size) * 100.0f;
					cell._report_progress.setProgress((int)(percent > 1 ? percent:1));
				}
			}
		}
		else{
			int count = 0;
			if (_report_local_list != null){
				count = _report_local_list._ar_model.size();
			}
			else{
				count = _report_web_list._ar_model.size();
			}
			for(int i=0;i<count;i++){
				TZReportListCell cell = (TZReportListCell)_listview_item_map.get(i + category_count + count_folder);
				if (cell != null){
					if(load_count >= count_folder + total_size){
						cell._report_progress.setProgress(1);
						cell._report_progress.setVisibility(View.GONE);
					}
					else{
						cell._report_progress.setVisibility(View.VISIBLE);
						float total = count_folder + total_size;
						// Avoids dividing by zero when there are no folders and nothing to load.
						if(total !=0){
							float percent = load_count / total * 100.0f;
							cell._report_progress.setProgress((int)(percent > 1 ? percent : 1));
						}
					}
				}
			}
		}
	}
	
	@Override
	public void OnUnionModelListParameterChanged(int i, TZUnionModel model) {
		int category_count = 0;
		if (_category_local_list != null){
			category_count = _category_local_list._ar_model.size();
		}
		else{
			category_count = _category_web_list._ar_model.size();
		}
		int count_folder = 0;
		if (_report_local_list != null){
			count_folder = _report_local_list._display_keys.size();
		}
		else{
			count_folder = _report_web_list._display_keys.size();
		}
		TZReportListCell cell = (TZReportListCell)_listview_item_map.get(i + category_count + count_folder);
		if(cell != null){
			// Redraws the cell with the changed model and its download-finished state.
			cell.set_item(model.is_self_and_link_download_finish(),model);
		}
	}

	@Override
	public void OnUnionModelListReshow() {
		// Cached cells are dropped before invalidating, so later callbacks don't write to views
		// the adapter is about to replace.
		_listview_item_map.clear();
		_adapter.notifyDataSetInvalidated();
	}

	@Override
	public void OnUnionModelListLoadOk() {
		_refresh_listview.close_refresh_listView();
		_progressDialog.dismiss();
	}

	@Override
	public void OnUnionModelListLoadError(String error_message) {
		if (!error_message.isEmpty()){
			TZUtil.s_error(error_message);
		}
		_refresh_listview.close_refresh_listView();
		_progressDialog.dismiss();
	}

	@Override
	public boolean OnUnionModelWebListIsViewVisible() {
		return _is_vc_visible;
	}

	@Override
	public void OnUnionModelWebListLoadOneFinished() {
		// Web reports load one after another: each finished item triggers the next load.
		_report_web_list.load_next_from_web_async();
	}

	@Override
	public void OnUnionModelWebListDownloadProcess(int report_id, int category_id, int report_download_size, int report_total_size, int sum_download_size, int sum_total_size) {
		int category_count = 0;
		if (_category_local_list != null){
			category_count = _category_local_list._ar_model.size();
		}
		else{
			category_count = _category_web_list._ar_model.size();
		}
		int count_folder = 0;
		if (_report_local_list != null){
			count_folder = _report_local_list._display_keys.size();
		}
		else{
			count_folder = _report_web_list._display_keys.size();
		}
		// report_id is used directly as the report's row index and offset past categories and
		// folders, just like report_i above.
		TZReportListCell cell = (TZReportListCell)_listview_item_map.get(report_id + category_count + count_folder);
		if(cell != null){
			cell.upload_download_progress(report_download_size, report_total_size,sum_download_size, sum_total_size);
		}
	}

	@Override
	public void OnUnionModelWebListDownloadFinish(int report_id, int category_id, int report_download_size, int report_total_size, int sum_download_size, int sum_total_size) {
		int category_count = 0;
		if (_category_local_list != null){
			category_count = _category_local_list._ar_model.size();
		}
		else{
			category_count = _category_web_list._ar_model.size();
		}
		int count_folder = 0;
		if (_report_local_list != null){
			count_folder = _report_local_list._display_keys.size();
		}
		else{
			count_folder = _report_web_list._display_keys.size();
		}
		TZReportListCell cell = (TZReportListCell)_listview_item_map.get(report_id + category_count + count_folder);
		if(cell != null){
			cell.upload_download_progress(report_download_size, report_total_size,sum_download_size, sum_total_size);
			// The final sizes are shown first, then update_image(true) refreshes the cell's image.
			cell.update_image(true);
		}
	}

	@Override
	public void OnUnionModelWebListDownloadError(String error_message) {
		if (!error_message.isEmpty()){
			TZUtil.s_error(error_message);
		}
	}	
	
	public TZCategoryReportListViewController(int category_id,
			String category_id_path, String title,
			TZReportNavigationController navigation) {
		super(category_id, category_id_path, title, navigation);
		// Online mode selects the web lists, otherwise the local ones; the other pair stays null.
		if (TZUtil.s_get_server_user_model().online_mode == true){
			_category_web_list = new TZCategoryModelWebList(category_id, this,_navigation);
			_report_web_list = new TZUnionModelList(category_id, category_id_path, 0, this, _navigation);
		}
		else{
			_category_local_list = new TZCategoryModelLocalList(category_id, this);
			_report_local_list = new TZUnionModelLocalList(category_id, category_id_path, 0, this, _navigation);
		}
		LayoutInflater inflater = LayoutInflater.from(navigation);
		_view = inflater.inflate(R.layout.category_report_list, null);
		initView();
		_adapter = new CategoryAdapter();
		_refresh_listview.setAdapter(_adapter);
		getData();
		setOnclick();
	}

	@SuppressWarnings("static-access")
	@Override
	protected void selectRow(int position) {
		// The base class handles the tap first; only rows past the categories and folders are
		// treated as reports here. With 3 categories and 2 folders, position 6 maps to report
		// index 1, whose design database, image and links are then downloaded, in web mode only.
		super.selectRow(position);
		int category_count = 0;
		if (_category_local_list != null){
			category_count = _category_local_list._ar_model.size();
		}
		else{
			category_count = _category_web_list._ar_model.size();
		}
		int count_folder = 0;
		if (_report_local_list != null){
			count_folder = _report_local_list._display_keys.size();
		}
		else{
			count_folder = _report_web_list._display_keys.size();
		}
		if (position >= category_count + count_folder){
			if (_report_web_list != null){
				int model_pos = (int)position - category_count - count_folder;
				_report_web_list.download_report_design_db_image_with_link(model_pos);
			}
		}
	}

}
