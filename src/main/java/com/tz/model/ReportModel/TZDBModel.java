/*
 * Extends the table description with the state of its local file. The file is named
 * "<edit_times>_<upload_times>.db" in folder "db_<source_table_id>/" of the user's document
 * directory, and a ".tmp" suffix marks a file still being filled. After loading from either source
 * it checks the disk. With a key field it compares server_row_count with the rows in the ".tmp"
 * SQLite file; without one it compares server_db_size with the ".tmp" file's size. The JSON path
 * also prunes the folder, renames an older file to the expected ".tmp" name and creates an empty
 * table when none is usable, while the local path only reads. db_file_exist true means nothing is
 * left to fetch.
 */
package com.tz.model.ReportModel;

import android.text.TextUtils;

import com.tz.util.TZDBProvider;
import com.tz.util.TZFileUtil;
import com.tz.util.TZJSONObject;
import com.tz.util.TZUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;

// Db文件信息
public class TZDBModel extends TZDBBaseModel {
    public int local_db_size = 0;
    public int local_row_count = 0;
    public boolean db_file_exist = false;

    public TZDBModel() {
    }

    //region 获取路径
    public static String s_get_file_name(int edit_times, int upload_times) {
        // For example edit_times 3 and upload_times 7 give "3_7.db"; with source_table_id 12 the
        // folder is document_dir + "db_12/".
        return edit_times + "_" + upload_times + ".db";
    }

    public static String s_get_folder_path(String document_dir, int source_table_id) {
        return document_dir + "db_" + source_table_id + "/";
    }

    public static String s_get_file_path(String document_dir, int source_table_id, int edit_times, int upload_times) {
        return s_get_folder_path(document_dir, source_table_id) + s_get_file_name(edit_times, upload_times);
    }

    public String get_file_name() {
        return s_get_file_name(edit_times, upload_times);
    }

    public String get_folder_path() {
        String document_dir = TZUtil.s_get_server_user_model().document_dir;
        return s_get_folder_path(document_dir, source_table_id);
    }

    public String get_file_path() {
        return get_folder_path() + get_file_name();
    }

    public String get_download_part_path() {
        // The same folder relative to the document directory, without the document_dir prefix.
        return "db_" + source_table_id + "/";
    }
    //endregion

    @Override
    public void load_from_value_array(ArrayList<Object> ar_value) {


        super.load_from_value_array(ar_value);

        _check_file_after_from_value_array();
    }

    @Override
    public void load_from_json(TZJSONObject json) {
        super.load_from_json(json);

        // The column SQL must be built before the check below, since that check creates empty
        // ".tmp" files with create_sql. On the whole-file path create_sql keeps whatever it held.
        if (is_increate_download()) {
            Db_File_Info field_info = _get_db_field_info(json, key_field_name);
            create_sql = field_info.create_sql;
            insert_update_sql = field_info.insert_update_sql;
            field_count = field_info.ar_field_type.size();
        }

        String db_folder_path = get_folder_path();
        // The folder must exist before the check lists, renames or creates files in it.
        TZFileUtil.s_ensure_dir_exist(db_folder_path);

        _check_file_after_from_json();
    }

    // 从本地数据初始化后检查文件
    private void _check_file_after_from_value_array() {
        String db_file_path = get_file_path();

        if (is_increate_download()) {
            // No server rows means nothing to fetch, so the table counts as present even with no
            // file.
            if (server_row_count <= 0) {
                db_file_exist = true;
            } else {
                db_file_exist = TZFileUtil.s_is_file_exist(db_file_path);

                if (!db_file_exist) {
                    // A partial ".tmp" file's row count becomes local_row_count. If the count
                    // query yields null, local_row_count keeps its earlier value.
                    String tmp_db_file_path = db_file_path + ".tmp";
                    if (TZFileUtil.s_is_file_exist(tmp_db_file_path)) {
                        TZDBProvider db = new TZDBProvider(tmp_db_file_path, source_table_id, false);
                        Integer row_count = db.GetIntValue("SELECT count(1) FROM main");
                        if (row_count != null) {
                            local_row_count = row_count;
                        }
                        db.colse_db();
                    }
                }
            }
        } else {
            if (server_db_size <= 0) {
                db_file_exist = true;
            } else {
                db_file_exist = TZFileUtil.s_is_file_exist(db_file_path);

                if (!db_file_exist) {
                    local_db_size = TZFileUtil.s_get_file_size(db_file_path + ".tmp");
                }
            }
        }
    }

    // 远程数据初始化后检查文件
    public void _check_file_after_from_json() {
        String db_folder = get_folder_path();

        if (is_increate_download()) {
            if (server_row_count <= 0) {
                db_file_exist = true;
            } else {

                // This call has already deleted the other files and chosen one candidate, possibly
                // renamed to this version's ".tmp" name.
                TZDBModel.parse_single_report_check_db_file_result result = _parse_single_report_check_db_file(db_folder, this.edit_times, this.upload_times);

                if (!TextUtils.isEmpty(result.ok_db_file_name)) {
                    // 文件已经存在 直接可以更新
                    db_file_exist = true;
                } else if (!TextUtils.isEmpty(result.tmp_db_file_name)) {
                    // 1 文件大小为0 删除
                    // 2 文件损坏 删除
                    String file_path = db_folder + result.tmp_db_file_name;

                    Integer row_count = 0;
                    TZDBProvider db = new TZDBProvider(file_path, source_table_id, false);
                    row_count = db.GetIntValue("SELECT count(1) FROM main");
                    db.colse_db();
                    // A null count is taken as an unreadable file. It is deleted and recreated
                    // empty from create_sql under the same name, so filling restarts from zero
                    // rows.
                    if (row_count != null) {
                        db_file_exist = false;
                        local_row_count = row_count;
                    } else {
                        db_file_exist = false;
                        local_row_count = 0;

                        TZFileUtil.s_delete_file(file_path);
                        System.out.println("删除异常DB文件: " + result.tmp_db_file_name);

                        db = new TZDBProvider(file_path, source_table_id, false);
                        db.Exec(this.create_sql);
                        db.colse_db();
                    }
                } else {
                    db_file_exist = false;
                    local_row_count = 0;

                    String db_file_name = get_file_name();
                    // No candidate file at all, so an empty "main" table is created under the
                    // expected ".tmp" name.
                    TZDBProvider db = new TZDBProvider(get_folder_path() + db_file_name + ".tmp", source_table_id, false);
                    db.Exec(this.create_sql);
                    System.out.println("创建空DB文件" + db_file_name + ".tmp");
                    db.colse_db();
                }
            }

        } else {
            String db_file_name = get_file_name();
            TZFileUtil.s_delete_file_in_folder(db_folder, "", ".db", ".db.tmp", db_file_name + ".tmp");

            if (server_db_size <= 0) {
                db_file_exist = true;
            } else {
                db_file_exist = TZFileUtil.s_is_file_exist(db_folder + db_file_name);
                if (!db_file_exist) {
                    // The final name is missing, so the size of the partial ".tmp" file becomes
                    // local_db_size.
                    local_db_size = TZFileUtil.s_get_file_size(db_folder + db_file_name + ".tmp");
                }
            }
        }
    }


    // 解析 field_config, 生成 create 语句，insert or update 语句，一般来说，如果有key，每个db文件都会一样
    public Db_File_Info _get_db_field_info(TZJSONObject json_db, String key_field_name) {
        // Maps each field_config entry to a column. Bool, byte and int types become INTEGER (NOT
        // NULL for the key field) with code 2, float, double and decimal become REAL with code 3,
        // and all else becomes TEXT with code 4. For fields id:int as key and name:string the
        // result is "CREATE TABLE main (id INTEGER NOT NULL, name TEXT,  PRIMARY KEY (id))" and
        // "INSERT OR REPLACE INTO main (id, name) VALUES (?, ?)".
        ArrayList<String> ar_field_name = new ArrayList<>();
        ArrayList<Integer> ar_field_type = new ArrayList<>();
        String create_sql = "CREATE TABLE main (";
        String insert_sql = "INSERT OR REPLACE INTO main (";
        String question_sql = "";

        JSONArray jsonArray = json_db.getJSONArray("field_config");
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                TZJSONObject json_filed = new TZJSONObject(jsonArray.getJSONObject(i));

                String name = json_filed.getString("name");
                String type_name = json_filed.getString("type_name");
                type_name = type_name.toLowerCase();

                create_sql += name;

                insert_sql += name + ", ";
                question_sql += "?, ";

                ar_field_name.add(name);

                if (type_name.equals("bool") || type_name.equals("byte") || type_name.equals("int") || type_name.equals("int8") || type_name.equals("int16") || type_name.equals("int32") || type_name.equals("int64")) {
                    if (name.equals(key_field_name)) {
                        create_sql = create_sql + " INTEGER NOT NULL, ";
                    } else {
                        create_sql = create_sql + " INTEGER, ";
                    }
                    ar_field_type.add(2);
                } else if (type_name.equals("float") || type_name.equals("double") || type_name.equals("decimal")) {
                    create_sql = create_sql + " REAL, ";
                    ar_field_type.add(3);
                } else {
                    create_sql = create_sql + " TEXT, ";
                    ar_field_type.add(4);
                }
            }
        } catch (Exception ex) {
            // An exception while reading field_config is printed, and the columns gathered so far
            // are still used.
            ex.printStackTrace();
        }

        // With a key, the loop's trailing ", " is followed by the PRIMARY KEY clause; without one,
        // TZUtil.left with the length minus two leaves it off before the closing parenthesis.
        if (!TextUtils.isEmpty(key_field_name)) {
            create_sql = create_sql + " PRIMARY KEY (" + key_field_name + "))";
        } else {
            create_sql = TZUtil.left(create_sql.length() - 2, create_sql) + ")";
        }
        insert_sql = TZUtil.left(insert_sql.length() - 2, insert_sql) + ") VALUES (" + TZUtil.left(question_sql.length() - 2, question_sql) + ")";

        Db_File_Info db_field_info = new Db_File_Info(create_sql, insert_sql, ar_field_name, ar_field_type);
        return db_field_info;
    }

    // 解析 single_report_check_db_file 检查文件状态
    private parse_single_report_check_db_file_result _parse_single_report_check_db_file(String db_folder, int edit_times, int upload_times) {
        // Example with edit_times 2 and upload_times 5 and files 1_9.db, 2_3.db and 2_4.db.tmp.
        // 1_9.db is deleted for its edit prefix, 2_4.db.tmp wins with the highest upload_times,
        // and 2_3.db is deleted. 2_4.db.tmp is then renamed to 2_5.db.tmp and returned as the
        // temporary name.
        File file = new File(db_folder);
        String[] ar_file_name = file.list();

        LinkedList<String> ar_db_delete_file_name = new LinkedList<>();
        ArrayList<String> ar_db_file_name = new ArrayList<>();

        for (String file_name : ar_file_name) {
            // A kept file must start with the current edit_times and "_" and end in ".db" or
            // ".db.tmp"; anything else in the folder is deleted below.
            if (file_name.startsWith(edit_times + "_") && (file_name.endsWith(".db") || file_name.endsWith(".db.tmp"))) {
                ar_db_file_name.add(file_name);
            } else {
                ar_db_delete_file_name.add(file_name);
            }
        }

        // 删除无效的文件
        for (String journal_file_name : ar_db_delete_file_name) {
            TZFileUtil.s_delete_file(db_folder + journal_file_name);
            System.out.println("删除旧文件: " + journal_file_name);
        }
        ar_db_delete_file_name.clear();

        parse_single_report_check_db_file_result parse_single_report_check_db_file_result1;
        int db_file_count = ar_db_file_name.size();
        if (db_file_count == 0) {
            parse_single_report_check_db_file_result1 = new parse_single_report_check_db_file_result("", "");
        } else {
            // 在筛选出的db中，找一个 upload_times 最大值
            // 1 最大
            String last_db_file_name = "";
            if (db_file_count == 1) {
                last_db_file_name = ar_db_file_name.get(0);
                ar_db_file_name.clear();
            } else {
                int db_file_count_add1 = db_file_count - 1;

                last_db_file_name = ar_db_file_name.get(0);
                // Running maximum over upload_times. On a tie the strict comparison keeps the
                // earlier name, and File.list gives no fixed order.
                for (int i = 0; i < db_file_count_add1; i++) {
                    int x = _get_upload_time_by_db_name(last_db_file_name);
                    int y = _get_upload_time_by_db_name(ar_db_file_name.get(i + 1));
                    if (y > x) {
                        last_db_file_name = ar_db_file_name.get(i + 1);
                    }
                }

                // 2 其他的删除
                for (String db_file_name : ar_db_file_name) {
                    if (!db_file_name.equals(last_db_file_name)) {
                        TZFileUtil.s_delete_file(db_folder + db_file_name);
                        System.out.println("删除旧DB文件: " + db_file_name);
                    }
                }
                ar_db_file_name.clear();
            }

            String new_db_file_name = s_get_file_name(edit_times, upload_times);

            if (last_db_file_name.equals(new_db_file_name)) //已经确认正确的下载完成
            {
                parse_single_report_check_db_file_result1 = new parse_single_report_check_db_file_result(last_db_file_name, "");
            } else if (last_db_file_name.equals(new_db_file_name + ".tmp")) //正在下载
            {
                parse_single_report_check_db_file_result1 = new parse_single_report_check_db_file_result("", last_db_file_name);
            } else // 旧文件改名为.tmp
            {
                // A candidate from another upload_times is renamed to this version's ".tmp" name,
                // so its existing rows are counted and kept rather than discarded.
                new_db_file_name += ".tmp";
                TZFileUtil.s_move_file(db_folder + last_db_file_name, db_folder + new_db_file_name);
                System.out.println("旧DB文件 " + last_db_file_name + " -> " + new_db_file_name);
                parse_single_report_check_db_file_result1 = new parse_single_report_check_db_file_result("", new_db_file_name);
            }
        }
        return parse_single_report_check_db_file_result1;

    }

    // 从db文件名中获取 upload_times 值
    private int _get_upload_time_by_db_name(String db_file_name) {
        // Reads the number between the first "_" and the first ".": "2_5.db.tmp" gives "2_5", then
        // "5", then 5.
        int index1 = db_file_name.indexOf(".");
        String real_db_file_name = db_file_name.substring(0, index1);
        String times_str = real_db_file_name.split("_")[1];
        return Integer.parseInt(times_str);
    }

    /**
     * At most one name is set: ok_db_file_name when the final file is present, tmp_db_file_name
     * when a ".tmp" file is in use. Both empty means the folder held no candidate.
     */
    public class parse_single_report_check_db_file_result {
        public String ok_db_file_name;
        public String tmp_db_file_name;

        public parse_single_report_check_db_file_result(String ok_db_file_name, String tmp_db_file_name) {
            this.ok_db_file_name = ok_db_file_name;
            this.tmp_db_file_name = tmp_db_file_name;
        }
    }

    /**
     * Holds the generated SQL with parallel lists of field names and type codes (2 integer, 3
     * real, 4 text); load_from_json takes field_count from the type list's size.
     */
    public class Db_File_Info {
        String create_sql;
        String insert_update_sql;
        ArrayList<String> ar_field_name;
        ArrayList<Integer> ar_field_type;

        public Db_File_Info(String create_sql, String insert_update_sql, ArrayList<String> ar_field_name, ArrayList<Integer> ar_field_type) {
            this.create_sql = create_sql;
            this.insert_update_sql = insert_update_sql;
            this.ar_field_name = ar_field_name;
            this.ar_field_type = ar_field_type;
        }
    }
}
