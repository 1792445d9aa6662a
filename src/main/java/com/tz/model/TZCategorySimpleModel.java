/*
 * Simple list models for report categories, reports, their source databases and images.
 * s_build_by_db_row turns one stored row into a report, with nested database and image maps parsed
 * from JSON text. Other methods read those maps to total the downloaded data, check download
 * completeness, and turn the image map back into JSON text.
 */
package com.tz.model;

import android.text.TextUtils;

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

public class TZCategorySimpleModel {
    public int id = 0;
    public int up_id = 0;
    public String name = "";
    public int pos    = 0;
    public int report_count = 0;

    public String get_title() {
        return this.name;
    }

    public String get_info() {
        // Returns the Chinese text "contains N reports" built from report_count.
        return "包含 " + this.report_count + " 个报表";
    }

    public static class TZReportSimpleModel {
        public int                      id;
        public String                   name;
        public int                      client_type;
        public boolean                  client_visible;
        public String                   link_report_ids;
        public int                      upload_times;

        public Map<Integer, TZDBSimpleModel>    dict_db;
        public Map<String, TZImageSimpleModel>  dict_image;
        public String                   design_string;
        public Date                     design_db_last_datetime;
        public boolean                  design_file_exist;
        public JSONArray                source_table_json;

        public int      exist_db_row_count;
        public int      exist_db_image_size;

        public int      all_db_row_count;
        public int      all_db_image_size;

        public boolean  downloading;

        /**
         * Sums rows and bytes across the report. A database whose file exists adds its server row
         * count and size; a missing one adds only its local row count. Only existing images add
         * their size. Example: db A exists (100 rows, 2000 bytes), db B is missing (40 local
         * rows), image 500 bytes exists, giving count 140 and size 2500. Results go under the keys
         * "count" and "size".
         */
        public static java.util.Map<String, Integer> s_recalculate_exist_row_count_size(TZReportSimpleModel report_instance) {
            Map<String, Integer> result = new HashMap<>();
            int exist_db_count = 0;
            int exist_db_size  = 0;
            if (report_instance.dict_db != null) {
                for (TZDBSimpleModel m : report_instance.dict_db.values()) {
                    if (m.db_file_exist) {
                        exist_db_count += m.server_row_count;
                        exist_db_size += m.db_size;
                    } else {
                        exist_db_count += m.local_row_count;
                    }
                }
            }
            if (report_instance.dict_image != null) {
                for (TZImageSimpleModel m : report_instance.dict_image.values()) {
                    if (m.image_file_exist) {
                        exist_db_size += m.image_size;
                    }
                }
            }

            result.put("count", exist_db_count);
            result.put("size",  exist_db_size);

            return result;
        }


        /**
         * Expects columns in this order: 0 id, 1 name, 2 client type, 3 visible flag, 4 linked
         * report ids, 5 upload times, 6 last datetime text, 7 row count, 8 image size, 9
         * source-table JSON array text, 10 image JSON object text.
         */
        public static TZReportSimpleModel s_build_by_db_row(ArrayList<Object> ar_value) {
            try {
                Date ldt = TZUtil.s_string_to_date((String)ar_value.get(6));
                // The deprecated Date constructor adds 1900 to the year, so this fallback is 1
                // January 2001.
                if (ldt == null) ldt = new Date(101, 0, 1);
                TZReportSimpleModel result = new TZReportSimpleModel();

                result.id               = (Integer)ar_value.get(0);
                result.downloading      = false;
                result.design_file_exist= true;
                result.name             = (String)ar_value.get(1);
                result.client_type      = (Integer)ar_value.get(2);
                // The report is visible only when column 3 equals exactly 1.
                result.client_visible   = ((Integer)ar_value.get(3)) == 1;
                result.link_report_ids  = (String)ar_value.get(4);
                result.upload_times     = (Integer)ar_value.get(5);

                result.exist_db_row_count  = (Integer)ar_value.get(7);
                result.exist_db_image_size = (Integer)ar_value.get(8);
                result.all_db_row_count    = result.exist_db_row_count;
                result.all_db_image_size   = result.exist_db_image_size;

                result.design_db_last_datetime = ldt;
                result.dict_db          = null;
                result.dict_image       = null;

                result.source_table_json   = new JSONArray((String)ar_value.get(9));
                result.design_string       = "";

                // An empty array leaves dict_db null rather than an empty map.
                if (result.source_table_json.length() > 0) {
                    result.dict_db = new HashMap<>();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    for (int i = 0; i < result.source_table_json.length(); i++) {
                        JSONObject json_db = result.source_table_json.getJSONObject(i);
                        TZJSONObject json_db_ex = new TZJSONObject(json_db);
                        // Items are keyed by source_table_id, so a repeated id overwrites the
                        // earlier entry; a missing id gives key 0.
                        int id = json_db_ex.getIntOrZero("source_table_id");
                        String ldt_text = json_db_ex.getString("last_upload_datetime");
                        ldt = TZUtil.s_web_string_to_date(sdf, ldt_text);
                        if (ldt == null) ldt = new Date(101, 0, 1);

                        TZDBSimpleModel db_model = new TZDBSimpleModel();
                        db_model.direct_access = json_db_ex.getIntOrZero("direct_access");
                        db_model.key_field_name = json_db_ex.getString("key_field_name");
                        db_model.edit_field_name = json_db_ex.getString("edit_field_name");
                        db_model.edit_times = json_db_ex.getIntOrZero("edit_times");
                        db_model.upload_times = json_db_ex.getIntOrZero("upload_times");
                        db_model.last_upload_datetime = ldt;
                        db_model.local_row_count = 0;
                        db_model.server_row_count = json_db_ex.getIntOrZero("row_count");
                        db_model.db_size = json_db_ex.getIntOrZero("size");
                        // Every table read from a stored row is marked as present with zero local
                        // rows, so s_recalculate_exist_row_count_size counts its server rows and
                        // size.
                        db_model.db_file_exist = true;
                        db_model.tmp_file_exist = false;
                        db_model.create_sql = "";
                        db_model.insert_update_sql = "";
                        db_model.ar_field_type = null;
                        result.dict_db.put(id, db_model);
                    }
                }

                // Empty column-10 text leaves dict_image null; otherwise each JSON key maps to a
                // local file name.
                if (!ar_value.get(10).toString().isEmpty()) {
                    JSONObject json_image = new JSONObject((String)ar_value.get(10));
                    Iterator<String> iter = json_image.keys();
                    result.dict_image = new HashMap<>();
                    while (iter.hasNext()) {
                        String key = (String)iter.next();
                        String value = json_image.getString(key);
                        TZImageSimpleModel image_model = new TZImageSimpleModel();
                        image_model.local_file_name = value;
                        image_model.image_size = 0;
                        // This is 1 January 2000, since the year is offset from 1900.
                        image_model.last_write_datetime = new Date(100, 0, 1);
                        image_model.image_file_exist = true;
                        result.dict_image.put(key, image_model);
                    }
                }
                return result;
            } catch (Exception ex) {
                TZUtil.s_error(ex.getMessage());
                return null;
            }
        }

        /**
         * True only when every database and every image is present and the design file exists; a
         * null map counts as nothing missing.
         */
        public boolean is_download_finish() {
            if (this.dict_db != null) {
                for (Map.Entry<Integer, TZDBSimpleModel> kv : this.dict_db.entrySet()) {
                    if (!kv.getValue().db_file_exist) return false;
                }
            }

            if (this.dict_image != null) {
                for (Map.Entry<String, TZImageSimpleModel> kv : this.dict_image.entrySet()) {
                    if (!kv.getValue().image_file_exist) return false;
                }
            }

            return this.design_file_exist;
        }

        public String get_image_json_string() {
            // Returns "" for a null or empty map; otherwise the result has the same name-to-file
            // shape that column 10 is parsed from.
            if (this.dict_image == null || this.dict_image.size() == 0) return "";
            Map<String, String> dict = new HashMap<>();
            for(Map.Entry<String, TZImageSimpleModel> kv : this.dict_image.entrySet()) {
                dict.put(kv.getKey(), kv.getValue().local_file_name);
            }
            return new JSONObject(dict).toString();
        }
    }

    public static class TZDBSimpleModel {
        public int              direct_access;
        public String           key_field_name;
        public String           edit_field_name;
        public int              edit_times;
        public int              upload_times;
        public Date             last_upload_datetime;
        public int              local_row_count;
        public int              server_row_count;
        public int              db_size;
        public String           create_sql;
        public String           insert_update_sql;
        public boolean          db_file_exist;
        public boolean          tmp_file_exist;
        public ArrayList<Integer>  ar_field_type;

        public boolean is_increat_download() {
            // Reports true when a key field name is set, which the name ties to incremental
            // download.
            return !TextUtils.isEmpty(this.key_field_name);
        }
    }

    public static class TZImageSimpleModel {
        public String   local_file_name;
        public int      image_size;
        public Date     last_write_datetime;
        public boolean  image_file_exist;
    }
}
