/*
 * Loads the child categories of one parent from the local user database in stored row order, then
 * reports completion through the callback.
 */
package com.tz.model.CategoryModel;

import com.tz.util.TZUtil;

import java.util.ArrayList;

public class TZCategoryModelLocalList
{
    public int _parent_category_id = 0;
    public ArrayList<TZCategoryModel> _ar_model = new ArrayList<TZCategoryModel>();
    public TZCategoryModelListCallback _callback = null;



    public TZCategoryModelLocalList(int parent_category_id, TZCategoryModelListCallback callback)
    {
        this._callback = callback;
        this._parent_category_id = parent_category_id;
    }

    public void load_from_db()
    {
        this._ar_model.clear();
        ArrayList<ArrayList<Object>> ar = TZUtil.s_get_app_delegate().user_db.GetDBValue(TZCategoryModel.s_get_select_sql(this._parent_category_id));
        for (ArrayList<Object> ar_value : ar) {
            TZCategoryModel model = new TZCategoryModel();
            // Each row costs one extra count query to fill report_count.
            model.load_from_value_array_with_report_count(ar_value, TZUtil.s_get_app_delegate().user_db);
            this._ar_model.add(model);
        }

        // Called on every load, including an empty result, so the callback must not be null.
        this._callback.OnCategoryModelListLoadOk();
    }

    public void onDestroy()
    {
        if (this._ar_model != null) {
            this._ar_model.clear();
        }
    }


}
