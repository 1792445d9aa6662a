/*
 * Base fragment for a folder screen that lists sub-folders first and reports after them in a
 * pull-to-refresh list. The constructor stores the folder model and snapshots its sub-folder
 * names, but nothing here assigns _view or the report and category lists, so they must be set
 * before initView, getData and the callbacks use them. The adapter builds a fresh cell per row and
 * records it in a position map that model callbacks use to reach it. A row tap opens a deeper
 * folder controller or a downloaded report's design view, and design and web-view callbacks are
 * forwarded to the navigation controller.
 */
package com.tz.ReportList;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tz.R;
import com.tz.designviewcontroller.TZDesignViewControllerCallback;
import com.tz.designviewcontroller.TZDesignWithTitleViewController;
import com.tz.designviewcontroller.TZWebViewController;
import com.tz.model.CategoryModel.TZCategoryModelLocalList;
import com.tz.model.CategoryModel.TZCategoryModelWebList;
import com.tz.model.ReportModel.TZDisplayFolderModel;
import com.tz.model.ReportModel.TZUnionModel;
import com.tz.model.ReportModel.TZUnionModelList;
import com.tz.model.ReportModel.TZUnionModelLocalList;
import com.tz.report.RefreshListView;
import com.tz.report.TZReportNavigationController;
import com.tz.util.TZUIUtil;
import com.tz.util.TZUtil;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("ValidFragment")
public class TZFolderReportListBaseViewController extends TZCateReportFragmentBase implements
		TZDesignViewControllerCallback,TZCategoryModelWebList.TZCategoryModelWebListCallback, TZWebViewController.TZWebViewControllerCallback{
	protected int _category_id = 0;
	protected String _category_id_path = "";
	protected String _title = "";
	public RefreshListView _refresh_listview;
	protected TZReportListCallback _callback;
	public ImageView _btn_back;
	/**
	 * Maps a list position, header excluded, to the last cell built for it; entries are
	 * overwritten when a row is rebuilt and cleared in OnClear.
	 */
	protected HashMap<Integer,View> _listview_item_map;
	public View _view;
	/**
	 * True from onStart or onCreateView until onPause; load errors are shown only while it is
	 * true.
	 */
	protected boolean _is_vc_visible = false;
	public TextView _titleView;
	protected TZReportNavigationController _navigation;
	TZDisplayFolderModel _folder_model;
	/**
	 * Sub-folder names in the key order captured by the constructor; a row's position indexes this
	 * list, so it fixes the folder order.
	 */
	ArrayList<String> _sub_folder_list = new ArrayList<String>();

	TZUnionModelLocalList _report_local_list;
	TZUnionModelList _report_web_list;
	public SpotsDialog _progressDialog;
	TZCategoryModelLocalList _category_local_list;
	TZCategoryModelWebList _category_web_list;
	protected FolderAdapter _adapter;

	class FolderAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The row count is sub-folders plus the folder model's reports, or 0 with no folder
			// model.
			int count = _folder_model != null ? ((int)_folder_model.sub_folder_model.size() + (int)_folder_model.ar_report.size()) : 0;
			return count;
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			// convertView is not reused: each call builds a new cell, which replaces the map entry
			// for that position.
			View convertView1 = null;
			int count_folder = _sub_folder_list.size();
			if (position < count_folder){
				TZCategoryListCell cell = new TZCategoryListCell(_navigation);
				convertView1 = cell;
				String folder_name = _sub_folder_list.get(position);
				TZDisplayFolderModel model = _folder_model.sub_folder_model.get(folder_name);
				cell.set_item(folder_name, model.get_info());
				_listview_item_map.put(position, convertView1);
			}
			else{
				TZReportListCell cell = new TZReportListCell(_navigation);
				convertView1 = cell;				
				// Report rows are numbered after the folders, so with 3 folders position 5 reads
				// report 2 from the report list; a missing model leaves the cell unfilled.
				TZUnionModel model = _get_report_model(position - count_folder);
				if (model != null){
					cell.set_item(model.is_self_and_link_download_finish(), model);
				}
				_listview_item_map.put(position,convertView1);
			}
			return convertView1;
		}
		
	}

	@Override
	public void OnDesignViewControllerChangeToOther(int report_viewer_id,
			int report_id,
			ArrayList<TZDesignWithTitleViewController.TZHistoryInfo> ar_history,
			int exec_sys_script_when_show_page_at_start) {
		TZUnionModel model = null;
		// The report is found by id in the local list when present, otherwise in the web list; a
		// miss shows an error and opens nothing.
		if (_report_local_list != null){
			model = _report_local_list.get_union_by_report_id(report_id);
		}
		else{
			model = _report_web_list.get_union_by_report_id(report_id);
		}
		if (model != null){
			TZUIUtil.s_open_design_vc(model, false, report_viewer_id, ar_history, exec_sys_script_when_show_page_at_start, this, _navigation);
		}
		else{
			TZUtil.s_error("报表未找到！");
		}
	}

	@Override
	public void OnDesignViewControllerClosed() {
		_navigation.OnDesignViewControllerClosed();
	}

	@Override
	public void OnDesignViewControllerChangePage(boolean ar_history,
			boolean exec_sys_script_when_show_page_at_start) {
		_navigation.OnDesignViewControllerChangePage(ar_history, exec_sys_script_when_show_page_at_start);
	}

	@Override
	public void OnOpenUrl(String url) {
		TZWebViewController vc = new TZWebViewController(url, this);
		_navigation.AddWebViewController(vc);
	}

	@Override
	public TZReportNavigationController OnGetNavgation() {
		return _navigation;
	}

	@Override
	public void OnCategoryModelListLoadOk() {
		// Reports load only after categories succeed: from the database for a local list, or the
		// next web load otherwise.
		if (_report_local_list != null){
			_report_local_list.load_from_db_async();
		}
		else{
			_report_web_list.load_next_from_web_async();
		}
	}

	@Override
	public void OnCategoryModelListLoadError(String error_message) {
		_refresh_listview.close_refresh_listView();
		// The error shows only when it is non-empty and the screen is visible, but the refresh
		// header and dialog close either way.
		if (!error_message.isEmpty() && _is_vc_visible == true){
			TZUtil.s_error(error_message);
		}
		_progressDialog.dismiss();
	}

	@Override
	public void OnWebViewControllerClosed() {
		_navigation.OnWebViewControllerClosed();
	}

	public TZFolderReportListBaseViewController(int category_id,
			String category_id_path, TZDisplayFolderModel folder_model,
			String title, TZReportNavigationController navigation) {
		_category_id = category_id;
		_category_id_path = category_id_path;
		_title = title;
		_navigation = navigation;
		_listview_item_map = new HashMap<Integer,View>();
		_folder_model = folder_model;
		for (String it : _folder_model.sub_folder_model.keySet()){
			_sub_folder_list.add(it);
		}
		// Touches outside the progress dialog don't dismiss it.
		_progressDialog = new SpotsDialog(_navigation,R.style.Custom);
		_progressDialog.setCanceledOnTouchOutside(false);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		_is_vc_visible = true;
		return _view;
	}

	public void initView() 
	{
		// _view must already be inflated with the folder layout, since every view here is looked
		// up in it.
		_refresh_listview = (RefreshListView)_view.findViewById(R.id.folder_report_list_report_list_listview);
		_refresh_listview.setDividerHeight(0);
		_btn_back = (ImageView)_view.findViewById(R.id.folder_report_list_report_list_image_back);
		_titleView = (TextView)_view.findViewById(R.id.folder_report_list_report_list_title);
		_titleView.setText(_title);
		_btn_back.setClickable(true);
		_btn_back.setVisibility(View.VISIBLE);

	}

	public void getData() 
	{
		// Only the web report list is reloaded here: online mode loads folder data from the web,
		// otherwise folder file sizes come from the database; a local list alone triggers nothing.
		if (_report_web_list != null){
			if (TZUtil.s_get_server_user_model().online_mode == true){
				_report_web_list.folder_load_next_from_web_async();
			}
			else{
				_report_web_list.load_folder_filesize_from_db_async();
			}
		}
	}

	@Override
	public void btn_back_click(){
		_btn_back.setEnabled(false);
		_navigation.popReportViewController();
	}

	public void setOnclick() 
	{
		_refresh_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) 
            {
            	int pos = position;
            	// shift by one; position 0 is the refresh header.
            	pos = (int)pos - 1;
            	if (pos < 0){
            		return;
            	}
            	selectRow(pos);
            }
        });
		_refresh_listview.setOnRefreshListener(new RefreshListView.RefreshListener() {
			@Override
			public void refreshing() 
			{
				// A refresh starts a new load, cancels requests on the shared app client, and
				// closes the header and dialog after 600 ms whatever the load result.
				getData();
				TZUtil.s_get_app_delegate().client.cancel();
				new Handler().postDelayed(new Runnable() 
				{
					@Override
					public void run() 
					{
						_refresh_listview.close_refresh_listView();
						_progressDialog.dismiss();
					}
				}, 600);
			}
		});
		
		_btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_back_click();
			}
		});
	}
	
	TZDisplayFolderModel _get_folder_model(int row){
		TZDisplayFolderModel result = null;
		if (_report_local_list != null){
			// Returns the folder model for the row'th display key, or null when row is past the
			// end of the keys.
			if(row<(int)_report_local_list._display_keys.size()){
				String key = (String)_report_local_list._display_keys.get(row);
				result = (TZDisplayFolderModel)_report_local_list._display_folder_list.get(key);
				return result;
			}
		}
		else{
			if(row<(int)_report_web_list._display_keys.size()){
				String key = (String)_report_web_list._display_keys.get(row);
				result = (TZDisplayFolderModel)_report_web_list._display_folder_list.get(key);
				return result;
			}
		}
		return result;
	}
	
	TZUnionModel _get_report_model(int row){
		TZUnionModel result = null;
		if (_report_local_list != null){
			// Returns null when row is past the end of the model list.
			if(row<(int)_report_local_list._ar_model.size()){
				result = (TZUnionModel)_report_local_list._ar_model.get(row);
				return result;
			}
		}
		else{
			if(row<(int)_report_web_list._ar_model.size()){
				result = (TZUnionModel)_report_web_list._ar_model.get(row);
				return result;
			}
		}
		return result;
	}

	@SuppressWarnings("static-access")
	protected void selectRow(int position) {
		int count_folder = _sub_folder_list.size();
		// Folder rows push a new folder controller for that sub-folder. Report rows open the
		// design view only once the report and its links are downloaded, passing -1, null and -1
		// where OnDesignViewControllerChangeToOther passes real values.
		if (position < count_folder){
			String folder_name = _sub_folder_list.get(position);
			TZDisplayFolderModel display_folder_model = _folder_model.sub_folder_model.get(folder_name);
			TZFolderReportListViewController vc = new TZFolderReportListViewController(_category_id, _category_id_path, display_folder_model, display_folder_model.folder_name, _navigation);
			_navigation.pushReportViewController(vc);
		}
		else{
			TZUnionModel model = _get_report_model(position - count_folder);
			if (model != null && model.is_self_and_link_download_finish() == true)
			{
				TZUIUtil.s_open_design_vc(model, false, -1, null, -1, this, _navigation);
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		_is_vc_visible = false;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		_is_vc_visible = true;
	}
	
	@Override
	public void OnClear() {
		// Destroys only the lists that exist, then drops the cached cells.
		if (_category_local_list != null)
			_category_local_list.onDestroy();
		if (_category_web_list != null)
			_category_web_list.onDestroy();
		if (_report_local_list != null)
			_report_local_list.onDestroy();
		if (_report_web_list != null)
			_report_web_list.onDestroy();
		_listview_item_map.clear();
	}

}
