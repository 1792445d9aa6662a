/*
 * Shows one level of categories in a pull-to-refresh list, backed by either a local-database list
 * or a web list chosen by online mode in the constructor; only that one list is ever created, so
 * exactly one of the two fields is non-null. onCreateView inflates the view, creates the adapter
 * and starts loading, and the model list answers through OnCategoryModelListLoadOk or
 * OnCategoryModelListLoadError. Both close the refresh indicator; success also invalidates the
 * adapter and reports the row count to the caller. A row click extends the dash-delimited id path
 * and hands it to the callback, and onDestroy cancels the pending refresh timeout and releases the
 * model list.
 */
package com.tz.ReportList;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.tz.R;
import com.tz.model.CategoryModel.TZCategoryModel;
import com.tz.model.CategoryModel.TZCategoryModelLocalList;
import com.tz.model.CategoryModel.TZCategoryModelWebList;
import com.tz.report.RefreshListView;
import com.tz.util.TZUtil;

public class TZCategoryListViewController implements TZCategoryModelWebList.TZCategoryModelWebListCallback {
    private Context _context;
    private RefreshListView _category_listView;
    private TZCategoryModelWebList _category_web_list;
    private TZCategoryModelLocalList _category_local_list;
    private TZCategoryListVCCallback _callback;
    /**
     * Dash-delimited path of ancestor ids, empty at the root; row clicks append the clicked id to
     * it.
     */
    private String _category_id_path = "";
    public CategoryListViewAdapter adapter;
    public View view;
    /**
     * Bound to the main looper so the timeout runnable touches the list view on the UI thread.
     */
    private final Handler _refresh_handler = new Handler(Looper.getMainLooper());
    /**
     * One shared instance, so a new refresh can cancel the previous timeout by reference before
     * posting another.
     */
    private final Runnable _close_refresh_runnable = new Runnable() {
        public void run() {
            _category_listView.close_refresh_listView();
        }
    };

    @Override
    public void OnCategoryModelListLoadOk() {
        _category_listView.close_refresh_listView();
        // Invalidating makes the list rebuild its rows from the adapter, which reads the model
        // list's current size.
        adapter.notifyDataSetInvalidated();
        // Reports the row count of whichever list backs this controller.
        if(_category_local_list != null){
            _callback.OnCategoryListBuildModelList(_category_local_list._ar_model.size());
        }else{
            _callback.OnCategoryListBuildModelList(_category_web_list._ar_model.size());
        }
    }

    @Override
    public void OnCategoryModelListLoadError(String error_message) {
        _category_listView.close_refresh_listView();
        // An empty message just closes the indicator with no error shown.
        if(!error_message.isEmpty()){
            TZUtil.s_error(error_message);
        }

    }

    public TZCategoryListViewController(Context context, int category_id, String category_id_path, TZCategoryListVCCallback callback) {
        _context = context;
        _category_id_path = category_id_path;
        _callback = callback;
        // online mode loads from the web, offline mode from the local database
        if(TZUtil.s_get_server_user_model().online_mode){
            _category_web_list = new TZCategoryModelWebList(category_id, this, _context);
        }else{
            _category_local_list = new TZCategoryModelLocalList(category_id, this);
        }
    }

    public void onCreateView() {
        view = LayoutInflater.from(_context).inflate(R.layout.category_listview,null);
        _category_listView = (RefreshListView)view.findViewById(R.id.category_Listview_rflv);
        _category_listView.setDividerHeight(0);
        _category_listView.setBackgroundResource(R.drawable.textview_border);
        // The adapter must exist before loading starts, because the load-OK callback invalidates
        // it.
        adapter = new CategoryListViewAdapter();
        this.getData();
        _category_listView.setAdapter(adapter);
        setOnclick();
    }

    public void getData(){
        if (_category_local_list != null) {
            _category_local_list.load_from_db();
        } else {
            _category_web_list.load_from_web_async();
        }
    }

    private void setOnclick() {
        _category_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String cid_path = "";
                // Clicked positions run one ahead of model rows; position 0 is the refresh
                // header.
                int pos = position - 1;
                // Position 0 maps to -1 here and is ignored.
                if(pos < 0){
                    return;
                }
                // _get_model returns null for a row past the end of the list, so such a click does
                // nothing.
                TZCategoryModel category_model = _get_model(pos);
                if(category_model != null){
                    // Example: at the root, clicking id 5 gives "-5-"; under "-5-", clicking id 9
                    // gives "-5-9-".
                    if(_category_id_path.isEmpty()){
                        cid_path = "-"+category_model.id+"-";
                    }else{
                        cid_path = _category_id_path+category_model.id+"-";
                    }
                    _callback.OnCategoryListVCSelectRow(category_model.id, cid_path, category_model.name);
                }
            }
        });
        _category_listView.setOnRefreshListener(new RefreshListView.RefreshListener() {
            @Override
            public void refreshing() {
                if(_category_local_list != null){
                    _category_local_list.load_from_db();
                }else{
                    _category_web_list.load_from_web_async();
                }
                // close the refresh indicator after a timeout
                _refresh_handler.removeCallbacks(_close_refresh_runnable);
                // 2 * 60 * 1000 ms is two minutes; the runnable only hides the indicator and
                // leaves the load itself running.
                _refresh_handler.postDelayed(_close_refresh_runnable, 2 * 60 * 1000);
            }
        });
    }

    /**
     * Bounds-checked lookup in the active list: returns null when row is at or past its size.
     */
    TZCategoryModel _get_model(int row){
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

    public void onDestroy() {
        // Removing the pending timeout keeps the runnable from reaching the list view after
        // teardown.
        _refresh_handler.removeCallbacks(_close_refresh_runnable);
        if(_category_local_list != null){
            _category_local_list.onDestroy();
        }
        if(_category_web_list != null){
            _category_web_list.onDestroy();
        }
    }

    /**
     * Reads straight from the active model list without a copy, so every call sees the list's
     * current contents.
     */
    class CategoryListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return _category_local_list != null ? _category_local_list._ar_model.size() : _category_web_list._ar_model.size();
        }

        @Override
        public Object getItem(int i) {
            Object ret = null;
            if (_category_local_list != null) {
                // Unlike _get_model, getItem and getItemId do no bounds check, so callers must
                // pass an index below getCount.
                ret = _category_local_list._ar_model.get(i);
            } else {
                ret = _category_web_list._ar_model.get(i);
            }
            return ret;
        }

        @Override
        public long getItemId(int i) {
            long ret = -1;
            if (_category_local_list != null) {
                ret = (long) _category_local_list._ar_model.get(i).id;
            } else {
                ret = (long) _category_web_list._ar_model.get(i).id;
            }
            return ret;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Only new views are created here; recycled ones come from this adapter and are all
            // TZCategoryListCell, so the cast below holds.
            if(view == null){
                view = new TZCategoryListCell(_context);
            }
            TZCategoryModel model = _get_model(i);
            if(model != null){
                TZCategoryListCell cell = (TZCategoryListCell)view;
                cell.set_item(model.get_title(),model.get_info());
            }
            return view;
        }
    }
}
