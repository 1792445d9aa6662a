/*
 * Keeps the contact list in memory, loads it from the local database, refreshes it from the web
 * API, and answers search and grouping queries over it. A database load notifies the callback
 * first and then loads photos through TZContactModelListUtil. A web refresh either replaces the
 * whole list and table when the count differs, or patches entries position by position, then asks
 * the util to download missing photos. Photo results come back as indices into _ar_contact, so
 * they attach to whichever contact currently sits at that position.
 */
package com.tz.model.ContactModel;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tz.model.TZServerUserModel;
import com.tz.util.TZJSONObject;
import com.tz.util.TZUtil;
import com.tz.util.WebApiClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TZContactModelList implements TZContactModelListUtil.TZContactModelListUtilCallback
{
    public TZContactModelListCallback _callback = null;
    public Context _context;
    /**
     * _ar_match_contact and _ar_match_index are filled together by match_search_word: entry k of
     * the index list is the position in _ar_contact of match k.
     */
    public ArrayList<TZContactModel> _ar_match_contact = new ArrayList<TZContactModel>();
    public ArrayList<TZContactModel> _ar_contact = new ArrayList<TZContactModel>();
    public ArrayList<Integer> _ar_match_index = new ArrayList<Integer>();

    /**
     * Created with this object as its callback, so its photo results arrive in the OnUtil methods
     * below.
     */
    TZContactModelListUtil _util;


    public TZContactModelList(TZContactModelListCallback callback, Context context)
    {
        this._callback = callback;
        this._context = context;

        this._util = new TZContactModelListUtil(this);

        TZUtil.s_get_server_user_model();
    }

    /**
     * index_path is a position in _ar_contact; the bytes are stored on that contact and passed on
     * together with its sex.
     */
    @Override
    public void OnUtilLoadUserPhotoOk(int index_path, byte[] photo_data) {
        this._ar_contact.get(index_path).photo_data = photo_data;
        this._callback.OnContactModelListPhotoChanged(index_path, photo_data, this._ar_contact.get(index_path).sex);
    }

    @Override
    public void OnUtilDownloadUserPhotoOk(int index_path, byte[] photo_data) {
        this.OnUtilLoadUserPhotoOk(index_path, photo_data);
    }

    /**
     * A failed download clears the photo and still notifies, passing null bytes with the contact's
     * sex.
     */
    @Override
    public void OnUtilDownloadUserPhotoError(int index_path, String error_message) {
        this._ar_contact.get(index_path).photo_data = null;
        this._callback.OnContactModelListPhotoChanged(index_path, null, this._ar_contact.get(index_path).sex);
    }

    /**
     * Uses section directly as an index into _ar_contact, not into the groups built by
     * _get_section_index.
     */
    public String get_section_first_letter(int section)
    {
        TZContactModel model = this._ar_contact.get(section);
        return model.get_first_letter();
    }

    public void match_search_word(String lowercase_word)
    {
        this._ar_match_contact.clear();
        this._ar_match_index.clear();

        // An empty or null word leaves both match lists empty rather than matching every contact.
        if(!TextUtils.isEmpty(lowercase_word))
        {
            for(int i=0; i<this._ar_contact.size(); ++i)
            {
                if(this._ar_contact.get(i).is_match_search_word(lowercase_word))
                {
                    this._ar_match_index.add(i);
                    this._ar_match_contact.add(this._ar_contact.get(i));
                }
            }
        }
    }

    public void load_from_db()
    {
        this._ar_contact.clear();
        ArrayList<ArrayList<Object>> ar = TZUtil.s_get_app_delegate().user_db.GetDBValue(TZContactModel.s_get_select_sql());
        for (ArrayList<Object> ar_value : ar) {
            TZContactModel model = TZContactModel.s_build_from_value_array(ar_value);
            this._ar_contact.add(model);
        }

        // false marks a list read from the database, as opposed to true after a full web refresh.
        // Photos load only after the callback has the list.
        this._callback.OnContactModelListCountChanged(false);
        this._util.load_photo(this._ar_contact);
    }

    public void request_web_contact_list()
    {
        TZServerUserModel server_user_model = TZUtil.s_get_server_user_model();

        WebApiClient.GetContactUserInput user_input = new WebApiClient.GetContactUserInput();
        user_input.user_name = server_user_model.user_name;
        user_input.password = server_user_model.web_password;

        // Every outcome, whether time-out, server error, success or transport failure, ends in
        // OnCheckRefreshFinish. Server errors and transport failures are also passed to s_error.
        TZUtil.s_get_app_delegate().client.GetContactList(user_input, new WebApiClient.WebApiCallback() {
            @Override
            public void OnSuccess(Gson gson, String json) {
                //检查是否是超时错误提示
                boolean is_time_out = TZUtil.s_check_time_out(new TZJSONObject(json), _context);
                // The time-out check runs on the raw JSON before it is parsed into GetModelResult.
                if (is_time_out) {
                    _callback.OnCheckRefreshFinish();
                } else {
                    WebApiClient.GetModelResult t = gson.fromJson(json, WebApiClient.GetModelResult.class);
                    if (t.success) {
                        _on_request_web_contact_list(json, t);
                        _callback.OnCheckRefreshFinish();
                    } else {
                        TZUtil.s_error(t.error_message);
                        _callback.OnCheckRefreshFinish();
                    }
                }
            }

            @Override
            public void onFailure(String error_message) {
                TZUtil.s_error(error_message);
                _callback.OnCheckRefreshFinish();
            }
        });
    }


    public void _on_request_web_contact_list(String json_object, WebApiClient.GetModelResult t)
    {
        ArrayList<TZContactModel> ar_contact = new ArrayList<TZContactModel>();
        // t.success is already true here, so is_ok is false only for a null JSON string.
        boolean is_ok = this._on_request_web_contact_list_return(json_object, ar_contact, t);
        if(!is_ok)
        {
            this._callback.OnGetContactModelListError(t.error_message);
            return;
        }

        //如果数量不同，先删除所有的数据，再重新载入。
        if(this._ar_contact.size() != ar_contact.size())
        {
            this._ar_contact.clear();
            this._on_request_web_contact_list_refresh_all(ar_contact);
            return;
        }

        boolean is_photo_changed = false;

        //否则 检查edit_times和photo_file_name，如果edit_times不同，则更新数据库和联系人列表，如果photo_file_name不同更新数据库和联系人列表，然后统一进行头像的获取操作。
        for(int i=0; i<this._ar_contact.size(); ++i)
        {
            // Computed before the edit_times branch replaces entry i, because after that
            // replacement the two names would always be equal.
            boolean is_name_changed = !this._ar_contact.get(i).photo_file_name.equals(ar_contact.get(i).photo_file_name);
            if(this._ar_contact.get(i).edit_times != ar_contact.get(i).edit_times)
            {
                byte[] photo_data = this._ar_contact.get(i).photo_data;
                // The server object takes the slot, but the photo bytes already loaded are carried
                // over, so the picture stays until any re-download.
                this._ar_contact.set(i, ar_contact.get(i));
                this._ar_contact.get(i).photo_data = photo_data;

                // Rows written here use section 0 and row i, the same scheme as a full refresh.
                TZUtil.s_get_app_delegate().user_db.InsertOrUpdateRow(TZContactModel.s_get_insert_or_update_sql(), ar_contact.get(i).to_value_array(0, i));
                this._callback.OnContactModelListParameterChanged(i, ar_contact.get(i));
            }

            if (is_name_changed) {
                is_photo_changed = true;
                this._ar_contact.get(i).photo_file_name = ar_contact.get(i).photo_file_name;
                TZUtil.s_get_app_delegate().user_db.InsertOrUpdateRow(TZContactModel.s_get_insert_or_update_sql(), ar_contact.get(i).to_value_array(0, i));
            }
        }

        //如果照片文件名出现过改变，则重新下载 头像
        if(is_photo_changed == true) {
            // Downloads run only when at least one photo file name changed; a change in edit_times
            // alone downloads nothing.
            this._util.download_not_exist_photo(this._ar_contact);
        }

    }

    //网络请求联系人列表（刷新所有）
    public void _on_request_web_contact_list_refresh_all(ArrayList<TZContactModel> ar_contact)
    {
        // The field now points at the new list, so the caller's ar_contact and _ar_contact are the
        // same object.
        this._ar_contact = ar_contact;

        //删除数据库中原有的联系人数据
        TZUtil.s_get_app_delegate().user_db.Exec(TZContactModel.s_get_delete_all_sql());

        //将联系人都保存到数据库中
        for(int i=0; i<ar_contact.size(); ++i) {
            ArrayList<Object> ar_value = this._ar_contact.get(i).to_value_array(0, i);

            TZUtil.s_get_app_delegate().user_db.InsertOrUpdateRow(TZContactModel.s_get_insert_or_update_sql(), ar_value);
        }

        this._callback.OnContactModelListCountChanged(true);
        // Both util calls get the new list, so their index_path results refer to positions in it.
        this._util.load_photo(this._ar_contact);

        //下载所有的本地没有的图片数据
        this._util.download_not_exist_photo(this._ar_contact);
    }

    /**
     * Returns false only for a null reply or an unsuccessful result. A JSON error is printed and
     * still returns true with whatever was parsed. Entries where load_from_json failed are
     * skipped.
     */
    public boolean _on_request_web_contact_list_return(String error_json_object, ArrayList<TZContactModel> ar_contact, WebApiClient.GetModelResult t)
    {
        if (error_json_object == null) {
            // A null reply is treated as an unreachable server, and this message is set on t for
            // the caller to report.
            t.error_message = "无效的IP地址或端口";
            return false;
        }
        try {
            TZJSONObject tz_json = new TZJSONObject(error_json_object);
            if (!t.success) {
                boolean is_time_out = TZUtil.s_check_time_out(tz_json, _context);
                if (!is_time_out) {
                    TZUtil.s_error(t.error_message);
                }

                return false;
            }

            SimpleDateFormat formatter = TZUtil.s_create_rfc3339_formatter();
            formatter.applyPattern("yyyy-MM-dd HH:mm:ss"); // s_web_string_to_date turns the 'T' into a space

            // Entries are read from the reply's "lst" array in server order, and that order
            // becomes the row order saved to the table.
            JSONArray json_lst = tz_json.getJSONArray("lst");
            for (int i = 0; i < json_lst.length(); ++i) {
                TZContactModel model = null;
                JSONObject jsonObject = json_lst.getJSONObject(i);

                model = TZContactModel.load_from_json(jsonObject, formatter);
                if (model != null) {
                    ar_contact.add(model);
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Groups contact positions into sections. A new section starts whenever a first letter is seen
     * for the first time, and a letter seen before is added to the current section. Letters A, A,
     * B, A give [[0, 1], [2, 3]], and an empty list gives no sections.
     */
    public ArrayList<ArrayList<Integer>> _get_section_index(ArrayList<TZContactModel> ar_contact)
    {
        ArrayList<ArrayList<Integer>> ar_section_index = new ArrayList<ArrayList<Integer>>();
        ArrayList<Integer> ar_index = new ArrayList<Integer>();
        HashMap<String, Boolean> dict = new HashMap<String, Boolean>();
        int index = 0;
        for (TZContactModel model : ar_contact) {
            String first_letter = model.get_first_letter();

            //如果section不存在，则创建section
            boolean is_exist = dict.get(first_letter) != null;
            if(!is_exist)
            {
                dict.put(first_letter, true);
                if(ar_index.size() > 0)
                {
                    ar_section_index.add(ar_index);
                }
                ar_index = new ArrayList<Integer>();
            }

            //保存行索引位置
            ar_index.add(index);

            index ++;
        }

        if(ar_index.size() > 0)
        {
            ar_section_index.add(ar_index);
        }

        return ar_section_index;
    }



    /**
     * OnContactModelListCountChanged receives false after a database load and true after a full
     * web refresh.
     */
    public interface TZContactModelListCallback
    {
        //联系人数量改变
        void OnContactModelListCountChanged(boolean is_checked);

        //联系人头像改变
        void OnContactModelListPhotoChanged(int index_path, byte[] photo_data, int sex);

        //联系人参数改变
        void OnContactModelListParameterChanged(int index_path, TZContactModel model);

        //获取联系人失败
        void OnGetContactModelListError(String error_message);

        //当检查是否需要刷新或刷新完成后的回调事件
        void OnCheckRefreshFinish();
    }
}
