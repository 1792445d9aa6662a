/*
 * Fragment base for a screen that shows one category's content in a single pull-to-refresh list:
 * child categories first, then display folders, then reports. The model-list fields and _view are
 * not assigned here, and getData, initView, setOnclick and the adapter need them set first; local
 * and web lists are used as pairs, chosen by which local field is non-null. Loading runs in two
 * stages: categories first, then, in OnCategoryModelListLoadOk, the reports. selectRow maps a flat
 * position onto the three ranges and either pushes a child category or folder screen on the
 * navigation controller or opens a report's design view, and design and web view events are
 * relayed to that same controller.
 */
package com.tz.ReportList;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tz.R;
import com.tz.designviewcontroller.TZDesignViewControllerCallback;
import com.tz.designviewcontroller.TZDesignWithTitleViewController;
import com.tz.designviewcontroller.TZWebViewController;
import com.tz.model.CategoryModel.TZCategoryModel;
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
public class TZCategoryReportListBaseViewController extends TZCateReportFragmentBase implements TZDesignViewControllerCallback,
        TZCategoryModelWebList.TZCategoryModelWebListCallback,
        TZWebViewController.TZWebViewControllerCallback{
    TZCategoryModelLocalList _category_local_list;
    TZCategoryModelWebList _category_web_list;
    TZUnionModelLocalList _report_local_list;
    TZUnionModelList _report_web_list;
    protected TZReportListCallback _callback;
    /**
     * Zero marks the root: initView hides the back button unless the id is above zero.
     */
    protected int _category_id = 0;
    /**
     * Dash-delimited ancestor id path, empty at the root; selectRow appends a child id to it.
     */
    protected String _category_id_path = "";
    protected String _title = "";
    /**
     * True from onStart or onCreateView until onPause; gates whether load errors are shown.
     */
    protected boolean _is_vc_visible = false;
    protected TZReportNavigationController _navigation;
    /**
     * Maps each list position to the last row view the adapter built for it; OnClear empties it.
     */
    protected HashMap<Integer,View> _listview_item_map;
    protected CategoryAdapter _adapter;
    public SpotsDialog _progressDialog;
    public View _view;
    public RefreshListView _refresh_listview;
    public ImageView _btn_back;
    public TextView _titleView;
    /**
     * Main-looper handler plus one shared timeout runnable, so each refresh can replace any
     * timeout still pending.
     */
    private final Handler _refresh_handler = new Handler(Looper.getMainLooper());
    private final Runnable _close_refresh_runnable = new Runnable(){
        public void run() {
            _refresh_listview.close_refresh_listView();
            _progressDialog.dismiss();
        }
    };

    public TZCategoryReportListBaseViewController(int category_id, String category_id_path, String title, TZReportNavigationController navigation){
        _category_id = category_id;
        _title = title;
        _category_id_path = category_id_path;
        _navigation = navigation;
        _listview_item_map = new HashMap<Integer, View>();
        // The navigation controller is the dialog's context, and later the context for every row
        // cell.
        _progressDialog = new SpotsDialog(_navigation, R.style.Custom);
        _progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void OnDesignViewControllerChangeToOther(int source_report_id, int report_id, ArrayList<TZDesignWithTitleViewController.TZHistoryInfo> ar_history_info, int old_page_pos) {
        // Looks the target report up in whichever report list is active; if it is missing, an
        // error message is shown and nothing opens.
        TZUnionModel union_model = null;
        if(_report_local_list != null){
            union_model = _report_local_list.get_union_by_report_id(report_id);
        }else{
            union_model = _report_web_list.get_union_by_report_id(report_id);
        }
        if(union_model != null){
            // Forwards the source report id, history and old page position to the design view it
            // opens.
            TZUIUtil.s_open_design_vc(union_model, false,source_report_id, ar_history_info,old_page_pos, this, _navigation);
        }else{
            TZUtil.s_error("\u62a5\u8868\u672a\u627e\u5230\uff01");
        }
    }

    @Override
    public void OnDesignViewControllerClosed() {
        _navigation.OnDesignViewControllerClosed();
    }

    @Override
    public void OnDesignViewControllerChangePage(boolean is_horz, boolean old_direct) {
        _navigation.OnDesignViewControllerChangePage(is_horz, old_direct);
    }

    @Override
    public void OnOpenUrl(String url) {
        TZWebViewController web_view_controller = new TZWebViewController(url, TZCategoryReportListBaseViewController.this);
        _navigation.AddWebViewController(web_view_controller);
    }

    @Override
    public TZReportNavigationController OnGetNavgation() {
        return _navigation;
    }

    // categories are loaded, now load the reports
    @Override
    public void OnCategoryModelListLoadOk() {
        // This stage leaves the refresh indicator and progress dialog open; in this class only the
        // category error path and the timeout runnable close them.
        if(_report_local_list != null){
            _report_local_list.load_from_db_async();
        }else{
            _report_web_list.load_from_web_async();
        }
    }

    @Override
    public void OnCategoryModelListLoadError(String error_message) {
        _refresh_listview.close_refresh_listView();

        // An error is shown only if the message is non-empty and the screen is visible, but the
        // indicator and dialog close in every case.
        if(!error_message.isEmpty() && _is_vc_visible == true){
            TZUtil.s_error(error_message);
        }
        _progressDialog.dismiss();
    }

    @Override
    public void OnWebViewControllerClosed() {
        _navigation.OnWebViewControllerClosed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _is_vc_visible = true;
        return _view;
    }

    /**
     * Expects _view to be set already; it binds the list, back button and title from it.
     */
    public void initView() {
        _refresh_listview = (RefreshListView)this._view.findViewById(R.id.category_report_list_report_list_listview);
        _refresh_listview.setDividerHeight(0);
        _btn_back = (ImageView)this._view.findViewById(R.id.category_report_list_report_list_image_back);
        _titleView = (TextView)this._view.findViewById(R.id.category_report_list_report_list_title);
        _titleView.setText(_title);
        // the back button is only shown below the root category
        if(_category_id > 0){
            _btn_back.setClickable(true);
            _btn_back.setVisibility(View.VISIBLE);
        }else{
            _btn_back.setClickable(false);
            _btn_back.setVisibility(View.GONE);
        }
    }

    public void getData(){
        if (_category_local_list != null) {
            _category_local_list.load_from_db();
        } else {
            // The progress dialog appears only for web loading; it is closed by a category error
            // or by the refresh timeout.
            _progressDialog.show();
            _category_web_list.load_from_web_async();
        }
    }

    public void btn_back_click() {
        // Disabling first stops a second tap from popping the navigation stack again while this
        // screen is being removed.
        _btn_back.setEnabled(false);
        _navigation.popReportViewController();
    }

    public void setOnclick() {
        _refresh_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicked positions run one ahead of rows; position 0 is the refresh header.
                int pos = position - 1;
                if(pos < 0){
                    return;
                }
                TZCategoryReportListBaseViewController.this.selectRow(pos);
            }
        });
        _refresh_listview.setOnRefreshListener(new RefreshListView.RefreshListener() {
            @Override
            public void refreshing() {
                if(_report_local_list != null){
                    _category_local_list.load_from_db();
                }else{
                    _category_web_list.load_from_web_async();
                }
                TZUtil.s_get_app_delegate().client.cancel();
                // close the refresh indicator and dialog after a timeout
                _refresh_handler.removeCallbacks(_close_refresh_runnable);
                // Two minutes (2 * 60 * 1000 ms), after which the indicator and progress dialog
                // close whatever the load state.
                _refresh_handler.postDelayed(_close_refresh_runnable, 2 * 60 * 1000);
            }
        });
        _btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TZCategoryReportListBaseViewController.this.btn_back_click();
            }
        });
    }

    /**
     * Bounds-checked lookup in the active category list; returns null at or past its size.
     */
    TZCategoryModel _get_category_model(int row){
        TZCategoryModel ret = null;
        if(_category_local_list != null){
            if(row < _category_local_list._ar_model.size()){
                ret = _category_local_list._ar_model.get(row);
            }
        }else{
            if(row < _category_web_list._ar_model.size()){
                ret = _category_web_list._ar_model.get(row);
            }
        }

        return ret;
    }

    /**
     * Resolves a folder row in two steps: _display_keys gives the folder name at that index, and
     * _display_folder_list maps the name to its model; returns null past the end of the keys.
     */
    TZDisplayFolderModel _get_folder_model(int row){
        TZDisplayFolderModel model = null;
        if(_report_local_list != null){
            if(row < _report_local_list._display_keys.size()){
                String folder_name = _report_local_list._display_keys.get(row);
                model = _report_local_list._display_folder_list.get(folder_name);
            }
        }else{
            if(row < _report_web_list._display_keys.size()){
                String folder_name = _report_web_list._display_keys.get(row);
                model = _report_web_list._display_folder_list.get(folder_name);
            }
        }

        return model;
    }

    /**
     * Bounds-checked lookup in the active report list; returns null at or past its size.
     */
    TZUnionModel _get_report_model(int row){
        TZUnionModel report_model = null;
        if(_report_local_list != null){
            if(row < _report_local_list._ar_model.size()){
                report_model = _report_local_list._ar_model.get(row);
            }
        }else{
            if(row < _report_web_list._ar_model.size()){
                report_model = _report_web_list._ar_model.get(row);
            }
        }

        return report_model;
    }

    // rows are laid out as categories, then folders, then reports
    protected void selectRow(int row){
        int category_count = (_category_local_list != null ? _category_local_list._ar_model.size() : _category_web_list._ar_model.size());
        int folder_count = (_report_local_list != null) ? _report_local_list._display_keys.size() : _report_web_list._display_keys.size();
        if(row < category_count){
            TZCategoryModel model = _get_category_model(row);
            if(model != null){
                // Same path rule as the category list: "-5-" at the root, or "-5-9-" when clicking
                // id 9 under "-5-".
                String cid_path = ((_category_id_path.isEmpty()) ? ("-"+model.id+"-") : (_category_id_path+model.id+"-"));
                TZCategoryReportListViewController vc = new TZCategoryReportListViewController(model.id,cid_path, model.name, _navigation);
                _navigation.pushReportViewController(vc);
            }
        }else  if(row < category_count + folder_count){
            TZDisplayFolderModel folder_model = _get_folder_model(row - category_count);
            // A folder screen keeps this screen's own category id and path rather than extending
            // them.
            TZFolderReportListViewController vc = new TZFolderReportListViewController(_category_id, _category_id_path, folder_model,folder_model.folder_name,_navigation);
            _navigation.pushReportViewController(vc);
        }else{
            TZUnionModel union_model = _get_report_model(row - category_count - folder_count);
            if(union_model != null){
                // The design view opens only when is_self_and_link_download_finish is true;
                // otherwise the click does nothing.
                if(union_model.is_self_and_link_download_finish()){
                    // The -1, null and -1 arguments stand where
                    // OnDesignViewControllerChangeToOther passes the source id, history and old
                    // page position.
                    TZUIUtil.s_open_design_vc(union_model, false,-1, null,-1  ,this, _navigation);
                }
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
        // Cancels the pending timeout first so it cannot reach the list or dialog, then releases
        // every model list that was created and drops the cached row views.
        _refresh_handler.removeCallbacks(_close_refresh_runnable);
        if(_category_local_list != null){
            _category_local_list.onDestroy();
        }
        if(_category_web_list != null){
            _category_web_list.onDestroy();
        }
        if(_report_local_list != null){
            _report_local_list.onDestroy();
        }
        if(_report_web_list != null){
            _report_web_list.onDestroy();
        }
        _listview_item_map.clear();
    }

    /**
     * Positions follow selectRow's layout (categories, then folders, then reports); getItem and
     * getItemId just return the position.
     */
    class CategoryAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // The total is categories plus reports plus folders, taken from whichever pair of
            // lists is active.
            return (_report_local_list != null)
                    ? (_category_local_list._ar_model.size() + _report_local_list._ar_model.size() + _report_local_list._display_folder_list.size())
                    : (_category_web_list._ar_model.size() + _report_web_list._ar_model.size() + _report_web_list._display_folder_list.size());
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
        public View getView(int position, View convertView, ViewGroup parent) {
            int category_count = (_category_local_list != null) ? _category_local_list._ar_model.size() : _category_web_list._ar_model.size();
            int folder_count = (_report_local_list != null) ? _report_local_list._display_keys.size() : _report_web_list._display_keys.size();
            LinearLayout convertView_LinearLayout;
            if(position < category_count){
                // A new cell is built on every call and convertView is not reused, so the map
                // always holds the newest view for each position.
                TZCategoryListCell cell = new TZCategoryListCell(_navigation);
                convertView_LinearLayout = cell;
                TZCategoryModel model = _get_category_model(position);
                if(model != null){
                    cell.set_item(model.get_title(),model.get_info());
                }
                _listview_item_map.put(position, convertView_LinearLayout);
            }else if(position < category_count + folder_count){
                TZCategoryListCell cell = new TZCategoryListCell(_navigation);
                convertView_LinearLayout = cell;
                TZDisplayFolderModel model = _get_folder_model(position - category_count);
                if(model != null){
                    cell.set_item(model.get_title(),model.get_info());
                }
                _listview_item_map.put(position, convertView_LinearLayout);
            }else{
                // Report rows use TZReportListCell, which gets the download-finished state along
                // with the model.
                TZReportListCell cell = new TZReportListCell(_navigation);
                convertView_LinearLayout = cell;
                TZUnionModel report_model = _get_report_model(position - category_count - folder_count);
                if(report_model != null){
                    cell.set_item(report_model.is_self_and_link_download_finish(), report_model);
                }
                _listview_item_map.put(position, convertView_LinearLayout);
            }

            return  convertView_LinearLayout;
        }
    }
}
