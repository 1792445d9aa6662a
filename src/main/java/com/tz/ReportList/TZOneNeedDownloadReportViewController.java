/*
 * Opens one report by id when its files may first need downloading. It fetches the report's
 * description from the web API, turns it into a union model cached by report id, and starts
 * downloads of the design, DB tables and images. Each download-complete callback goes back into
 * _try_open_model, which opens the design view once is_download_finish passes and otherwise starts
 * the download again. A loading dialog shows progress text during the download. Jumps to another
 * report from the design view reuse a cached model or fetch a new one, and carry the history state
 * that is passed on when the design opens.
 */
package com.tz.ReportList;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tz.R;
import com.tz.designviewcontroller.TZDesignViewControllerCallback;
import com.tz.designviewcontroller.TZDesignWithTitleViewController;
import com.tz.designviewcontroller.TZWebViewController;
import com.tz.model.ReportModel.TZDBModel;
import com.tz.model.ReportModel.TZUnionModel;
import com.tz.model.ReportModel.TZUnionModelCallback;
import com.tz.model.TZServerUserModel;
import com.tz.report.TZReportNavigationController;
import com.tz.util.MyLog;
import com.tz.util.TZFileUtil;
import com.tz.util.TZJSONObject;
import com.tz.util.TZUIUtil;
import com.tz.util.TZUtil;
import com.tz.util.WebApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class TZOneNeedDownloadReportViewController implements TZWebViewController.TZWebViewControllerCallback, TZDesignViewControllerCallback, TZUnionModelCallback {
    protected Dialog _design_indicator;
    /**
     * Report id to loaded model. Download callbacks look their model up here by report id.
     */
    HashMap<Integer, TZUnionModel> _dict_ReportId_Model = new HashMap();
    protected TextView _loading_textview = null;
    ArrayList<TZDesignWithTitleViewController.TZHistoryInfo> _ar_history_info = null;
    /**
     * History list, page position and source report id from the last jump. They are passed
     * unchanged to s_open_design_vc.
     */
    int _old_page_pos = -1;
    int _source_report_id = -1;
    int _report_id = 0;
    /**
     * Failed downloads since the last successful report fetch. Compared against the model's
     * WaitDownLoadCount to decide when to open the design anyway.
     */
    int _down_load_error_count = 0;

    protected Boolean _indicator_is_show = false;
    /**
     * Shared with the model's download calls and its finish check. It is cleared for each newly
     * fetched report.
     */
    HashMap<Integer, Boolean> _dict_downloading_source_table_id = new HashMap();
    /**
     * DB table ids already downloaded. This set only grows and is passed to every download
     * request.
     */
    public HashSet<Integer> _set_downloaded_db_id = new HashSet<Integer>();
    int _category_id;
    String _category_id_path;
    int _init_report_id;
    TZReportNavigationController _navigation;


    public TZOneNeedDownloadReportViewController(int category_id, String category_id_path,  int init_report_id, TZReportNavigationController navigation) {
        _category_id = category_id;
        _category_id_path = category_id_path;
        _init_report_id = init_report_id;
        _report_id = init_report_id;
        _navigation = navigation;
        // Shows the indicator and starts fetching the initial report at once, so a caller only
        // needs to construct this object.
        onCreateView();
    }



    @Override
    public void OnDesignViewControllerChangeToOther(int source_report_id, int report_id, ArrayList<TZDesignWithTitleViewController.TZHistoryInfo> ar_history_info, int old_page_pos) {
        TZUnionModel model = _dict_ReportId_Model.get(report_id);
        _ar_history_info = ar_history_info;
        _old_page_pos = old_page_pos;
        _source_report_id = source_report_id;
        _report_id = report_id;
        if (model == null) {
            _try_load_model_from_web(report_id);
        } else {
            _try_open_model(model);
        }
    }

    @Override
    public void OnDesignViewControllerClosed() {
    }

    @Override
    public void OnDesignViewControllerChangePage(boolean vertical, boolean direct_open_first_page) {
        _navigation.OnDesignViewControllerChangePage( vertical,  direct_open_first_page);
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
    public void OnWebViewControllerClosed() {
        _navigation.OnWebViewControllerClosed();
    }

    @Override
    public boolean OnUnionModelIsLinkDownloadFinish(String link_report_ids) {
        return false;
    }

    @Override
    public boolean OnUnionModelDownloadImageProcess(int index, int report_id, int download_size) {
        return true;
    }

    @Override
    public void OnUnionModelDownloadImageOk(final int index, final int report_id, String web_file_name,  int size) {
        MyLog.logMsg("OneNeed OnUnionModelDownloadImageOk  web_file_name:"+web_file_name);
        TZUnionModel model = _dict_ReportId_Model.get(report_id);
        _try_open_model(model);
    }

    @Override
    public boolean OnUnionModelDownloadDBProcess(final  int index, final  int report_id, int source_table_id, int download_size) {
        return true;
    }

    @Override
    public boolean OnUnionModelDownloadTableProcess(final int index, final  int report_id, int source_table_id, int download_row_count) {
        return true;
    }

    @Override
    public void OnUnionModelDownloadDBOk(final int index, final  int report_id, final int source_table_id) {
        // Recording the table id and flagging its DB model as existing lets the finish check in
        // _try_open_model pass for this table.
        _set_downloaded_db_id.add(source_table_id);
        MyLog.logMsg("OneNeed OnUnionModelDownloadDBOk");
        TZUnionModel model = _dict_ReportId_Model.get(report_id);
        TZDBModel db_model = model.dict_db_model.get(source_table_id);
        if (db_model != null) {
            db_model.db_file_exist = true;
        }
        _try_open_model(model);
    }


    @Override
    public void OnUnionModelDownloadDesignOk(int down_load_index,  int report_id) {
        MyLog.logMsg("OneNeed OnUnionModelDownloadDesignOk");
        TZUnionModel model = _dict_ReportId_Model.get(report_id);
        _try_open_model(model);
    }

    @Override
    public void OnUnionModelDownloadProgress( int index, int report_id, int download_size,int size, int download_row_count, int row_count) {
        StringBuilder sb = new StringBuilder();
        sb.append("大小");
        sb.append(TZFileUtil.s_format_file_size(download_size));
        sb.append("/");
        sb.append(TZFileUtil.s_format_file_size(size));
        if (row_count > 0) {
            sb.append("，行数");
            sb.append(download_row_count);
            sb.append("/");
            sb.append(row_count);
        }
        final String s = sb.toString();

        // thread id 1 is the main (UI) thread
        if (Thread.currentThread().getId() == 1) {
            // Below API 23 the indicator is a ProgressDialog (see _create_indicator), so the cast
            // holds. From API 23 the custom view's text field is used, and the dialog is shown
            // again if _close_indicator hid it.
            if (Build.VERSION.SDK_INT < 23) {
                ((ProgressDialog) _design_indicator).setMessage(s);
            } else {
                if (!_indicator_is_show && _design_indicator != null) {
                    _indicator_is_show = true;
                    _design_indicator.show();
                }
                _loading_textview.setText(s);
            }
        } else {
            _navigation.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT < 23) {
                        ((ProgressDialog) _design_indicator).setMessage(s);
                    } else {
                        if (!_indicator_is_show && _design_indicator != null) {
                            _indicator_is_show = true;
                            _design_indicator.show();
                        }
                        _loading_textview.setText(s);
                    }
                }
            });
        }
    }

    @Override
    public void OnUnionModelDownloadError(String error_message) {
        MyLog.logMsg(  "OnUnionModelDownloadError error_message:" + error_message);

        _down_load_error_count++;
        _close_indicator_show_error(error_message);
        TZUnionModel model = _dict_ReportId_Model.get(_report_id);
        if (model != null) {
            if (model.is_download_finish(_dict_downloading_source_table_id)) {
                _open_design(model);
            } else {
                if (model.WaitDownLoadCount == _down_load_error_count) {
                    _open_design(model);
                }
            }
        }
    }

    public void onCreateView() {

        _create_indicator();

        _try_load_model_from_web(_init_report_id);
    }

    void _try_load_model_from_web(final int report_id) {
        // Sends the stored user name and web password for the report id. On success the indicator
        // is closed even while downloads just started. From API 23 the next progress callback
        // shows it again, because _indicator_is_show was cleared.
        final TZServerUserModel server_user_model = TZUtil.s_get_server_user_model();
        WebApiClient.GetSingleReportInput input = new WebApiClient.GetSingleReportInput();
        input.user_name = server_user_model.user_name;
        input.password = server_user_model.web_password;
        input.report_id = report_id;
        TZUtil.s_get_app_delegate().client.GetSingleReport(input, new WebApiClient.WebApiCallback() {
            @Override
            public void OnSuccess(Gson gson, String json) {
                String message = _parse_try_open_model(json);
                _close_indicator_show_error(message);
            }

            @Override
            public void onFailure(String error_message) {
                _close_indicator_show_error(error_message);
            }
        });
    }

    public void destroy() {
        if (_design_indicator != null) {
            try {
                _design_indicator.dismiss();
            } catch (Exception e) {
                MyLog.logMsg("_design_indicator Dialog取消，失败");
            }
        }
    }

    void  _close_indicator_show_error(String error_message) {
        _close_indicator();
        // TextUtils.isEmpty also covers null, which _parse_try_open_model returns on success, so
        // success shows no error.
        if (!TextUtils.isEmpty(error_message)) {
            TZUtil.s_error(error_message);
        }
    }


    void _create_indicator() {
        // Creates the dialog only once, while no dialog exists. Touching the API 23+ loading view
        // dismisses it and sets it to null, so the next call builds a fresh one. The pre-23 branch
        // shows the dialog but leaves _indicator_is_show false.
        if (_design_indicator == null) {

            if (Build.VERSION.SDK_INT < 23) {
                _design_indicator = new ProgressDialog(_navigation);
                _design_indicator.setCanceledOnTouchOutside(false);
                _design_indicator.setTitle("下载报表中");
                _design_indicator.show();
            } else {
                View load_view = LayoutInflater.from(_navigation.getApplicationContext()).inflate(R.layout.report_loading_process_no_gif, null);
                TextView loading_textview = load_view.findViewById(R.id.report_loading_process_text);
                ((TextView) load_view.findViewById(R.id.report_loading_process_infotext)).setText("下载报表中");

                AlertDialog design_indicator = new AlertDialog.Builder(_navigation, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert).create();
                design_indicator.setView(load_view, 0, 0, 0, 0);
                design_indicator.setInverseBackgroundForced(true);
                loading_textview.setText("");
                design_indicator.setCanceledOnTouchOutside(false);
                load_view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (_design_indicator != null) {
                            _design_indicator.dismiss();
                            _design_indicator = null;
                        }
                        return false;
                    }
                });
                WindowManager.LayoutParams indicator_lp = design_indicator.getWindow().getAttributes();
                design_indicator.getWindow().setAttributes(indicator_lp);
                // A dim amount of zero leaves the screen behind the dialog undimmed.
                design_indicator.getWindow().setDimAmount(0f);
                _design_indicator = design_indicator;
                _loading_textview = loading_textview;
                design_indicator.show();
                _indicator_is_show = true;

            }
        }
    }

    void _close_indicator() {

        if (_design_indicator != null) {
            // The dialog is kept rather than set to null, so later progress callbacks can show it
            // again.
            _indicator_is_show = false;
            _design_indicator.dismiss();
        }
    }

    void _try_open_model (TZUnionModel model) {
        // Either opens the design right away, or ensures the indicator is up and asks the model to
        // download whatever is missing. Download callbacks call back here until the finish check
        // passes.
        if (model.is_download_finish(_dict_downloading_source_table_id)) {
            _close_indicator();
            _open_design(model);
        } else {
            _create_indicator();
            model.download_report_design_db_image(model.report_model.id, _dict_downloading_source_table_id, _set_downloaded_db_id);
        }
    }

    void _open_design(TZUnionModel model) {
        TZUIUtil.s_open_design_vc(model, true, _source_report_id, _ar_history_info, _old_page_pos, this, _navigation);

    }

    String _parse_try_open_model(final String json_object) {
        // Returns an error message to display, or null when nothing should be shown. That covers
        // success, and a time-out that s_check_time_out has already handled.
        String s = null;
        // A null body means no response came back, so a connection message is returned.
        if (json_object == null) {
            s = "无效的IP地址或端口";
        } else {


            TZJSONObject json = new TZJSONObject(json_object);
            if (!json.getBoolean("success")) {
                if (!TZUtil.s_check_time_out(json, _navigation)) {
                    s = json.getString("error_message");
                }
            } else {
                // A successful fetch resets the error count and the in-progress table map for the
                // new report. It computes the row counts and sizes before trying to open, then
                // caches the model by id.
                _down_load_error_count = 0;
                final TZUnionModel model = new TZUnionModel(this, _navigation);
                TZJSONObject report = new TZJSONObject(json.getString("report"));


                model.load_from_json(report, _category_id, _category_id_path, true);
                _dict_ReportId_Model.put(model.report_model.id, model);

                _dict_downloading_source_table_id.clear();
                model.calculate_row_count_size_datetime();

                _try_open_model(model);

            }
        }
        return s;
    }

}
