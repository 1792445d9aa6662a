/*
 * Opens a single report and shows download progress until it is ready. The constructor picks a
 * web-backed list when the server user is in online mode, or a local database list otherwise, then
 * shows a loading dialog and starts an async load. The list reports back through the callback
 * methods here. Once the first model in the list has itself and its linked reports downloaded, the
 * dialog is dismissed and the design screen opens for it. For the web list, an incompletely
 * downloaded report is flattened into the report plus its link models, which are then downloaded
 * one by one by chaining the download-finish callback.
 */
package com.tz.ReportList;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.tz.R;
import com.tz.designviewcontroller.TZDesignViewControllerCallback;
import com.tz.designviewcontroller.TZDesignWithTitleViewController;
import com.tz.designviewcontroller.TZWebViewController;
import com.tz.model.ReportModel.TZUnionModel;
import com.tz.model.ReportModel.TZUnionModelList;
import com.tz.model.ReportModel.TZUnionModelLocalList;
import com.tz.model.ReportModel.TZUnionModelWebListCallback;
import com.tz.model.TZServerUserModel;
import com.tz.report.TZReportNavigationController;
import com.tz.util.MyLog;
import com.tz.util.TZFileUtil;
import com.tz.util.TZUIUtil;
import com.tz.util.TZUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

//内部模型管理列表的时候,只允许下载自己和link报表
public class TZOneReportViewController implements TZDesignViewControllerCallback,
        TZUnionModelWebListCallback,TZWebViewController.TZWebViewControllerCallback {

    /**
     * Loading dialog: a ProgressDialog below API 23, otherwise an AlertDialog with a custom view;
     * it becomes null after a touch on that custom view.
     */
    protected Dialog _design_indicator;
    /**
     * Set only on the API 23+ path, so below API 23 it stays null and the ProgressDialog message
     * is used instead.
     */
    protected TextView _loading_textview=null;
    /**
     * Tracks whether the API 23+ dialog is showing, so a progress update can show it again after
     * _close_download_indicator hid it.
     */
    protected Boolean _indicator_is_show=false;
    private TZReportNavigationController _navigation;
    /**
     * Set only in online mode; null in offline mode.
     */
    TZUnionModelList _report_web_list;
    /**
     * Set only in offline mode; the other methods test this field for null to decide which list is
     * active.
     */
    TZUnionModelLocalList _report_local_list;
    private Fragment _one_report_vc;

    /**
     * Navigation is assigned first because onCreateView uses it as the dialog context; loading
     * starts inside the constructor, so list callbacks may arrive any time after it returns.
     */
    public TZOneReportViewController(int category_id, String category_id_path, int init_report_id, TZReportNavigationController navigation)
    {
        this._navigation=navigation;
        TZServerUserModel server_user_model =TZUtil.s_get_server_user_model();
        if(server_user_model.online_mode) {
            this._report_web_list = new TZUnionModelList(category_id, category_id_path, init_report_id, this, _navigation);
        }
        else
        {
            this._report_local_list=new TZUnionModelLocalList(category_id, category_id_path, init_report_id, this, _navigation);
        }
        //异步读取
        this.onCreateView();
    }

    @Override
    public void OnDesignViewControllerChangeToOther(int source_report_id,
                                                    int report_id,
                                                    ArrayList<TZDesignWithTitleViewController.TZHistoryInfo> ar_history_info,
                                                    int old_page_pos) {
        // Looks the target report up in whichever list is active and opens it with the source id,
        // history and page position passed through.
        TZUnionModel model=null;
        if(this._report_local_list!=null) {
            model = this._report_local_list.get_union_by_report_id(report_id);
        }
        else
        {
            model = this._report_web_list.get_union_by_report_id(report_id);
        }
            if(model!=null) {
                TZUIUtil.s_open_design_vc(model, true, source_report_id, ar_history_info, old_page_pos, this, _navigation);
            }
            else
            {
                // Reached when the requested id is not in the active list.
                TZUtil.s_error("报表未找到！");
            }
    }

    @Override
    public void OnDesignViewControllerClosed() {

    }

    //通知翻页
    @Override
    public void OnDesignViewControllerChangePage(boolean vertical, boolean direct_open_first_page) {
        // Page changes are handled by the navigation controller, not here.
        this._navigation.OnDesignViewControllerChangePage(vertical, direct_open_first_page);
    }

    //执行链接,打开网页
    @Override
    public void OnOpenUrl(String url) {
        // A link in a report opens a web view pushed onto the navigation stack, with this as its
        // callback so closing it reaches OnWebViewControllerClosed.
        TZWebViewController vc=new TZWebViewController(url,this);
        this._navigation.AddWebViewController(vc);
    }

    @Override
    public TZReportNavigationController OnGetNavgation() {
        return this._navigation;
    }

    @Override
    public void OnWebViewControllerClosed() {
        this._navigation.OnWebViewControllerClosed();
    }

//内部读取报表方式
    @Override
    public void OnUnionModelListParameterChanged(int position, TZUnionModel model) {

    }

    @Override
    public void OnUnionModelListReshow() {

    }

    @Override
    public void OnUnionModelListLoadProgress(int row, float index, float count) {

    }

    @Override
    public void OnUnionModelListLoadOk() {
        // Only the first model of the loaded list is opened; an empty list closes the dialog and
        // shows an error.
        if(this._report_local_list!=null)
        {
            if(this._report_local_list._ar_model.size()<=0)
            {
                this._close_download_indicator();
                TZUtil.s_error("无数据");
            }
            else
            {
                TZUnionModel model=this._report_local_list._ar_model.get(0);
                // Offline there is nothing to download, so an incomplete report only produces an
                // error.
                if(model.is_self_and_link_download_finish())
                {
                    this._close_download_indicator();
                    this._open_design(model);
                }
                else
                {
                    this._close_download_indicator();
                    TZUtil.s_error("未完全下载");
                }
            }
        }
        else {
            if (this._report_web_list._ar_model.size() <= 0) {
                this._close_download_indicator();
                TZUtil.s_error("无数据");
            } else {
                TZUnionModel model = this._report_web_list._ar_model.get(0);
                // A fully downloaded web report opens at once; otherwise the downloads are started
                // below.
                if (model.is_self_and_link_download_finish()) {
                    this._close_download_indicator();
                    this._open_design(model);
                } else {
                    //需要模拟网络状态 ，移除关联表
                    String link_report_ids = model.report_model.link_report_ids;
                    // With links, the list is rebuilt as the main model followed by every link
                    // model, each with link_report_ids cleared and sizes recalculated, so each
                    // entry downloads as a standalone report. For example, a report with two links
                    // gives a three-entry list, indices 0 to 2.
                    if (!link_report_ids.isEmpty()) {
                        ArrayList<TZUnionModel> ar_model = new ArrayList<TZUnionModel>();
                        model.report_model.link_report_ids = "";
                        model.calculate_row_count_size_datetime();
                        ar_model.add(model);

                        for (Map.Entry<Integer, TZUnionModel> entry : this._report_web_list._dict_id_link_model.entrySet()) {
                            TZUnionModel m = entry.getValue();
                            m.report_model.link_report_ids = "";
                            m.calculate_row_count_size_datetime();
                            ar_model.add(m);
                        }
                        // Replacing _ar_model changes both the total in progress messages and the
                        // range that OnUnionModelWebListDownloadFinish scans.
                        this._report_web_list._ar_model = ar_model;

                        // If the main report is already downloaded, the finish handler is called
                        // directly with index 0 so it starts the first unfinished entry; otherwise
                        // entry 0 is downloaded first.
                        if (model.is_download_finish()) {
                            //下载关联
                            this.OnUnionModelWebListDownloadFinish(0, model.report_model.id, 0, 0, 0, 0);
                        } else {
                            // Each download call gets its own empty map.
                            HashMap<Integer, Boolean> dict_downloading_source_table_id = new HashMap<>();
                            model.download_report_design_db_image(0, dict_downloading_source_table_id, null);
                        }
                    } else {
                        // Without links, only the main report needs downloading.
                        HashMap<Integer, Boolean> dict_downloading_source_table_id = new HashMap<>();
                        model.download_report_design_db_image(0, dict_downloading_source_table_id, null);
                    }
                }
            }
        }
    }

    @Override
    public void OnUnionModelListLoadError(String error_message) {
        // The dialog is closed even when the message is empty; only a non-empty message is shown.
        this._close_download_indicator();
        if(!error_message.isEmpty())
        {
            TZUtil.s_error(error_message);
        }
    }

    //--------------------------------------------------------------------
    //下载单独报表
    @Override
    public boolean OnUnionModelWebListIsViewVisible() {
        // Returns true unconditionally.
        return true;
    }

    //加载完成
    @Override
    public void OnUnionModelWebListLoadOneFinished()
    {
        // Each finished item triggers loading of the next, so web items are fetched one after
        // another.
        this._report_web_list.load_next_from_web_async();
    }
    @Override
    public void OnUnionModelWebListDownloadProcess(int index,int report_id,
                                                   int download_size,int size,
                                                   int download_row_count,int row_count){
        // The index is zero-based, so index 1 in a three-entry list shows as 2/3; the row part is
        // added only when row_count is greater than 0.
        StringBuilder sb= new StringBuilder();
        sb.append("下载").append((index+1)).append("/").append(this._report_web_list._ar_model.size())
                .append("，大小").append(TZFileUtil.s_format_file_size(download_size)).append("/").append(TZFileUtil.s_format_file_size(size));
        if(row_count>0)
        {
            sb.append("，行数").append(download_row_count).append("/").append(row_count);
        }
        final String s= sb.toString();
        // Thread id 1 is treated as the UI thread, where the dialog is updated directly; otherwise
        // the same update is posted below.
        if(Thread.currentThread().getId()==1) {
            // Below API 23 the ProgressDialog message is set. From API 23, the dialog is shown
            // again if it was closed, then the custom text view is updated.
            if(Build.VERSION.SDK_INT<23) {
                ((ProgressDialog) this._design_indicator).setMessage(s);
            }
            else
            {
                if(!this._indicator_is_show&&this._design_indicator!=null)
                {
                    this._indicator_is_show=true;
                    this._design_indicator.show();
                }
                this._loading_textview.setText(s);
            }
        }
        else
        {
            // s is final so the runnable can capture it; runOnUiThread runs the same update on the
            // UI thread.
            this._navigation.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(Build.VERSION.SDK_INT<23) {
                        ((ProgressDialog) TZOneReportViewController.this._design_indicator).setMessage(s);
                    }
                    else
                    {
                        if(!TZOneReportViewController.this._indicator_is_show&&TZOneReportViewController.this._design_indicator!=null)
                        {
                            TZOneReportViewController.this._indicator_is_show=true;
                            TZOneReportViewController.this._design_indicator.show();
                        }
                        TZOneReportViewController.this._loading_textview.setText(s);
                    }
                }
            });
        }
    }
    //下载文件结束，包括图片下载和报表设计下载
    @Override
    public void OnUnionModelWebListDownloadFinish(int index,int report_id,int exist_size,int size,int exist_row_count,int row_count){
        // Scans from index for the first entry not yet downloaded and starts it with its position
        // i as the index, so later scans resume from there. When none remain, or index is already
        // past the end, the design is opened. For example, with three entries where 1 is done and
        // 2 is not, a call with index 1 starts entry 2.
        int count=this._report_web_list._ar_model.size();
        if(index<count) {
            int i=index;
            for(;i<count;i++) {
                TZUnionModel model = this._report_web_list._ar_model.get(i);
                if (!model.is_download_finish()) {
                    HashMap<Integer,Boolean> dict_downloading_source_table_id=new HashMap<>();
                    model.download_report_design_db_image(i,dict_downloading_source_table_id,null);
                    break;
                }
            }
            if(i>=count)
            {
                this._goto_open_design();
            }
        }
        else
        {
            this._goto_open_design();
        }
    }
    //下载文件出错
    @Override
    public void OnUnionModelWebListDownloadError(String error_message){
        // As with load errors, the dialog always closes and only a non-empty message is shown.
        this._close_download_indicator();
        if(!error_message.isEmpty()) {
            TZUtil.s_error(error_message);
        }
    }
    //操作界面
    protected void _goto_open_design(){
        // Opening the design touches views, so it runs on thread id 1 or is posted there. The
        // first model is checked again because some linked entry may still be incomplete.
        if(Thread.currentThread().getId()==1) {
            this._close_download_indicator();
            //在查找一遍数据
            TZUnionModel model = this._report_web_list._ar_model.get(0);
            if(model.is_self_and_link_download_finish())
            {
                this._open_design(model);
            }
            else
                TZUtil.s_error("数据未全部下载");

        }
        else
        {
            // Same steps as the branch above, posted through the navigation activity.
            this._navigation.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TZOneReportViewController.this._close_download_indicator();
                    //在查找一遍数据
                    TZUnionModel model = TZOneReportViewController.this._report_web_list._ar_model.get(0);
                    if(model.is_self_and_link_download_finish())
                    {
                        TZOneReportViewController.this._open_design(model);
                    }
                    else
                        TZUtil.s_error("数据未全部下载");

                }
            });
        }
    }
    //------------------------------------
    public void onCreateView()
    {
        // The dialog is created before loading starts, so progress callbacks always find an
        // indicator set up.
        if(Build.VERSION.SDK_INT<23) {
            this._design_indicator = new ProgressDialog(this._navigation);
            this._design_indicator.setCanceledOnTouchOutside(false);
            ((ProgressDialog) this._design_indicator).setTitle("下载报表中");
            this._design_indicator.show();
        }
        else
        {
            // Inflates the custom loading layout; its text view later receives progress messages.
            LayoutInflater theme_inflater=LayoutInflater.from(this._navigation.getApplicationContext());
            View load_view = theme_inflater.inflate(R.layout.report_loading_process_no_gif, null);
            final TextView loading_textview=(TextView)load_view.findViewById(R.id.report_loading_process_text);
            TextView infotext = (TextView) load_view.findViewById(R.id.report_loading_process_infotext);
            infotext.setText("下载报表中");

            // The dialog has no margins, an inverse background and no dim, so it overlays the
            // report area lightly.
            AlertDialog design_indicator=new AlertDialog.Builder(this._navigation, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert).create();
            //去除边距
            design_indicator.setView(load_view, 0, 0, 0, 0);
            //强制反转背景
            design_indicator.setInverseBackgroundForced(true);
            loading_textview.setText("请稍候");
            design_indicator.show();
            design_indicator.setCanceledOnTouchOutside(false);

            // Touching the loading view dismisses the dialog and nulls the field, so later close,
            // destroy and reshow calls skip it.
            load_view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(TZOneReportViewController.this._design_indicator!=null)
                    {
                        TZOneReportViewController.this._design_indicator.dismiss();
                        TZOneReportViewController.this._design_indicator=null;
                    }
                    return false;
                }
            });
            // The window attributes are applied again before the dim is set to 0, so the screen
            // behind is not darkened.
            WindowManager.LayoutParams indicator_lp = design_indicator.getWindow().getAttributes();
            design_indicator.getWindow().setAttributes(indicator_lp);
            design_indicator.getWindow().setDimAmount(0.0f);

            this._design_indicator=design_indicator;
            this._loading_textview=loading_textview;
            // Marked as shown because show() was already called above.
            this._indicator_is_show=true;
        }
        // Loading starts only after the dialog exists; results return through the list callbacks
        // above.
        if(this._report_local_list!=null)
            this._report_local_list.load_from_db_async();
        else
        this._report_web_list.load_from_web_async();
    }
    public void _open_design(TZUnionModel model)
    {
        // Opens with no source report (-1), no history and page position -1.
        TZUIUtil.s_open_design_vc(model, true, -1, null, -1, this, this._navigation);
    }
    /**
     * Clearing the flag lets a later progress update show the dialog again on API 23+.
     */
    public void _close_download_indicator() {
        if(this._design_indicator!=null) {
            this._indicator_is_show=false;
            this._design_indicator.dismiss();
        }
    }
    public void destroy()
    {
        // Any exception from dismiss is caught and logged so teardown continues; the field is left
        // as it is.
        if(this._design_indicator!=null) {
            try
            {
                this._design_indicator.dismiss();
            }
            catch (Exception e)
            {
                MyLog.logMsg("_design_indicator Dialog取消，失败");
            }
        }
    }
}
