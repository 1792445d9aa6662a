/*
 * Describes a source table read from JSON: its id, key field, counters for incremental download
 * and upload, whether its data must be fetched from the server, its fields and its variables.
 * ParseJson walks the object's keys in order. Fields go into both an ordered list and a name-keyed
 * map; variables go into their own list. Fields and variables may each be given as a single object
 * or as an array of objects.
 */
package com.tz.model;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TZSourceTableModel {

    /**
     * These are bit flags tested against special_operator. Either bit being set means the table's
     * data is taken from the server.
     */
    public static int QUERY_WHEN_USE = 16;//使用到字段名的时候，暗示数据请求系统使用该临时表右键属性字段 按需查询 is 16
    public static int MOBILE_NOT_DOWNLOAD = 32;//客户端不下载，默认客户端下载 is 32
    public int source_table_id;
    public String key_field_name;

    /**
     * 用于增量下载，为0不增量下载
     */
    public int edit_times;

    /**
     * 用于增量上传，为0不增量上传
     */
    public int upload_times;

    public boolean get_data_from_server;

    public ArrayList<TZFieldModel> lst_field_model;

    /**
     * 字段配置
     */
    public Map<String, TZFieldModel> dict_field_model;

    /**
     * 变量配置
     */
    public ArrayList<TZVariable> ar_TZVariable;

    public TZSourceTableModel(){
        source_table_id = -1;
        key_field_name = "";
        // -1 marks counters that were not present in the JSON, which is distinct from 0.
        edit_times = -1;
        upload_times = -1;
        get_data_from_server = false;

        lst_field_model = new ArrayList<TZFieldModel>();
        dict_field_model = new HashMap<String, TZFieldModel>();
        ar_TZVariable = new ArrayList<TZVariable>();
    }

    /**
     * 判断特殊运算字段，返回是否从服务器实时获取数据
     * @param special_operator
     * @return
     */
    public static boolean s_IsGetDataFromServer(int special_operator){
        // Each flag is tested on its own bit. special_operator 48 (16+32) or 17 (16+1) returns
        // true, while 8 returns false.
        if( (QUERY_WHEN_USE & special_operator)==QUERY_WHEN_USE
            || (MOBILE_NOT_DOWNLOAD & special_operator)==MOBILE_NOT_DOWNLOAD){
            return true;
        }
        return false;
    }

    /**
     * 是否可以增量下载
     * @return
     */
    public boolean is_increat_download(){
        // Incremental download depends only on key_field_name being non-empty, not on edit_times.
        return !TextUtils.isEmpty(key_field_name);
    }

    public boolean ParseJson(JsonElement je_field_model)
    {
        if(je_field_model == null || !je_field_model.isJsonObject()) return false;
        JsonObject jo_field_model_config = je_field_model.getAsJsonObject();
        for(Map.Entry<String, JsonElement> entry : jo_field_model_config.entrySet()){
            String key = entry.getKey();
            JsonElement je_value = entry.getValue();
            if(je_value.isJsonNull()) continue;

            // Keys are read in the object's order, so a later duplicate overwrites an earlier
            // value, for example ID appearing after source_table_id.
            if(key.equals("source_table_id") || key.equals("ID")) {
                this.source_table_id = je_value.getAsInt();
            }else if(key.equals("key_field_name")) {
                this.key_field_name = je_value.getAsString();
            }else if(key.equals("edit_times")) {
                this.edit_times = je_value.getAsInt();
            }else if(key.equals("upload_times")) {
                this.upload_times = je_value.getAsInt();
            }else if(key.equals("special_operator")) {
                // A later special_operator entry can reset this flag to false even after
                // TZFieldConfig has set it, because both write the same field.
                this.get_data_from_server = s_IsGetDataFromServer(je_value.getAsInt());
            }else if(key.equals("field_config") || key.equals("TZFieldConfig")) {
                // Fields under the TZFieldConfig key always mark the table as server-fetched;
                // field_config leaves the flag as it is.
                if(key.equals("TZFieldConfig")){
                    this.get_data_from_server = true;
                }

                if(je_value.isJsonArray()){
                    JsonArray ar_field_model = je_value.getAsJsonArray();
                    for(JsonElement je_field_model_array : ar_field_model){
                        TZFieldModel field_model = new TZFieldModel();
                        if(field_model.ParseJson(je_field_model_array)){
                            this.lst_field_model.add(field_model);
                            // If two fields share a name, both stay in the list but the map keeps
                            // only the last one.
                            this.dict_field_model.put(field_model.name, field_model);
                        }
                    }
                }else if(je_value.isJsonObject()){
                    TZFieldModel field_model = new TZFieldModel();
                    if(field_model.ParseJson(je_value)){
                        this.lst_field_model.add(field_model);
                        this.dict_field_model.put(field_model.name, field_model);
                    }
                }
            }else if(key.equals("TZVariable")) {
                // Values that are neither an array nor an object, such as a plain string, are
                // ignored without error.
                if(je_value.isJsonArray()){
                    JsonArray ar_field_model = je_value.getAsJsonArray();
                    for(JsonElement je_field_model_array : ar_field_model){
                        TZVariable tzVariable = new TZVariable();
                        if(tzVariable.ParseJson(je_field_model_array)){
                            this.ar_TZVariable.add(tzVariable);
                        }
                    }
                }else if(je_value.isJsonObject()){
                    TZVariable tzVariable = new TZVariable();
                    if(tzVariable.ParseJson(je_value)){
                        this.ar_TZVariable.add(tzVariable);
                    }
                }
            }
        }

        return true;
    }
}
