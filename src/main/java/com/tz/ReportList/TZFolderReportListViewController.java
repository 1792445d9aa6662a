/*
 * Shows a folder's subfolders followed by its reports in one list, and updates each report's list
 * cell as the report list model loads and downloads in the background. Every model callback
 * carries a report-relative row, so it adds the number of subfolders to find the cell in
 * `_listview_item_map`. The constructor copies the folder's reports into the list model before it
 * builds the view and requests data. Selecting a report row starts that report's download. Each
 * finished web load asks the model for the next one, so the loads run one after another.
 */
package com.tz.ReportList;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;

import com.tz.R;
import com.tz.model.ReportModel.TZDisplayFolderModel;
import com.tz.model.ReportModel.TZUnionModel;
import com.tz.model.ReportModel.TZUnionModelList;
import com.tz.model.ReportModel.TZUnionModelWebListCallback;
import com.tz.report.TZReportNavigationController;
import com.tz.util.TZUtil;

@SuppressLint("ValidFragment")
public class TZFolderReportListViewController extends TZFolderReportListBaseViewController implements TZUnionModelWebListCallback{

    @Override
    public void OnUnionModelListLoadProgress(int row, float index, float count) {
        int count_folder = _sub_folder_list.size();
        if (row >= 0) {
            TZReportListCell cell = (TZReportListCell) _listview_item_map.get(row + count_folder);
            if (cell != null) {
                if(index >= (count_folder + count)) {
                    cell._report_progress.setProgress(1);
                    cell._report_progress.setVisibility(View.GONE);
                }
                else {
                    cell._report_progress.setVisibility(View.VISIBLE);
                    float progress = (index / (count_folder + count)) * 100;
                    cell._report_progress.setProgress((int) (progress > 1 ? progress : 1));
                }
            }
        }
    }

    @Override
    public void OnUnionModelListParameterChanged(int row, TZUnionModel model) {
        int count_folder = _sub_folder_list.size();
        TZReportListCell cell = (TZReportListCell) _listview_item_map.get(row + count_folder);
        if (cell != null) {
            Boolean isdownload_finish = model.is_self_and_link_download_finish();
            cell.set_item(isdownload_finish, model);
        }
    }

    @Override
    public void OnUnionModelListReshow() {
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
        if (!error_message.isEmpty())
            TZUtil.s_error(error_message);
        _refresh_listview.close_refresh_listView();
        _progressDialog.dismiss();
    }
    @Override
    public boolean OnUnionModelWebListIsViewVisible() {
        return _is_vc_visible;
    }


    @Override
    public void OnUnionModelWebListLoadOneFinished() {
        _report_web_list.folder_load_next_from_web_async();
    }

    @Override
    public void OnUnionModelWebListDownloadProcess( int index, int report_id, int download_size,int size, int download_row_count, int row_count) {

        int count_folder = _sub_folder_list.size();
        TZReportListCell cell = (TZReportListCell) _listview_item_map.get(index + count_folder);
        if (cell != null)
            cell.upload_download_progress(download_size, size, download_row_count, row_count);
    }

    @Override
    public void OnUnionModelWebListDownloadFinish(int index, int report_id, int exist_size, int size, int exist_row_count, int row_count) {
        int count_folder = _sub_folder_list.size();
        TZReportListCell cell = (TZReportListCell) _listview_item_map.get(index + count_folder);
        if (cell != null) {
            cell.upload_download_progress(exist_size, size, exist_row_count, row_count);
            cell.update_image(true);
        }
    }

    @Override
    public void OnUnionModelWebListDownloadError(String error_message) {
        if (!error_message.isEmpty())
            TZUtil.s_error(error_message);
    }

    public TZFolderReportListViewController(int _category_id, String _category_id_path, TZDisplayFolderModel folder_model, String title, TZReportNavigationController navigation) {
        // The list model is built after the base constructor so that `_navigation` is already set.
        // It is given the folder's reports before getData runs.
        super(_category_id, _category_id_path, folder_model, title, navigation);
        _report_web_list = new TZUnionModelList(_category_id, _category_id_path, 0, this,_navigation);
        for (TZUnionModel t : folder_model.ar_report) {
            _report_web_list._ar_model.add(t);
        }
        {
            _view = LayoutInflater.from(navigation).inflate(R.layout.folder_report_list, null);
            initView();
            _adapter = new FolderAdapter();
            _refresh_listview.setAdapter(_adapter);
            getData();
            setOnclick();
        }
    }

    @Override
    protected void selectRow(int position) {
        super.selectRow(position);
        int count_folder = _sub_folder_list.size();

        if (position >= count_folder && _report_web_list != null) {
            int index = position - count_folder;
            _report_web_list.download_report_design_db_image_with_link(index);
        }
    }
}
