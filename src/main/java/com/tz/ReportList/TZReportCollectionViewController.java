/*
 * Shows one category's reports as a pull-to-refresh grid and keeps the cells in step with the
 * report list's load, progress and download callbacks. The constructor picks a single backing list
 * from the user's online mode: a web list or a local database list. Later lookups check the local
 * list first and fall back to the web one. Callers construct it, call onCreateView to inflate the
 * grid and attach the adapter and listeners, then call getData to start loading. Progress
 * callbacks redraw only cells that are on screen, tapping a downloaded report opens its design
 * view, and design and web view events go on to the navigation controller.
 */
package com.tz.ReportList;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.tz.R;
import com.tz.designviewcontroller.TZDesignViewControllerCallback;
import com.tz.designviewcontroller.TZDesignWithTitleViewController;
import com.tz.designviewcontroller.TZWebViewController;
import com.tz.model.ReportModel.TZUnionModel;
import com.tz.model.ReportModel.TZUnionModelList;
import com.tz.model.ReportModel.TZUnionModelLocalList;
import com.tz.model.ReportModel.TZUnionModelWebListCallback;
import com.tz.report.RefreshGridView;
import com.tz.report.TZReportNavigationController;
import com.tz.util.PixelUtil;
import com.tz.util.TZUIUtil;
import com.tz.util.TZUtil;

import java.util.ArrayList;

/**
 * Listens to three sources: the union model list (loading, progress, downloads), the design views
 * it opens, and web views opened from those designs.
 */
public class TZReportCollectionViewController implements
        TZDesignViewControllerCallback, TZUnionModelWebListCallback ,TZWebViewController.TZWebViewControllerCallback {
    /**
     * Read by the web list through OnUnionModelWebListIsViewVisible; only code outside this class
     * writes it.
     */
    public boolean is_vc_visible = false;
    public View view;
    public LinearLayout _head_layout;
    public RefreshGridView _grid_view;
    /**
     * The constructor creates exactly one of these two lists and leaves the other null; the null
     * check on the local list is how methods pick the source.
     */
    public TZUnionModelList _report_web_list;
    public TZUnionModelLocalList _report_local_list;
    private MyAdpter _adapter;
    private TZReportNavigationController _navigation;
    private Fragment _fragement;
    ProgressDialog _progressDialog;
    /**
     * Main-looper handler and runnable shared by the refresh listener, which schedules the
     * fallback, and onDestroy, which cancels it.
     */
    private final Handler _refresh_handler = new Handler(Looper.getMainLooper());
    private final Runnable _close_refresh_runnable = new Runnable() {
        @Override
        public void run() {
            _grid_view.close_refresh_listView();
            _progressDialog.dismiss();
        }
    };

    public TZReportCollectionViewController()
    {

    }

    /**
     * Online mode is read once here, so a later mode switch does not change which list this
     * controller uses. This class itself only dismisses the progress dialog built below.
     */
    public TZReportCollectionViewController(int category_id, String category_id_path, Fragment fragement, TZReportNavigationController navigation)
    {
        if (TZUtil.s_get_server_user_model().online_mode) {
            _report_web_list = new TZUnionModelList(category_id, category_id_path, 0, this,navigation);
        } else {
            _report_local_list = new TZUnionModelLocalList(category_id, category_id_path, 0, this,navigation);
        }

        _navigation = navigation;
        _fragement = fragement;

        _progressDialog = new ProgressDialog(_navigation);
        _progressDialog.setMessage("正在加载请稍等...");
        _progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Must run before getData, setColumn or any list callback, since those use _grid_view and
     * _adapter. The grid's header view is moved into the head layout before the grid's init is
     * called.
     */
    public void onCreateView()
    {
        view = LayoutInflater.from(_navigation).inflate(R.layout.report_gridview, null);

        _head_layout = (LinearLayout) view.findViewById(R.id.head);
        _grid_view = (RefreshGridView) view.findViewById(R.id.order_form_grid);
        _head_layout.addView(_grid_view.getHeadView());
        _grid_view.init();

        _adapter = new MyAdpter();
        _grid_view.setAdapter(_adapter);

        setOnclcik();
    }

    /**
     * The column count also sets the padding chosen in the adapter's getView.
     */
    public void setColumn(int column) {
        _grid_view.setNumColumns(column);

    }

    /**
     * Starts an async load from the database in offline mode or from the web otherwise. Results
     * arrive through OnUnionModelListLoadOk or OnUnionModelListLoadError.
     */
    public void getData( ) {
         if (_report_local_list != null)
         {
             _report_local_list.load_from_db_async();
         }
         else
         {
             _report_web_list.load_from_web_async();
         }

    }

    private void setOnclcik() {
        _grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                TZUnionModel model = _get_model(position);
                if (model != null) {
                    // A report that is not fully downloaded together with its links opens nothing.
                    // In online mode the tap starts downloading its design database and images; in
                    // offline mode the tap is ignored.
                    if (model.is_self_and_link_download_finish())
                    {
                        // The -1, null, -1 arguments mean no source report, history or page
                        // position, unlike the reopen in OnDesignViewControllerChangeToOther.
                        TZUIUtil.s_open_design_vc(model,false,-1,null,-1, TZReportCollectionViewController.this,_navigation);
                    }
                    else
                    {
                        if (_report_web_list!=null)
                        {
                            _report_web_list.download_report_design_db_image_with_link(position);
                        }
                    }
                }
            }
        });
        _grid_view.setOnRefreshListener(new RefreshGridView.RefreshListener() {
            @Override
            public void refreshing() {
                // Tests the web list first, unlike getData, but only one list exists, so the
                // source chosen is the same.
                if (_report_web_list!=null)
                {
                    _report_web_list.load_from_web_async();
                }
                else
                {
                    _report_local_list.load_from_db_async();
                }

                // Fallback after 120 s (1000 * 120 ms) closes the header and dialog if no load
                // callback arrives. A new pull replaces the pending timer on the main looper, and
                // onDestroy removes it.
                _refresh_handler.removeCallbacks(_close_refresh_runnable);
                _refresh_handler.postDelayed(_close_refresh_runnable, 1000 * 120);
            }
        });
    }

    @Override
    public void OnUnionModelListParameterChanged(int row, TZUnionModel model)
    {
        // Only visible rows have a child view. The child index is the row minus the first visible
        // position: with positions 8 to 15 on screen, row 10 is child 2.
        if (row >= _grid_view.getFirstVisiblePosition() && row <= _grid_view.getLastVisiblePosition())
        {
            TZReportCollectionViewCell cell = (TZReportCollectionViewCell) _grid_view.getChildAt(row - _grid_view.getFirstVisiblePosition());
            if (cell != null)
            {
                cell.set_item(model.is_self_and_link_download_finish(),model);
            }
        }
    }

    @Override
    public void OnUnionModelListReshow()
    {
        // Makes the grid rebuild every cell through getView from the current model list.
        _adapter.notifyDataSetInvalidated();
    }

    @Override
    public void OnUnionModelListLoadProgress(int row, final float progress_value, final float count)
    {
        // A non-negative row updates one report. A negative row applies the same progress to every
        // model and every visible cell.
        if (row >= 0)
        {
            if (row >= _grid_view.getFirstVisiblePosition() && row <= _grid_view.getLastVisiblePosition())
            {
                TZReportCollectionViewCell cell = (TZReportCollectionViewCell) _grid_view.getChildAt(row - _grid_view.getFirstVisiblePosition());
                if (cell != null)
                {
                    // When done, the bar is hidden. Otherwise the percent is progress_value /
                    // count * 100, floored at 1: 3 of 12 gives 25, and 0.05 of 10 gives 0.5, shown
                    // as 1. A count of 0 leaves the bar's value unchanged.
                    if (progress_value >= count)
                    {
                        cell._report_progress.setProgress(1);
                        cell._report_progress.setVisibility(View.GONE);
                    }
                    else
                    {
                        cell._report_progress.setVisibility(View.VISIBLE);
                        if (count != 0)
                        {
                            float progress = progress_value / count*100;
                            cell._report_progress.setProgress((int) (progress > 1 ? progress : 1));
                        }
                    }
                }
            }
            else
            {
                // Only off-screen rows get the values stored on the model instead of drawn on a
                // cell.
                TZUnionModel temp = _get_model(row);
                if (temp != null)
                {
                    temp.count = count;
                    temp.progress_value = progress_value;
                }
            }
        }
        else
        {

            // The size comes from whichever list exists, matching the choice made in _get_model.
            int size = _report_local_list != null ? _report_local_list._ar_model.size() : _report_web_list._ar_model.size();
            for (int i = 0; i < size; ++i)
            {
                TZUnionModel temp = _get_model(i);
                if (temp != null)
                {
                    temp.count = count;
                    temp.progress_value = progress_value;
                }

                if (i >= _grid_view.getFirstVisiblePosition() && i <= _grid_view.getLastVisiblePosition())
                {
                    TZReportCollectionViewCell cell = (TZReportCollectionViewCell) _grid_view.getChildAt(i - _grid_view.getFirstVisiblePosition());
                    if (cell != null)
                    {
                        if (progress_value >= count)
                        {
                            cell._report_progress.setProgress(1);
                            cell._report_progress.setVisibility(View.GONE);
                        }
                        else
                        {
                            cell._report_progress.setVisibility(View.VISIBLE);
                            if (count != 0)
                            {
                                float progress =progress_value / count*100;
                                cell._report_progress.setProgress( (int)(progress > 1 ? progress:1) );
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean OnUnionModelWebListIsViewVisible()
    {
        return is_vc_visible;
    }
    /**
     * Each finished web item starts loading the next one, so web items load one after another.
     */
    @Override
    public void OnUnionModelWebListLoadOneFinished()
    {
        _report_web_list.load_next_from_web_async();
    }
    @Override
    public void OnUnionModelWebListDownloadProcess(int row, int report_id, int download_size, int size,int download_row_count, int row_count)
    {
        // Byte and row counts go only to a visible cell, found by the same first-visible offset as
        // above.
        if (row >= _grid_view.getFirstVisiblePosition() && row <= _grid_view.getLastVisiblePosition())
        {
            TZReportCollectionViewCell cell = (TZReportCollectionViewCell) _grid_view.getChildAt(row - _grid_view.getFirstVisiblePosition());
            if (cell != null)
            {
                cell.upload_download_progress(download_size, size, download_row_count, row_count);
            }
        }
    }
    @Override
    public void OnUnionModelWebListDownloadFinish(int row, int report_id, int exist_size, int size,int exist_row_count, int row_count)
    {
        // After the final counts are drawn, update_image(true) switches the cell from its
        // placeholder to the thumbnail.
        if (row >= _grid_view.getFirstVisiblePosition() && row <= _grid_view.getLastVisiblePosition())
        {
            TZReportCollectionViewCell cell = (TZReportCollectionViewCell) _grid_view.getChildAt(row - _grid_view.getFirstVisiblePosition());
            if (cell != null)
            {
                cell.upload_download_progress(exist_size, size, exist_row_count, row_count);
                cell.update_image(true);
            }
        }
    }
    @Override
    public void OnUnionModelWebListDownloadError(String error_message)
    {
        // A null or empty message shows nothing.
        if (TextUtils.isEmpty(error_message) == false)
        {
            TZUtil.s_error(error_message);
        }
    }

    @Override
    public void OnUnionModelListLoadOk()
    {
        // Does the same work as the 120 s fallback runnable: closes the pull header and the
        // dialog.
        _grid_view.close_refresh_listView();
        _progressDialog.dismiss();
    }

    @Override
    public void OnUnionModelListLoadError(String error_message)
    {
        // Closes the header before showing the error and dismissing the dialog.
        _grid_view.close_refresh_listView();

        if (TextUtils.isEmpty(error_message) == false)
        {
            TZUtil.s_error(error_message);
        }
        _progressDialog.dismiss();
    }

    @Override
    public void OnDesignViewControllerChangeToOther(int source_report_id, int report_id,
                                                    ArrayList<TZDesignWithTitleViewController.TZHistoryInfo> ar_history_info,
                                                    int old_page_pos)
    {
        // Finds the target report in the active list and reopens the design view with the source
        // report id, history and page position. An unknown id shows an error message instead.
        TZUnionModel model = null;
        if (_report_local_list != null)
        {
            model = _report_local_list.get_union_by_report_id(report_id);
        }
        else
        {
            model = _report_web_list.get_union_by_report_id(report_id);
        }

        if (model != null)
        {
            TZUIUtil.s_open_design_vc(model, false, source_report_id, ar_history_info, old_page_pos, this, _navigation);
        }
        else
        {
            TZUtil.s_error("报表未找到！");
        }
    }

    /**
     * Close and page-change events go unchanged to the navigation controller.
     */
    @Override
    public void OnDesignViewControllerClosed()
    {
        _navigation.OnDesignViewControllerClosed();
    }

    @Override
    public void OnDesignViewControllerChangePage(boolean vertical, boolean direct_open_first_page)
    {
        _navigation.OnDesignViewControllerChangePage(vertical,direct_open_first_page);
    }

    /**
     * A link opened from a design gets a new web view, pushed on the navigation controller with
     * this class as its close listener.
     */
    @Override
    public void OnOpenUrl(String url)
    {
        TZWebViewController vc = new TZWebViewController(url,this);
        _navigation.AddWebViewController(vc);
    }

    @Override
    public TZReportNavigationController OnGetNavgation()
    {
        return _navigation;
    }

    @Override
    public void OnWebViewControllerClosed() {
        _navigation.OnWebViewControllerClosed();
    }

    /**
     * Returns null when row is at or past the end of the active list, so grid positions can be
     * passed without a size check.
     */
    TZUnionModel _get_model(int row)
    {
        TZUnionModel model = null;
        if (_report_local_list != null)
        {
            if (row < _report_local_list._ar_model.size()) {
                model = _report_local_list._ar_model.get(row);
            }
        } else {
            if (row < _report_web_list._ar_model.size()) {
                model = _report_web_list._ar_model.get(row);
            }
        }

        return model;
    }

    /**
     * Cancels the fallback first so it cannot run against the grid after teardown, then tears down
     * whichever list was created.
     */
    public void onDestroy()
    {
        _refresh_handler.removeCallbacks(_close_refresh_runnable);
        if (_report_local_list != null)
        {
            _report_local_list.onDestroy();
        }

        if (_report_web_list != null)
        {
            _report_web_list.onDestroy();
        }
    }

    /**
     * The count comes from the active list. getItem and getItemId both return the position itself;
     * cells read their model through _get_model.
     */
    private class MyAdpter extends BaseAdapter {

        @Override
        public int getCount() {
            return _report_local_list != null ? _report_local_list._ar_model.size() : _report_web_list._ar_model.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A recycled view is reused as the cell; a new cell is built only when the grid passes
            // no view.
            TZReportCollectionViewCell cell = (TZReportCollectionViewCell) view;
            if (cell == null) {
                cell = new TZReportCollectionViewCell(_navigation);
            }

            TZUnionModel model = _get_model(i);
            if (model != null) {
                cell.set_item(model.is_self_and_link_download_finish(), model);
            }

            // Fewer than 4 columns gives 20 dp of cell padding and 40 dp at the grid's bottom;
            // otherwise 10 and 20. The grid's own padding is set again on every getView call.
            if (_grid_view.getNumColumns() < 4) {
                cell.setPadding(PixelUtil.dp2px(20), PixelUtil.dp2px(20), PixelUtil.dp2px(20), 0);

                _grid_view.setPadding(PixelUtil.dp2px(20), PixelUtil.dp2px(20), PixelUtil.dp2px(20), PixelUtil.dp2px(40));
            } else {
                cell.setPadding(PixelUtil.dp2px(10), PixelUtil.dp2px(10), PixelUtil.dp2px(10), 0);
                _grid_view.setPadding(PixelUtil.dp2px(10), PixelUtil.dp2px(10), PixelUtil.dp2px(10), PixelUtil.dp2px(20));
            }
            return cell;
        }
    }

}
