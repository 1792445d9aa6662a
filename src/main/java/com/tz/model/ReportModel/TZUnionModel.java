/*
 * Downloads one report's design JSON, image files and data tables, and relays progress, completion
 * and errors from the image, full-table and incremental-table downloaders to a
 * TZUnionModelCallback. download_report_design_db_image starts each missing part and sets its
 * downloading flag; the downloader callbacks clear that flag and forward events to _callback, so a
 * later call can retry anything that stopped. Progress events add in-flight amounts to the stored
 * totals before they are reported. The class also places the report into a display-folder tree
 * kept sorted by display_pos, checks whether all parts exist, and deletes the report's local
 * files.
 */
package com.tz.model.ReportModel;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tz.model.TZServerUserModel;
import com.tz.util.MyLog;
import com.tz.util.TZConfig;
import com.tz.util.TZDBProvider;
import com.tz.util.TZDownloadDB;
import com.tz.util.TZDownloadDBCallback;
import com.tz.util.TZDownloadImage;
import com.tz.util.TZDownloadImageCallback;
import com.tz.util.TZDownloadTable;
import com.tz.util.TZDownloadTableCallback;
import com.tz.util.TZFileUtil;
import com.tz.util.TZJSONObject;
import com.tz.util.TZUtil;
import com.tz.util.WebApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 报表的model，包含报表model，图片model，数据model
 */
public class TZUnionModel extends TZUnionModelWithDB implements TZDownloadImageCallback, TZDownloadDBCallback, TZDownloadTableCallback {
    public float progress_value;
    public float count;//用于计算百分比的进度条
    public boolean loaded_from_web = false;//是否是从web加载的
    public int link_report_count = 0;//关联报表的数量
    public int local_link_report_count = 0;//已下载的关联报表的数量

    public TZDownloadImage _download_image;
    public TZDownloadDB _download_db;
    public TZDownloadTable _download_table;

    public TZUnionModel(TZUnionModelCallback callback, Context context) {
        super(callback, context);

    }
    @Override
    public boolean OnDownloadImageProcess(int index,int report_id, String web_file_name, int current_size) {
        boolean is_continue = _callback.OnUnionModelDownloadImageProcess(index,report_id, current_size);
        if (!is_continue) {
            this.dict_image_model.get(web_file_name).downloading = false;
        } else {
            CallDownloadProcess(index,current_size);
            return true;
        }
        return false;

    }
///
/// DownloadImage callback
///
    @Override
    public void OnDownloadImageOk(int index,int report_id, String web_file_name) {
        // Adding image_size to exist_db_image_size makes later progress reports count this
        // finished image in the downloaded total.
        int image_size = this.dict_image_model.get(web_file_name).image_size;
        this.dict_image_model.get(web_file_name).downloading = false;
        this.dict_image_model.get(web_file_name).image_file_exist = true;
        this.exist_db_image_size += image_size;
        _callback.OnUnionModelDownloadImageOk(index,report_id, web_file_name, image_size);
    }
    @Override
    public void OnDownloadImageError(int index,int report_id, String web_file_name,String error_message)
    {
        // Clearing the flag lets the next download_report_design_db_image call try this image
        // again.
        this.dict_image_model.get(web_file_name).downloading=false;
        MyLog.logMsg("TZUnionModel OnDownloadImageError web_file_name:" + web_file_name);
        _callback.OnUnionModelDownloadError(error_message);
    }
    @Override
    public void OnDownloadImageError( String error_message)
    {
        MyLog.logMsg("TZUnionModel OnDownloadImageError2");
        _callback.OnUnionModelDownloadError(error_message);
    }
///
/// DownloadDb callback
///

    @Override
    public boolean OnDownloadDBProcess(int index,int report_id, int source_table_id, int current_size)
    {
        TZDBModel db_model=this.dict_db_model.get(source_table_id);
        boolean is_continue;
        if (db_model!=null)
        {
            // Removes db_model.local_db_size from the downloader's count before reporting, e.g.
            // 5000 with local_db_size 2000 is passed on as 3000; with no model for the id the raw
            // count passes through.
            current_size = current_size - db_model.local_db_size;
        }
        is_continue = _callback.OnUnionModelDownloadDBProcess(index,report_id, source_table_id,current_size);
        if (!is_continue)
        {
            this.dict_db_model.get(source_table_id).downloading = false;
        }
        else
        {
            CallDownloadProcess(index,current_size);
            return true;
        }
        return false;
    }
    @Override
    public void OnDownloadDBOk(int index,int report_id, int source_table_id)
    {
        this.dict_db_model.get(source_table_id).downloading = false;
        MyLog.logMsg("TZUnionModel OnDownloadDBOk");
        _callback.OnUnionModelDownloadDBOk(index,report_id, source_table_id);
    }
    @Override
    public void OnDownloadDBError(int index,int report_id,int source_table_id,String error_message)
    {
        MyLog.logMsg("TZUnionModel OnDownloadDBError");

        this.dict_db_model.get(source_table_id).downloading=false;
        // DB errors go through the message-only image error path, so the callback receives just
        // the message; index and ids only serve to reset the flag.
        this.OnDownloadImageError(error_message);
    }

    @Override
    public void OnDownloadDBError(String error_message)
    {
        MyLog.logMsg("TZUnionModel OnDownloadDBError2");

        this.OnDownloadImageError(error_message);
    }
///
/// DownloadTable callback
///

    @Override
    public boolean OnDownloadTableProcess(int index,int report_id, int source_table_id, int current_row_count) {
        TZDBModel db_model = this.dict_db_model.get(source_table_id);
        if (db_model != null) {
            // Same adjustment for rows, e.g. 800 rows with local_row_count 300 is reported as 500.
            current_row_count = current_row_count - db_model.local_row_count;
        }
        boolean is_continue = _callback.OnUnionModelDownloadTableProcess(index,report_id, source_table_id, current_row_count);
        if (!is_continue) {
            this.dict_db_model.get(source_table_id).downloading = false;
        } else {
            // Row progress uses the row-count variant, so byte totals stay unchanged in this
            // report.
            CallDownloadProcess_current_row_count(index,current_row_count);
            return true;
        }
        return false;
    }
    @Override
    public void OnDownloadTableOk(int index,int report_id, int source_table_id)
    {
        MyLog.logMsg("TZUnionModel OnDownloadTableOk");
        this.dict_db_model.get(source_table_id).downloading = false;
        // An incremental table finishing is reported through the full-download completion path, so
        // the callback gets OnUnionModelDownloadDBOk in both cases.
        this.OnDownloadDBOk(index,report_id, source_table_id);
    }
    @Override
    public void OnDownloadTableError(String error_message)
    {
        MyLog.logMsg("TZUnionModel OnDownloadTableError");
        // Chains table error to DB error to image error, ending in OnUnionModelDownloadError.
        this.OnDownloadDBError(error_message);
    }

    ///
    /// helper function
    ///

    public void CallDownloadProcess(int index,int download_size) {
        _callback.OnUnionModelDownloadProgress(index,this.report_model.id, this.exist_db_image_size + download_size, this.all_db_image_size, this.exist_db_row_count, this.all_db_row_count);
    }

    /**
     * Mirror of CallDownloadProcess for rows: in-flight rows are added to exist_db_row_count and
     * byte totals are passed unchanged.
     */
    public void CallDownloadProcess_current_row_count(int index,int current_row_count) {
        _callback.OnUnionModelDownloadProgress(index,this.report_model.id, this.exist_db_image_size, this.all_db_image_size, this.exist_db_row_count + current_row_count, this.all_db_row_count);
    }

    /**
     * 加入目录列表
     * @param list
     */
    public void AddDisplayFolderList(HashMap<String, TZDisplayFolderModel> list) {
        String display_folder = this.report_model.display_folder;
        TZDisplayFolderModel displayFolderModel;
        if (!TextUtils.isEmpty(display_folder))
        {
            HashMap<String, TZDisplayFolderModel> folder_list = list;
            String[] foldernames = display_folder.split(",");
            for (int i = 0; i < foldernames.length; i++) {
                String foldername = foldernames[i];
                if (!TextUtils.isEmpty(foldername)) {
                    if (folder_list.keySet().contains(foldername)) {
                        displayFolderModel = folder_list.get(foldername);
                        // Only the last segment receives the report; earlier segments just move
                        // folder_list down one level.
                        if (i == foldernames.length - 1) {
                            ArrayList<TZUnionModel> modelarray = displayFolderModel.ar_report;
                            if (modelarray.size() > 0) {
                                for (TZUnionModel tmodel : modelarray) {
                                    // A report with the same id already in the folder ends the
                                    // call, so repeated calls never add it twice.
                                    if (tmodel.report_model.id == this.report_model.id) {
                                        return;
                                    }
                                }
                                //如果没的话，则需要加入排序，暂时 每加入一次排序一次
                                boolean add_flag = false;
                                // Keeps ar_report ascending by display_pos string order: the
                                // report goes before the first entry whose display_pos is equal or
                                // larger, e.g. "02" among "01","03" lands at index 1. The
                                // comparison is on strings, so "10" sorts before "9".
                                for (int j = 0; j < modelarray.size(); j++) {
                                    TZUnionModel tzModel = modelarray.get(j);
                                    if (this.report_model.display_pos.compareTo(tzModel.report_model.display_pos) <= 0) {
                                        add_flag = true;
                                        modelarray.add(j, this);
                                        break;
                                    }
                                }
                                // Larger than every existing entry, so it is appended at the end.
                                if (!add_flag) {
                                    modelarray.add(this);
                                }
                            } else {
                                modelarray.add(this);
                            }

                        } else {
                            folder_list = displayFolderModel.sub_folder_model;
                        }

                    } else {
                        // A new folder starts empty, so no duplicate check is needed before adding
                        // the report.
                        displayFolderModel = new TZDisplayFolderModel();
                        displayFolderModel.folder_name = foldername;
                        folder_list.put(foldername, displayFolderModel);
                        if (i == foldernames.length - 1) {
                            displayFolderModel.ar_report.add(this);
                        } else {
                            folder_list = displayFolderModel.sub_folder_model;
                        }
                    }
                }
            }
        }
    }

    /**
     * 删除所有相关文件
     * @param db
     * @param report_id
     * @param report_upload_times
     * @param ar_db_id
     */
    public static void s_delete_all_relative_file( TZDBProvider db, int report_id, int report_upload_times, ArrayList<Integer> ar_db_id)
    {
        // Deletes the design file for the given upload count and the image folder, then each table
        // folder whose count query returns zero or less; tables still counted by that query keep
        // their files.
        TZServerUserModel server_user_model=TZUtil.s_get_server_user_model();
        //服务器上的
        String json_file_path= server_user_model.document_dir+ TZReportModel.s_get_design_file_name(report_id,report_upload_times);
        TZFileUtil.s_delete_file(json_file_path);
        json_file_path= TZReportModel.s_get_image_folder_path(report_id);
        TZFileUtil.s_delete_file(json_file_path);

        for(int source_table_id: ar_db_id)//删除所有db
        {
            if (db.GetIntValue(TZDBModel.s_get_count_sql(source_table_id))<=0)//引用计数为0
            {
                json_file_path=TZDBModel.s_get_folder_path(server_user_model.document_dir,source_table_id);
                TZFileUtil.s_delete_file(json_file_path);
            }
        }
    }
    /**
     * Instance form of s_delete_all_relative_file: it uses this report's own design name and image
     * folder, clears the image folder's contents, and walks dict_db_model instead of an id list.
     */
    public void delete_all_relative_file( TZDBProvider db)
    {
        TZServerUserModel server_user_model=TZUtil.s_get_server_user_model();
        //服务器上的
        String json_file_path=server_user_model.document_dir+ this.report_model.get_design_file_name();
        TZFileUtil.s_delete_file(json_file_path);
        json_file_path= this.report_model.get_image_folder_path();
        TZFileUtil.s_delete_file_in_folder(json_file_path,"");

        Iterator it1=dict_db_model.entrySet().iterator();
        while(it1.hasNext())
        {
            Map.Entry entry=(Map.Entry)it1.next();
            int source_table_id=(Integer)entry.getKey();


            // The folder is removed only when the count query returns zero or less; otherwise it
            // is kept.
            if (db.GetIntValue(TZDBModel.s_get_count_sql(source_table_id))<=0)//引用计数为0
            {
                TZDBModel db_model=(TZDBModel)entry.getValue();
                json_file_path=db_model.get_folder_path();
                TZFileUtil.s_delete_file(json_file_path);
            }
        }
    }

    /**
     是否下载完成了
     @return 是否下载完成了
    */
    public boolean is_download_finish()
    {
        // Returns false at the first missing table or image; true needs every part present, the
        // design file present and a report type other than REPORT_TYPE_INVALID.
        for( TZDBModel source_table: this.dict_db_model.values())
        {
            if (!source_table.db_file_exist)
            {
                return false;
            }
        }
        for( TZImageModel image: this.dict_image_model.values())
        {
            if (!image.image_file_exist)
            {
                return false;
            }
        }
        if (this.report_model.report_type==TZConfig.REPORT_TYPE_INVALID || !this.report_model.design_file_exist)//未下载完整
        {
            return false;
        }
        return true;
    }
    public int WaitDownLoadCount=0;
    /**
     是否下载完成了
     @return 是否下载完成了
    */
    public boolean is_download_finish(HashMap<Integer,Boolean> dict_downloading_source_table_id)
    {
        // WaitDownLoadCount is reset, then raised at most once before returning, so after a call
        // it is 0 or 1.
        WaitDownLoadCount=0;
        for(TZDBModel source_table: this.dict_db_model.values())
        {
            if (!source_table.db_file_exist)
            {
                WaitDownLoadCount++;
                return false;
            }
        }

        for( TZImageModel image: this.dict_image_model.values())
        {
            if (!image.image_file_exist)
            {
                WaitDownLoadCount++;
                return false;
            }
        }
        if (!this.report_model.design_file_exist)//未下载完整
        {
            MyLog.logMsg("is_download_finish return , report_type"+this.report_model.report_type+ "  this.report_model.design_file_exist:"+this.report_model.design_file_exist);

            return false;
        }

        // Reached only with the design file present, so the result depends on the report type
        // alone.
        if (this.report_model.report_type!=TZConfig.REPORT_TYPE_INVALID && this.report_model.design_file_exist)
        {
            return true;
        }
        else
            return false;
    }
    /**
     关联报表 是否下载完成
     @return 自身及关联报表是否都已下载完成
    */
    public boolean is_self_and_link_download_finish(){
        // Linked reports are checked through the callback with the raw link_report_ids string, and
        // only once this report's own parts are complete.
        if (!is_download_finish())
        {
            return false;
        }


        return _callback.OnUnionModelIsLinkDownloadFinish(this.report_model.link_report_ids);
    }

    /**
     下载报表 design 文件 图片 db
     @param index
     @param dict_downloading_source_table_id
     @param set_downloaded_db_id
    */
    public void download_report_design_db_image( int index,HashMap<Integer,Boolean> dict_downloading_source_table_id, HashSet<Integer> set_downloaded_db_id)
    {
        // Starts every missing part; parts already flagged as downloading are skipped, so calling
        // again while downloads run does not duplicate them.
        final TZServerUserModel server_user_model=TZUtil.s_get_server_user_model();


        // downloading_design guards against a second request while one is pending.
        // _on_download_design and onFailure clear it.
        if (!this.report_model.design_file_exist && !this.report_model.downloading_design) {
            this.report_model.downloading_design = true;
            final WebApiClient.DownloadDesignInput input = new WebApiClient.DownloadDesignInput();
            input.password = server_user_model.web_password;
            input.user_name = server_user_model.user_name;
            input.report_id = this.report_model.id;
            // Saved so _on_download_design can report the index of this request; only the latest
            // index is kept.
            _download_design_index = index;
            TZUtil.s_get_app_delegate().client.DownloadDesign(input, new WebApiClient.WebApiCallback() {

                @Override
                public void OnSuccess(Gson gson, String result_json) {
                    MyLog.logMsg("DownloadDesign OnSuccess");
                    TZJSONObject output_json = new TZJSONObject(result_json);
                    TZUnionModel.this._on_download_design(output_json);
                }

                @Override
                public void onFailure(String content) {
                    MyLog.logMsg("DownloadDesign onFailure error_message:" + content);
                    TZUnionModel.this.report_model.downloading_design = false;
                    TZUtil.s_error(content);
                }
            });

        }


        // Each missing image not yet downloading is flagged before it starts, and one lazily
        // created TZDownloadImage is shared by all of them and by later calls.
        for(java.util.Map.Entry<String,TZImageModel> entry_image:this.dict_image_model.entrySet())
        {
            String web_file_name=entry_image.getKey();
            TZImageModel image_model=entry_image.getValue();
            if (!image_model.image_file_exist && !image_model.downloading)//没有且没再下载
			{
                this.dict_image_model.get(web_file_name).downloading=true;
                if (_download_image ==null)
                {
                    _download_image =new TZDownloadImage(this);
                }

                String local_file_name= this.report_model.get_download_part_path()+image_model.local_file_name;
                _download_image.download_image(index,this.report_model.id,web_file_name,local_file_name);
			}
		}
        Iterator it1=dict_db_model.entrySet().iterator();
        while(it1.hasNext())
        {
            java.util.Map.Entry entry=(java.util.Map.Entry)it1.next();
            Integer source_table_id=(Integer)entry.getKey();
            TZDBModel db_model=(TZDBModel)entry.getValue();
            if (!db_model.db_file_exist)//没有
            {
                // set_downloaded_db_id lets a table already fetched for another report count as
                // present with no download.
                if (set_downloaded_db_id != null && set_downloaded_db_id.contains(db_model.source_table_id))
                {
                    db_model.db_file_exist = true;
                }
                else if (db_model.downloading)
                {
                    // A table this model is already fetching is recorded in the shared map, so
                    // other reports sharing it do not start it again.
                    dict_downloading_source_table_id.put(source_table_id, true);
                }
                else if (dict_downloading_source_table_id.get(source_table_id)==null)
                {
                    dict_downloading_source_table_id.put( source_table_id, true);//正在下载 db
                    this.dict_db_model.get(source_table_id).downloading=true;
                    String local_file_name=db_model.get_download_part_path()+db_model.get_file_name();

                    // Incremental tables go through TZDownloadTable with key, edit field and
                    // insert/update SQL; others are fetched whole by TZDownloadDB.
                    if( db_model.is_increate_download())//增量更新
                    {
                        if ( _download_table ==null)
                            _download_table =new TZDownloadTable(this);
                        _download_table.download(index,this.report_model.id, source_table_id, db_model.key_field_name, db_model.edit_field_name, local_file_name, db_model.insert_update_sql, db_model.field_count);
                    }
                    else
                    {
                        if ( _download_db ==null)
                        {
                            _download_db=new TZDownloadDB(this);
                        }
                        // The size of the partial ".tmp" file under document_dir is passed to
                        // download_db as from_size; local_file_name is relative to document_dir.
                        int from_size= TZFileUtil.s_get_file_size(server_user_model.document_dir+local_file_name+ ".tmp");
                        _download_db.download_db(index, this.report_model.id, source_table_id, local_file_name, from_size);
                    }

                }
            }
        }

    }

    public int _download_design_index=0;
    /**
     * Mutable holder so _on_download_design_with_return can give back both a boolean and a
     * message.
     */
    private class ErrorMessage{
        public String message;
        public ErrorMessage(String erro_message)
        {
            message=erro_message;
        }
    }
    public void _on_download_design(TZJSONObject json)
    {
        // Starts empty; if the time-out check handles the reply, the callback receives this empty
        // message.
        ErrorMessage error_message=new ErrorMessage("");
        if (this._on_download_design_with_return(json,error_message))
        {
            // downloading_design is cleared on both outcomes, so a later call can request the
            // design again.
            this.report_model.downloading_design=false;
            _callback.OnUnionModelDownloadDesignOk(_download_design_index,this.report_model.id);
        }
        else
        {
            this.report_model.downloading_design=false;
            _callback.OnUnionModelDownloadError(error_message.message);
        }
    }
    public boolean _on_download_design_with_return(TZJSONObject json,ErrorMessage error_message)
    {
        // A null reply gets a fixed message about an invalid IP address or port.
        if (json==null )
        {
            error_message.message = "无效的IP地址或端口";

            return false;
        }
        if ( !json.getBoolean( "success"))
        {
            // When s_check_time_out returns true the message stays empty and only false is
            // returned.
            if (!TZUtil.s_check_time_out(json,this._context))
                error_message.message =json.getString("error_message");
            return false;
        }


        String json_string=json.getString("design");
        String file_name = this.report_model.get_design_file_name();
        // An empty design string is written as null bytes; the text is also kept in design_string,
        // and design_file_exist is set only after the write call returns.
        TZFileUtil.s_write_file_override(TZUtil.s_get_server_user_model().document_dir + file_name, TextUtils.isEmpty(json_string)?null:json_string.getBytes());
        System.out.println("保存JSON: "+file_name);
        this.report_model.design_string=json_string;
        this.report_model.design_file_exist=true;
        return true;
    }

}
