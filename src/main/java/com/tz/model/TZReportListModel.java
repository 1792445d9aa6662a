/*
 * Plain data holders for the report list: a report summary with maps of its source-table databases
 * and its images, plus category records. A report is built from one local database row. Fixed
 * column positions give its scalar fields, and two JSON text columns give the table entries and
 * the image entries. The summary can then report whether downloading is complete, recount existing
 * rows and size, and turn its image names back into JSON. Newly built entries are marked as
 * present locally and as not downloading.
 */
package com.tz.model;

import com.tz.util.TZJSONObject;
import com.tz.util.TZUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TZReportListModel {
    public static class TZDBSimpleModel{
        /**
         * Returns true when key_field_name is non-empty, so key_field_name must be non-null when
         * this is called.
         */
        public boolean is_increat_download(){
            return !this.key_field_name.isEmpty();
        }

        public boolean db_file_exist;//本地是否存在
        public boolean tmp_file_exist;//本地临时文件是否存在
        public int direct_access;
        public String key_field_name;
        public String edit_field_name;
        public int edit_times;
        public int upload_times;
        public Date last_upload_datetime;
        /**
         * Counted for a table whose file is missing, while server_row_count is counted for one
         * whose file exists; see s_recalculate_exist_row_count_size.
         */
        public int local_row_count;
        public int server_row_count;
        public int db_size;
        public String create_sql;
        public String insert_update_sql;
        public ArrayList<Integer> ar_field_type;
    }

    public static class TZImageSimpleModel{
        public boolean image_file_exist;//本地是否存在
        public String local_file_name;
        public int image_size;
        public Date last_write_datetime;
    }

    public static class TZReportSimpleModel{
        public int id;
        public boolean downloading;
        public boolean design_file_exist;
        public boolean client_visible;
        public String name;
        public int client_type;
        public String link_report_ids;
        public int upload_times;
        public int exist_db_row_count;
        public int exist_db_image_size;
        public int all_db_row_count;
        public int all_db_image_size;
        public Date design_db_last_datetime;
        public String design_string;
        /**
         * Keyed by source table id; stays null when the row's table array is empty.
         */
        public Map<Integer,TZDBSimpleModel> dict_db;
        /**
         * Keyed by the image key taken from the JSON object; stays null when the image column is
         * empty.
         */
        public Map<String,TZImageSimpleModel> dict_image;
        public JSONArray source_table_json;

        //是否下载完毕
        public boolean is_download_finish(){
            if (this.dict_db != null) {
                for (Map.Entry<Integer, TZDBSimpleModel> source_table : this.dict_db.entrySet()) {
                    if(!source_table.getValue().db_file_exist) return false;
                }
            }

            if (this.dict_image != null) {
                for (Map.Entry<String, TZImageSimpleModel> image : this.dict_image.entrySet()) {
                    if(!image.getValue().image_file_exist) return false;
                }
            }

            return this.design_file_exist;
        }

        /**
         * Returns "" for a null or empty map; otherwise returns an object of key to
         * local_file_name, for example {"a":"a.png"}, with key order left to JSONObject.
         */
        public String get_image_json_string(){
            String image_json_string = "";
            if (this.dict_image == null || this.dict_image.size() == 0) return image_json_string;

            Map<String,String> dict = new HashMap<String,String>();
            for (Map.Entry<String, TZImageSimpleModel> image : this.dict_image.entrySet()) {
                dict.put(image.getKey(), image.getValue().local_file_name);
            }

            JSONObject json_images = new JSONObject(dict);
            return json_images.toString();
        }

        /**
         * "count" adds server_row_count for each table whose file exists and local_row_count for
         * each table whose file is missing. "size" adds db_size for each existing table and
         * image_size for each existing image. Example: one existing table (100 rows, size 2000),
         * one missing table (local count 5) and one existing image (size 300) give count 105 and
         * size 2300. The model itself is not changed; the caller stores the results.
         */
        public static Map<String,Integer> s_recalculate_exist_row_count_size(TZReportSimpleModel model){
            int exist_db_row_count = 0;
            int exist_db_image_size = 0;
            if(model.dict_db!=null){
                for( TZDBSimpleModel source_table : model.dict_db.values()){
                    if(source_table.db_file_exist){
                        exist_db_row_count += source_table.server_row_count;
                        exist_db_image_size += source_table.db_size;
                    }else {
                        exist_db_row_count += source_table.local_row_count;
                    }
                }
            }

            if(model.dict_image!=null){
                for( TZImageSimpleModel image : model.dict_image.values()){
                    if(image.image_file_exist){
                        exist_db_image_size += image.image_size;
                    }
                }
            }
            Map<String,Integer> ret_data = new HashMap<String, Integer>();
            ret_data.put("count", exist_db_row_count);
            ret_data.put("size", exist_db_image_size);
            return ret_data;
        }

        /**
         *
         * @param ar_value 数据库查询结果的一行
         * @return 解析失败时返回null
         */
        public static TZReportSimpleModel s_build_by_db_row(ArrayList<Object> ar_value){
            try{
                Date datetime = TZUtil.s_string_to_date((String)ar_value.get(6));
                if(datetime==null){
                    // Used as a fallback when the date text does not parse; this deprecated
                    // constructor takes the year as an offset from 1900 and a zero-based month.
                    datetime = new Date(2001-1900,0,1);
                }
                TZReportSimpleModel model = new TZReportSimpleModel();
                model.id = (Integer) ar_value.get(0);
                model.downloading = false;
                model.design_file_exist = true;
                model.name = (String) ar_value.get(1);
                model.client_type = (Integer) ar_value.get(2);
                model.client_visible = (Integer)ar_value.get(3)==1;
                model.link_report_ids = (String) ar_value.get(4);
                model.upload_times = (Integer)ar_value.get(5);
                model.exist_db_row_count = (Integer)ar_value.get(7);
                model.exist_db_image_size = (Integer)ar_value.get(8);
                model.all_db_row_count      = model.exist_db_row_count;//初始时认为两者相同
                model.all_db_image_size     = model.exist_db_image_size;
                model.design_db_last_datetime = datetime;
                model.dict_db = null;
                model.dict_image = null;
                // Column 9 must be JSON array text; empty text makes JSONArray throw, so the
                // method returns null.
                model.source_table_json = new JSONArray((String)ar_value.get(9));
                model.design_string = "";//此时还未加载

                if(model.source_table_json.length()>0) {
                    model.dict_db = new HashMap<Integer, TZDBSimpleModel>();
                    // Each table's upload date is parsed with this fixed pattern, and text that
                    // does not parse falls back the same way as the design date.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
                    for (int i = 0; i < model.source_table_json.length(); i++) {
                        TZJSONObject json_db = new TZJSONObject(model.source_table_json.getJSONObject(i));
                        // A repeated source_table_id replaces the earlier entry, so dict_db can
                        // hold fewer tables than the array has.
                        int source_table_id = json_db.getIntOrZero("source_table_id");
                        String date_string = json_db.getString("last_upload_datetime");
                        datetime = TZUtil.s_web_string_to_date(formatter, date_string);
                        if(datetime==null){
                            datetime = new Date(2001-1900,0,1);
                        }
                        TZDBSimpleModel db = new TZDBSimpleModel();
                        db.direct_access        = json_db.getIntOrZero("direct_access");
                        db.key_field_name       = json_db.getString("key_field_name");
                        db.edit_field_name      = json_db.getString("edit_field_name");
                        db.edit_times           = json_db.getIntOrZero("edit_times");
                        db.upload_times         = json_db.getIntOrZero("upload_times");
                        db.last_upload_datetime = datetime;
                        db.local_row_count      = 0;//初始化默认为0
                        db.server_row_count     = json_db.getIntOrZero("row_count");
                        db.db_size              = json_db.getIntOrZero("size");
                        // Every listed table is assumed to be on disk at this point, and its local
                        // row count starts at 0 until it is recounted.
                        db.db_file_exist        = true;
                        db.tmp_file_exist       = false;
                        db.create_sql           = "";
                        db.insert_update_sql    = "";
                        db.ar_field_type        = null;
                        model.dict_db.put(source_table_id, db);
                    }
                }

                // toString on a null column would throw and return null; empty text leaves
                // dict_image null.
                if (!ar_value.get(10).toString().isEmpty()) {
                    JSONObject object_image = new JSONObject((String) ar_value.get(10));

                    Iterator<String> it_image = object_image.keys();

                    model.dict_image = new HashMap<String,TZImageSimpleModel>();
                    while ( it_image.hasNext() ) {
                        String key = it_image.next();
                        String value = object_image.getString(key);
                        TZImageSimpleModel image_model = new TZImageSimpleModel();
                        image_model.local_file_name = value;
                        image_model.image_size      = 0;//初始化默认为0
                        // A fixed default write time built with the same year-offset constructor,
                        // earlier than the table fallback date.
                        image_model.last_write_datetime = new Date(2000-1900,0,1);
                        // Every listed image is assumed to be present until it is checked.
                        image_model.image_file_exist = true;
                        model.dict_image.put(key, image_model);
                    }
                }

                return model;
            }catch (Exception e){
                TZUtil.s_error(e.getMessage());
                return null;
            }
        }
    }

    public static class TZCategoryModel {
        public int id;
        public String name;
        public int up_id;
        public int pos;
        public int report_count;
    }
}
