/*
 * Builds the list of report models for one category from the server and keeps the local database
 * in step with it. A load clears all state, snapshots the report ids and upload counts already
 * stored locally (step1), then sends either a simple list request or, when an initial report id is
 * set, a request for that single report with its links (step2). Each row is then fetched one at a
 * time through step4 and step5, which save the report and its link reports, mark the row as loaded
 * and report progress through the callback; the next fetch starts when load_next_from_web_async is
 * called again. When no unloaded row remains, local reports the server never returned are deleted
 * on the pool thread (step6). _ar_model, _dict_id_link_model and _dict_local_report_id are read
 * and changed from both the pool thread and the UI thread.
 */
package com.tz.model.ReportModel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tz.model.TZServerUserModel;
import com.tz.util.TZJSONObject;
import com.tz.util.TZUtil;
import com.tz.util.WebApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class TZUnionModelWebList {
	Activity activity;
	/**
	 * Category whose reports are loaded; step2 sends 0 to the simple-list request as -1.
	 */
	public int _category_id = 0;
	String _category_id_path = "";
	/**
	 * When above 0, step2 fetches this one report with its links instead of the category list, and
	 * step5 appends the result to _ar_model.
	 */
	int _init_report_id = 0;
	/**
	 * Report id to upload times for reports stored locally, filled in step1. Ids are removed as
	 * the server returns them, and whatever remains is deleted in step6.
	 */
	HashMap<Integer, Integer> _dict_local_report_id;
	Context _context;
	/**
	 * Display folders collected from the simple list; _display_keys holds their names in the map's
	 * iteration order so they can be read by position.
	 */
	public HashMap<String, TZDisplayFolderModel> _display_folder_list = new HashMap<String, TZDisplayFolderModel>();
	public ArrayList<String> _display_keys = new ArrayList<String>();
	TZUnionModelWebListCallback _callback;
	/**
	 * Rows shown in the list, in the order the server returned them; each model's _row is its
	 * index here.
	 */
	public ArrayList<TZUnionModel> _ar_model;
	/**
	 * Link reports by id, used to count loaded links and to add link totals to each row.
	 */
	public HashMap<Integer, TZUnionModel> _dict_id_link_model;

	/**
	 * Factory for every model created while loading; it returns null here.
	 */
	public TZUnionModel _create_union_model() {
		return null;
	}

	/**
	 * Looks in the link map first, then scans the rows for a matching report id; returns null when
	 * neither holds it.
	 */
	public TZUnionModel get_union_by_report_id(int reportid) {
		TZUnionModel rc = _dict_id_link_model.get(reportid);

		if (rc == null)
			for (TZUnionModel model : _ar_model) {
				if (model.report_model.id == reportid) {
					rc = model;
					break;
				}
			}

		return rc;
	}

	// ====================================================================
	public TZUnionModelWebList(int cid, String category_id_path,
			int init_report_id, TZUnionModelWebListCallback callback,
			Context context) {
		// The context must be an Activity, because its runOnUiThread posts every callback that
		// follows a pool-thread step; any other context fails this cast.
		activity = (Activity) context;
		_category_id = cid;
		_category_id_path = category_id_path;
		_init_report_id = init_report_id;
		_callback = callback;
		_context = context;

		_dict_local_report_id = new HashMap<Integer, Integer>();
		_ar_model = new ArrayList<TZUnionModel>();
		_dict_id_link_model = new HashMap<Integer, TZUnionModel>();
	}

	public void onDestroy() {
		if (_dict_local_report_id != null)
			_dict_local_report_id.clear();
		if (_dict_id_link_model != null)
			_dict_id_link_model.clear();
		if (_ar_model != null)
			_ar_model.clear();
	}

	/**
	 * The clears give step6 a fresh snapshot, so rows from an earlier load are neither shown nor
	 * deleted. Step1 runs its database query on the calling thread before step2 sends the first
	 * request.
	 */
	public void load_from_web_async() {
		_dict_local_report_id.clear();
		_ar_model.clear();
		_dict_id_link_model.clear();

		_load_from_web_step1();
		_load_from_web_step2();
	}

	/**
	 * Deletion is only queued on the pool, so it may still be running after OnUnionModelListLoadOk
	 * returns.
	 */
	public void load_next_from_web_async() {
		// 发送一个新的请示
		boolean request = _load_from_web_step4_request_next();
		// 如果不需要再次请示，那么表示请示全部数据完毕！
		if (request == false) {
			_load_from_web_step6_delete_noweb_report();
			_callback.OnUnionModelListLoadOk();
		}
	}

	/**
	 * Same as load_next_from_web_async, but it never runs the step6 deletion of local reports.
	 */
	public void folder_load_next_from_web_async() {
		// 发送一个新的请示
		boolean request = _load_from_web_step4_request_next();
		// 如果不需要再次请示，那么表示请示全部数据完毕！
		if (request == false) {
			_callback.OnUnionModelListLoadOk();
		}
	}

	public void load_folder_filesize_from_db_async() {
		// Loads the rows that s_get_select_sql_where_unvisible selects on the pool thread; the UI
		// thread then puts them into _dict_id_link_model.
		TZUtil.s_get_app_delegate().pool.execute(new Runnable() {
			@Override
			public void run() {
				ArrayList<ArrayList<Object>> ar = TZUtil
						.s_get_app_delegate().user_db.GetDBValue(
								TZReportModel.s_get_select_sql_where_unvisible(_category_id));
				int index = 0;
				int count = ar.size();
				final HashMap<Integer, TZUnionModel> dict_hidden = new HashMap<Integer, TZUnionModel>();
				for (ArrayList<Object> ar_value : ar) {
					TZUnionModel model = _create_union_model();
					model.load_from_value_array(
							TZUtil.s_get_app_delegate().user_db, ar_value);
					dict_hidden.put(model.report_model.id, model);

					Bundle bundle = new Bundle();
					index++;
					bundle.putFloat("index", index);
					bundle.putFloat("count", count);
					Message m = new Message();
					m.setData(bundle);
					m.what = 1;
				}
				// Merging and recomputing happen on the UI thread, where step5 also changes the
				// link map. Each row adds the totals of those of its links that are found in the
				// map.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						_dict_id_link_model.putAll(dict_hidden);
						for (TZUnionModel model : _ar_model) {
							HashMap<Integer, Boolean> dict_source_table_id = model
									.calculate_row_count_size_datetime();
							model.plus_link_row_count_size_datetime(dict_source_table_id,
									_dict_id_link_model);
						}
						_callback.OnUnionModelListReshow();
					}
				});
			}
		});
	}

	/**
	 * Builds a dash-separated string of every loaded row id, each followed by its link_report_ids,
	 * and ends it with a dash. Example: loaded rows 5 and 9 with empty link strings give "-5-9-",
	 * and no loaded row gives "".
	 */
	public String _get_exist_report_ids() {
		String rc = "";

		for (TZUnionModel model : _ar_model) {
			if (model.loaded_from_web) {
				rc += "-" + model.report_model.id;
				rc += model.report_model.link_report_ids;
			}
		}
		if (TextUtils.isEmpty(rc) == false) {
			rc += "-";
		}

		return rc;
	}

	// -----------------------------------------------------------------
	public void _load_from_web_step1() {
		// 说明：获取本地所有的报表！后面比对，如果有，就不下载！没有，就删除！
		ArrayList<ArrayList<Object>> ar2 = TZUtil.s_get_app_delegate().user_db
				.GetDBValue(TZReportModel.s_get_select_id_upload_times_sql(_category_id));
		// Column 0 is the report id and column 1 its upload times; a non-numeric value makes
		// parseInt throw.
		for (ArrayList<Object> ar : ar2) {
			_dict_local_report_id.put(
					Integer.parseInt(ar.get(0).toString()),
					Integer.parseInt(ar.get(1).toString()));
		}
	}

	public void _load_from_web_step2() {
		// Single-report path: exist_report_ids is empty because nothing is held yet, and the reply
		// goes straight to step5 on whatever thread the client calls back on.
		if (_init_report_id > 0) {
			TZServerUserModel server_user_model = TZUtil
					.s_get_server_user_model();
			WebApiClient.GetReportWithAllLinkInput input = new WebApiClient.GetReportWithAllLinkInput();
			input.user_name = server_user_model.user_name;
			input.password = server_user_model.web_password;
			input.report_id = _init_report_id;
			input.exist_report_ids = "";
			TZUtil.s_get_app_delegate().client.GetReportWithAllLink(input,
					new WebApiClient.WebApiCallback() {
						public void OnSuccess(Gson gson, String result) {
							_load_from_web_step5_on_response_next(result);
						}

						@Override
						public void onFailure(String error_message) {
							_callback.OnUnionModelListLoadError(error_message);
						}
					});
		} else {
			// 创建一个我自己需要传出的参数对像
			TZServerUserModel server_user_model = TZUtil
					.s_get_server_user_model();
			WebApiClient.GetSimpleReportInput input = new WebApiClient.GetSimpleReportInput();
			input.user_name = server_user_model.user_name;
			input.password = server_user_model.web_password;
			input.client_report_type = server_user_model.report_type;
			input.category_id = (_category_id == 0) ? -1 : _category_id;
			TZUtil.s_get_app_delegate().client.GetSimpleReport(input,
					new WebApiClient.WebApiCallback() {
						public void OnSuccess(Gson gson, String result) {
							_load_from_web_step3_on_request_simple(result);
						}

						@Override
						public void onFailure(String error_message) {
							_callback.OnUnionModelListLoadError(error_message);
						}
					});
		}
	}

	// ---------------------------------------------------------
	public void _load_from_web_step3_on_request_simple(String result) {
		// Replies that arrive after the view is gone are dropped. A success that carries a
		// non-empty error_message still shows the error and then redraws the list.
		if (_callback.OnUnionModelWebListIsViewVisible()) {
			TZUnionModelWebListErrorMessage temp = new TZUnionModelWebListErrorMessage();
			if (_load_from_web_step3_on_response_simple_return(result, temp)) {
				if (TextUtils.isEmpty(temp.error_message) == false)
					_callback.OnUnionModelListLoadError(temp.error_message);

				_callback.OnUnionModelListReshow();
				_callback.OnUnionModelWebListLoadOneFinished();
			} else {
				_callback.OnUnionModelListLoadError(temp.error_message);
			}
		}
	}

	public class TZUnionModelWebListErrorMessage {
		public String error_message;
	}

	/**
	 * Returns true only when the reply parses and success is true. temp.error_message carries the
	 * server's message, or a fixed message when the reply is null; a JSONException is printed and
	 * gives false.
	 */
	public boolean _load_from_web_step3_on_response_simple_return(
			String json_object, TZUnionModelWebListErrorMessage temp) {
		boolean rc = false;

		if (json_object == null) {
			temp.error_message = "无效的IP地址或端口";

		} else {
			// 解析返回的数据，如果返回是正确，那么继续往下写！
			try {
				TZJSONObject json = new TZJSONObject(json_object);

				temp.error_message = json.getString("error_message");
				if (json.getBoolean("success") == true) {
					_display_folder_list.clear();
					// 根据返回的表报数量，Servet读取报表参数，并返回相应的数量
					JSONArray json_report_lst = json.getJSONArray("lst");
					for (int i = 0; i < json_report_lst.length(); i++) {
						TZUnionModel model = _create_union_model();
						model.report_model
								.load_from_simple_json(new TZJSONObject(
										json_report_lst.getJSONObject(i)));
						// _row is the list size before the add, so it equals the index the model
						// gets if it is added.
						model._row = _ar_model.size();

						// 这里有两种情况！一种是有显示文件夹，一种是没有显示文件夹！
						if (TextUtils
								.isEmpty(model.report_model.display_folder))
							_ar_model.add(model);
						else {
							// A report shown inside a display folder gets no row. It is dropped
							// from the local-id map so step6 keeps it.
							_dict_local_report_id.remove(model.report_model.id);
							// 这里是个例外，不开添加，就不加入到_ar_model！但是需要显示！
						}

						// 这里，还需要把不在本地数据库里面的文件夹添加到_display_folder_list！表示还需要加载它！
						model.AddDisplayFolderList(_display_folder_list);
					}

					// 这里把list到dict一次，但是dict的key是乱序的，为了界面和上面保持一致
					_display_keys.clear();
					Set<String> list_set = _display_folder_list.keySet();
					Iterator<String> iter_list = list_set.iterator();
					while (iter_list.hasNext()) {
						String foldername = iter_list.next();
						_display_keys.add(foldername);
					}

					rc = true;
				} else {
					// The result of the time-out check does not change the outcome; rc stays
					// false.
					if (TZUtil.s_check_time_out(json, _context) == false) {

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return rc;
	}

	/**
	 * Picks the first row not yet loaded from the web and requests it with all its links, sending
	 * the ids already held. Returns false, and sends nothing, when every row is loaded. The reply
	 * is handled on the pool thread.
	 */
	public boolean _load_from_web_step4_request_next() {
		boolean rc = false;
		// 这里的表报，是没有从网上下载最新数据！不管是否是表头还是表内，都一样,去不到报表ID，表示已经请求完毕。
		Integer report_id = null;
		for (TZUnionModel model : _ar_model) {
			if (model.loaded_from_web == false) {
				report_id = model.report_model.id;
				break;
			}
		}
		if (report_id == null) {
			// 所有表头和表内的报表已经下载完！
		} else {
			rc = true;
			TZServerUserModel server_user_model = TZUtil
					.s_get_server_user_model();
			WebApiClient.GetReportWithAllLinkInput input = new WebApiClient.GetReportWithAllLinkInput();
			input.user_name = server_user_model.user_name;
			input.password = server_user_model.web_password;
			input.report_id = report_id;
			input.exist_report_ids = _get_exist_report_ids();
			TZUtil.s_get_app_delegate().client.GetReportWithAllLink(input,
					new WebApiClient.WebApiCallback() {
						public void OnSuccess(Gson gsont, final String result) {
							TZUtil.s_get_app_delegate().pool
									.execute(new Runnable() {
										@Override
										public void run() {
											_load_from_web_step5_on_response_next(result);
										}
									});
						}

						@Override
						public void onFailure(String error_message) {
							_callback.OnUnionModelListLoadError(error_message);
						}
					});
		}

		return rc;
	}

	// 请求一个新的报表回来！
	public void _load_from_web_step5_on_response_next(final String json_object) {
		final TZUnionModelWebListErrorMessage temp = new TZUnionModelWebListErrorMessage();
		if (_callback.OnUnionModelWebListIsViewVisible()) {
			if (_load_from_web_step5_on_response_next_return(json_object, temp)) {
				if (TextUtils.isEmpty(temp.error_message) == false) {
					final String error_message = temp.error_message;
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							_callback.OnUnionModelListLoadError(error_message);
						}
					});
				}
			} else {
				final String error_message = temp.error_message;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						_callback.OnUnionModelListLoadError(error_message);
					}
				});
			}

		}
	}

	/**
	 * Returns true when the server reports success; returns false for a null reply or an
	 * unsuccessful one.
	 */
	public boolean _load_from_web_step5_on_response_next_return(
			String json_object, TZUnionModelWebListErrorMessage temp) {
		boolean rc = false;
		if (json_object == null) {
			temp.error_message = "无效的IP地址或端口";
			rc = false;
		} else {
			// 解析返回的数据，如果返回是正确，那么继续往下写！
			TZJSONObject json = new TZJSONObject(json_object);
			temp.error_message = json.getString("error_message");
			if (json.getBoolean("success") == true) {
				// 找到对应的行！服务器反回的数据没有按行来！
				int report_id = json.getIntOrZero("report_id");
				// row ends as the matching index, or as _ar_model.size() when no row has this id;
				// later code checks both the bounds and the id before touching that row.
				int row = 0;
				for (TZUnionModel tmp : _ar_model) {
					if (tmp.report_model.id == report_id) {
						break;
					}
					row++;
				}

				// When there is no report body, only the row is marked loaded, so step4 moves on
				// to the next row.
				if (json.getString("report") == null) {
					if (_ar_model.size() > row)
						if (_ar_model.get(row).report_model.id == report_id)
							_ar_model.get(row).loaded_from_web = true;
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							_callback.OnUnionModelWebListLoadOneFinished();
						}
					});
					rc = true;
				} else {
					final TZUnionModel new_model = _create_union_model();
					new_model.load_from_json(
							new TZJSONObject(json.getString("report")),
							_category_id, _category_id_path, false);
					new_model.report_model.link_report_ids = json
							.getString("all_link_report_ids");
					new_model._row = row;

					// Copies the folder and position from the existing row with the same id onto
					// the new model.
					if (row < _ar_model.size()) {
						TZUnionModel tmode = _ar_model.get(row);
						if (tmode.report_model.id == new_model.report_model.id) {
							TZReportModel t_report_model = tmode.report_model;
							new_model.report_model.display_folder = t_report_model.display_folder;
							new_model.report_model.display_pos = t_report_model.display_pos;
						}
					}

					new_model.loaded_from_web = true;
					// Counts the non-empty dash-separated ids. Example: "-3-7-" splits into "",
					// "3" and "7", giving 2.
					String[] ar_link = new_model.report_model.link_report_ids
							.split("-");
					int count = 0;
					for (String s : ar_link) {
						if (!TextUtils.isEmpty(s))
							count++;
					}
					new_model.link_report_count = count;

					// Counts link ids already in the link map. Each id is matched with dashes on
					// both sides, so 3 does not match "-13-".
					for (int id : _dict_id_link_model.keySet()) {
						if (new_model.report_model.link_report_ids.contains("-"
								+ id + "-"))
							new_model.local_link_report_count++;
					}

					// On the single-report path the row list starts out empty, so the model is
					// appended at index row.
					if (_init_report_id > 0)
						_ar_model.add(new_model);
					JSONArray json_report_lst = json.getJSONArray("lst_link");
					// The totals below also count the links of this response, which reach
					// _dict_id_link_model only later on the UI thread.
					HashMap<Integer, TZUnionModel> dict_link_model = new HashMap<Integer, TZUnionModel>(_dict_id_link_model);
					for (int i = 0; i < json_report_lst.length(); i++) {
						TZJSONObject json_report = new TZJSONObject(
								json_report_lst, i);
						TZUnionModel link_model = _create_union_model();
						link_model.load_from_json(json_report, _category_id,
								_category_id_path, false);
						final int rid = link_model.report_model.id;
						// Each link report is saved with row -1, whether or not this report lists
						// it.
						link_model.save_to_db(TZUtil.s_get_app_delegate().user_db, -1);
						if (new_model.report_model.link_report_ids
								.contains("-" + rid + "-") == true) {
							final TZUnionModel main_model = new_model;
							final TZUnionModel link_model2 = link_model;
							dict_link_model.put(rid, link_model);
							// For each listed link, the UI thread raises the loaded-link count,
							// adds the link to the map, keeps step6 from deleting it and reports
							// progress for the row.
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									main_model.local_link_report_count++;

									_dict_id_link_model.put(link_model2.report_model.id,
						                	link_model2);

									_dict_local_report_id.remove(link_model2.report_model.id);
									// 显示实际加载Link进度！
									_callback.OnUnionModelListLoadProgress(main_model._row,
											main_model.local_link_report_count,
											main_model.link_report_count);								
								}
							});
						}
					}
					// Adds totals from link reports found in dict_link_model, then saves the model
					// with its row.
					HashMap<Integer, Boolean> dict_source_table_id = new_model.calculate_row_count_size_datetime();
		            new_model.plus_link_row_count_size_datetime(dict_source_table_id, dict_link_model);
					// The report is saved with its row, then swapped into _ar_model only if that
					// index still holds the same id.
					new_model.save_to_db(TZUtil.s_get_app_delegate().user_db, new_model._row);
					if (_ar_model.size() > new_model._row) {
						if (_ar_model.get(new_model._row).report_model.id == new_model.report_model.id) {
							_ar_model.set(new_model._row, new_model);
						}
					}
					// Removing the id from the local-id map keeps step6 from deleting the report.
					_dict_local_report_id.remove(new_model.report_model.id);

					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							_callback.OnUnionModelListParameterChanged(
									new_model._row, new_model);
							_callback.OnUnionModelWebListLoadOneFinished();
						}
					});
					rc = true;

				}
			} else {
				// rc stays false whatever the time-out check returns.
				if (TZUtil.s_check_time_out(json, _context))
					rc = false;
			}
		}

		return rc;
	}

	// -----------------------------------------------------------------
	// 删除本地存在但服务器没有返回的报表及其关联文件
	public void _load_from_web_step6_delete_noweb_report() {
		// Runs on the pool. For each report id left in the map, it collects the ids that
		// TZDBModel.s_get_select_id_sql selects and passes them, with the upload times, to the
		// file deletion, then removes the report's database rows.
		TZUtil.s_get_app_delegate().pool.execute(new Runnable(){
			@Override
			public void run() {
				for (Map.Entry<Integer, Integer> entry : _dict_local_report_id
						.entrySet()) {
					int report_id = entry.getKey();
					int upload_times = entry.getValue();

					ArrayList<Integer> ar_id = new ArrayList<Integer>();
					ArrayList<ArrayList<Object>> ar2 = TZUtil
							.s_get_app_delegate().user_db
							.GetDBValue(TZDBModel.s_get_select_id_sql(_category_id, report_id));
					for (ArrayList<Object> ar : ar2) {
						ar_id.add(Integer.parseInt(ar.get(0).toString()));
					}
					TZUnionModel.s_delete_all_relative_file(
							TZUtil.s_get_app_delegate().user_db, report_id,
							upload_times, ar_id);
					TZUnionModel.s_delete_from_db(
							TZUtil.s_get_app_delegate().user_db, _category_id,
							report_id);

				}
			}
		});
	}
}
