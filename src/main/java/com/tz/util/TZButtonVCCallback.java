/*
 * Declares the callbacks a listener must implement: two overloads of a search-button click, a
 * side-search-button click and a request to hide an input popup. No behaviour is defined here.
 */
package com.tz.util;

import java.util.ArrayList;
import java.util.HashMap;

public interface TZButtonVCCallback {
    public abstract void OnSearchButtonClick(int uid, boolean is_use_ios, ArrayList<Integer> ar_screen_id_has_sql_params_handler);

    public abstract void OnSearchButtonClick(int screen_id, ArrayList<Integer> ar_table_id, HashMap<String, String> ls_table_name_sql_where);

    public abstract void OnSideSearchButtonClick(int uid, int side_search_button_uid, boolean is_use_ios, ArrayList<Integer> ar_screen_id_has_sql_params_handler);

    public abstract void OnHideTZInputPopupView();
}
