/*
 * Fetches the child categories of one parent from the web API using the server user's credentials
 * and keeps them in _ar_model. On success it replaces that parent's rows in the local database, so
 * TZCategoryModelLocalList can later read them back in the same order. Results and errors are
 * reported through the callback from inside the API client's callback.
 */
package com.tz.model.CategoryModel;

import android.content.Context;

import com.google.gson.Gson;
import com.tz.model.TZServerUserModel;
import com.tz.util.TZJSONObject;
import com.tz.util.TZUtil;
import com.tz.util.WebApiClient;

import java.util.ArrayList;

public class TZCategoryModelWebList
{
    public Context _context;
    public int _parent_category_id = 0;
    public ArrayList<TZCategoryModel> _ar_model = new ArrayList<TZCategoryModel>();
    public TZCategoryModelWebListCallback _callback = null;


    /**
     * Adds nothing to TZCategoryModelListCallback; it only gives the web list its own callback
     * type.
     */
    public interface TZCategoryModelWebListCallback extends TZCategoryModelListCallback
    {

    }

    public TZCategoryModelWebList(int parent_category_id, TZCategoryModelWebListCallback callback, Context context)
    {
        this._callback = callback;
        this._parent_category_id = parent_category_id;
        this._context = context;

        TZUtil.s_get_server_user_model();
    }

    public void load_from_web_async()
    {
        // The list is emptied before the request, so it reads as empty until OnSuccess runs.
        this._ar_model.clear();

        TZServerUserModel server_user_model = TZUtil.s_get_server_user_model();

        WebApiClient.GetCategoryInput user_input = new WebApiClient.GetCategoryInput();
        user_input.user_name = server_user_model.user_name;
        user_input.password = server_user_model.web_password;
        user_input.client_report_type = server_user_model.report_type;
        user_input.category_id = this._parent_category_id;

        TZUtil.s_get_app_delegate().client.GetCategory(user_input, new WebApiClient.WebApiCallback() {
            @Override
            public void OnSuccess(Gson gson, String json) {
                WebApiClient.GetCategoryResult t = gson.fromJson(json, WebApiClient.GetCategoryResult.class);
                if(t.success)
                {
                    for (TZCategoryModel model : t.lst) {
                        _ar_model.add(model);
                    }

                    // All old rows under this parent are deleted before the new ones are inserted,
                    // so categories dropped on the server also disappear locally. Each category is
                    // stored with its list index as row; for example, the third category gets row
                    // 2.
                    TZUtil.s_get_app_delegate().user_db.Exec(TZCategoryModel.s_get_delete_sql(_parent_category_id));

                    for (int i = 0; i < _ar_model.size(); ++i) {
                        ArrayList<Object> ar_value = _ar_model.get(i).to_value_array(_parent_category_id, i);

                        TZUtil.s_get_app_delegate().user_db.InsertOrUpdateRow(TZCategoryModel.s_get_insert_or_update_sql(), ar_value);
                    }

                    _callback.OnCategoryModelListLoadOk();
                }
                else if(TZUtil.s_check_time_out(new TZJSONObject(json), _context))
                {
                    _callback.OnCategoryModelListLoadError("");
                }
                else {
                    _callback.OnCategoryModelListLoadError(t.error_message);
                }
            }

            @Override
            public void onFailure(String error_message)
            {
                _callback.OnCategoryModelListLoadError(error_message);
            }
        });
    }

    public void onDestroy()
    {
        if (this._ar_model != null) {
            this._ar_model.clear();
        }
    }
}
