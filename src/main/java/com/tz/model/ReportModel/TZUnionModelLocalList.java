/*
 * Builds a report list from the local user database only; its download progress and completion
 * callbacks do nothing but return. load_from_db_async fills _ar_model with the visible reports on
 * the calling thread and asks the UI to show the list again. It then loads the hidden reports on
 * the app's thread pool and passes them back through a Handler. When the handler gets them, they
 * become the link table, each listed model's link totals are recomputed and the UI is told row by
 * row. A load counter lets a newer load ignore messages left over from an older one.
 */
package com.tz.model.ReportModel;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tz.util.TZUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TZUnionModelLocalList implements TZUnionModelCallback {

	public ArrayList<TZUnionModel> _ar_model;
	public int _category_id = 0;
	String _category_id_path = "";
	int _init_report_id = 0;
	Context _context;
	Handler _handler;

	/**
	 * Hidden reports keyed by report id, used to resolve links; it stays empty from the start of a
	 * load until the background part of that load is handled.
	 */
	HashMap<Integer, TZUnionModel> _dict_id_link_model = new HashMap<Integer, TZUnionModel>();
	/**
	 * Incremented by each load; handler messages that carry any other value are ignored.
	 */
	int _load_seq = 0;
	/**
	 * Display folders gathered from the visible reports, keyed by folder name; _display_keys holds
	 * the same names as a list.
	 */
	public HashMap<String, TZDisplayFolderModel> _display_folder_list = new HashMap<String, TZDisplayFolderModel>();
	public ArrayList<String> _display_keys = new ArrayList<String>();

	TZUnionModelListCallback _callback;

	public TZUnionModelLocalList(int _category_id, String _category_id_path,
			int _init_report_id, TZUnionModelListCallback callback, Context context) {
		_ar_model = new ArrayList<TZUnionModel>();
		this._category_id = _category_id;
		this._category_id_path = _category_id_path;
		this._init_report_id = _init_report_id;
		this._callback = callback;
		this._context = context;
		TZUtil.s_get_server_user_model();

		// A Handler built without a looper is bound to the thread that constructs the list, so the
		// callbacks below run on that thread, not on the pool thread.
		_handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// Results from an earlier load are dropped so they cannot overwrite a newer
					// one.
					if (msg.arg1 != _load_seq) {
						break;
					}
					// The map built by the background task replaces the link table outright.
					_dict_id_link_model = (HashMap<Integer, TZUnionModel>) msg.obj;
					// 全部加载完成后，重新统计并通知界面
					for (TZUnionModel model : _ar_model) {
						// 统计连接的总行数和时间
						HashMap<Integer, Boolean> dict_source_table_id = model
								.calculate_row_count_size_datetime();
						// Link totals can only be computed now, because links to hidden reports
						// had nothing to resolve against when the visible list was first shown.
						model.plus_link_row_count_size_datetime(
								dict_source_table_id, _dict_id_link_model);
						_callback.OnUnionModelListParameterChanged(model._row,
								model);
					}
					_callback.OnUnionModelListLoadOk();
					break;
				case 1:
					if (msg.arg1 != _load_seq) {
						break;
					}
					Bundle bundle = msg.getData();
					// The index counts from 1 up to count, so after the third of ten hidden
					// reports the UI receives 3 and 10.
					float loaded_index = bundle.getFloat("index");
					float length = bundle.getFloat("count");
					_callback.OnUnionModelListLoadProgress(-1, loaded_index, length);
					break;
				}
			}
		};
	}

	// 组装结构由能过继承，子类化，扩展到子类
	public TZUnionModel _create_union_model() {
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
		return _is_link_download_finish(link_report_ids);
	}

	@Override
	public boolean OnUnionModelDownloadImageProcess(int index, int report_id,
			int download_size) {
		// Returns true without checking whether the view is visible.
		return true;
	}

	@Override
	public void OnUnionModelDownloadImageOk(int index, int report_id,
			String web_file_name, int size) {
		return;
	}

	// 以下几个直接屏蔽下载DB文件和表的相关进度
	@Override
	public boolean OnUnionModelDownloadDBProcess(int index, int report_id,
			int source_table_id, int download_size) {
		return true;
	}

	@Override
	public boolean OnUnionModelDownloadTableProcess(int index, int report_id,
			int source_table_id, int download_row_count) {
		return true;
	}

	@Override
	public void OnUnionModelDownloadDBOk(int index, int report_id,
			int source_table_id) {
		return;
	}

	@Override
	public void OnUnionModelDownloadDesignOk(int down_load_index, int report_id) {
		return;
	}

	@Override
	public void OnUnionModelDownloadProgress(int index, int report_id,
			int download_size, int size, int download_row_count, int row_count) {
		return;
	}

	@Override
	public void OnUnionModelDownloadError(String error_message) {
		return;
	}

	// ////////////////////////////////////////////////////////////
	// Function
	// ////////////////////////////////////////////////////////////
	public TZUnionModel get_union_by_report_id(int report_id) {
		// Searches the hidden-report table first, then the visible list; the result is null if
		// neither holds the id.
		TZUnionModel model = _dict_id_link_model.get(report_id);
		if (model == null) {
			for (TZUnionModel u_model : _ar_model) {
				if (u_model.report_model.id == report_id) {
					model = u_model;
					break;
				}
			}
		}
		return model;
	}
	
	//////////////////////////////////////////////////////////////
	//分两部分加载：可见的报表放到_ar_model中显示，
	//不可见的报表在后台加载到_dict_id_link_model中，供关联时查找
	//////////////////////////////////////////////////////
	public void load_from_db_async() {
		_ar_model.clear();
		_dict_id_link_model.clear();
		_display_folder_list.clear();
		_display_keys.clear();
		// Taken before the background task starts so that its messages can be matched to this
		// load.
		final int load_seq = ++_load_seq;
		String sql = "";
		if (_init_report_id > 0) {
			sql = TZReportModel.s_get_select_sql_one_report(_category_id,
					_init_report_id);
		} else {
			sql = TZReportModel.s_get_select_sql_where_visible(_category_id);
		}
		ArrayList<ArrayList<Object>> ar = TZUtil.s_get_app_delegate().user_db
				.GetDBValue(sql);
		
		for (ArrayList<Object> ar_value : ar) {
			TZUnionModel model = _create_union_model();
			model.load_from_value_array(TZUtil.s_get_app_delegate().user_db,
					ar_value);
			// _row is set before the add, so a listed model's _row equals its index in _ar_model.
			model._row = _ar_model.size();
			// Reports that have a display folder stay out of _ar_model but still add their folder
			// below.
			if (model.report_model.display_folder.isEmpty()){
				_ar_model.add(model);
			}

			model.AddDisplayFolderList(_display_folder_list);
			// The key list is rebuilt from the whole folder map after each report, in that map's
			// iteration order.
			_display_keys.clear();
			
			Set<String> list_set=_display_folder_list.keySet();
			for (String foldername:list_set) {
				_display_keys.add(foldername);
			}
		}
		
		// The UI is asked to show the list before the hidden reports load, so link totals are not
		// yet included.
		_callback.OnUnionModelListReshow();
		
		TZUtil.s_get_app_delegate().pool.execute(new Runnable() {
			@Override
			public void run() {
				String sql = TZReportModel.s_get_select_sql_where_unvisible(_category_id);
				ArrayList<ArrayList<Object>> ar = TZUtil.s_get_app_delegate().user_db
						.GetDBValue(sql);
				int index=0;
				int count=ar.size();
				HashMap<Integer, TZUnionModel> dict_hidden = new HashMap<Integer, TZUnionModel>();
				for (ArrayList<Object> ar_value : ar) {
					TZUnionModel model = _create_union_model();
					model.load_from_value_array(TZUtil.s_get_app_delegate().user_db,
							ar_value);
					// A later row with the same report id replaces the earlier one.
					dict_hidden.put(model.report_model.id, model);
					
					Bundle bundle = new Bundle();
					bundle.putFloat("index", ++index);
					bundle.putFloat("count", count);
					Message message = new Message();
					message.setData(bundle);
					message.what=1;//进度
					message.arg1 = load_seq;
					_handler.sendMessage(message);
				}
				// Sent through the same handler after every progress message, so completion is
				// handled after all of them.
				_handler.sendMessage(_handler.obtainMessage(0, load_seq, 0, dict_hidden));//完成
			}
		});
	}

	// ////////////////////////////////////////////////////////////
	// Local Function
	// ////////////////////////////////////////////////////////////
	public boolean _is_link_download_finish(String link_report_ids) {
		// 检查所有关联的报表是否都已下载完成
		if (!TextUtils.isEmpty(link_report_ids)) {
			// Until the hidden reports are loaded, the link table is empty and any link text gives
			// true.
			for (Map.Entry<Integer, TZUnionModel> t_dict : _dict_id_link_model
					.entrySet()) {
				Integer report_id = t_dict.getKey();
				TZUnionModel model = t_dict.getValue();
				String string_id = "-" + String.valueOf(report_id) + "-";
				if (link_report_ids.contains(string_id)) {
					if (!model.is_download_finish()) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Only the two model collections are cleared; the folder map and key list are kept.
	 */
	public void onDestroy() {
		// 释放资源
		if (_ar_model != null) {
			_ar_model.clear();
		}
		if (_dict_id_link_model != null) {
			_dict_id_link_model.clear();
		}

	}

}
