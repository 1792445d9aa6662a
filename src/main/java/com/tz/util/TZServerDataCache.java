/*
 * An in-memory cache of query results keyed by source table id and SQL text through
 * TZServerDataCacheKay. Each entry holds either a single value or a list of values, plus the
 * upload_times given when it was stored. Both setters write the same upload-times map, so
 * IsDBSingleColumnValueExist returns the stored count, or null when neither kind was set for that
 * key.
 */
package com.tz.util;

import java.util.ArrayList;
import java.util.HashMap;

public class TZServerDataCache {
    HashMap<TZServerDataCacheKay,Integer> _map_upload_times = new HashMap<TZServerDataCacheKay,Integer>();
    HashMap<TZServerDataCacheKay,Object> _map_value = new HashMap<TZServerDataCacheKay,Object>();
    HashMap<TZServerDataCacheKay,ArrayList<Object>> _map_ar_value = new HashMap<TZServerDataCacheKay,ArrayList<Object>>();

    public Integer IsDBSingleColumnValueExist(int source_table_id, String sql){
        TZServerDataCacheKay key = new TZServerDataCacheKay(source_table_id,sql);
        return _map_upload_times.get(key);
    }

    public Object GetDBSingleColumnValue(int source_table_id, String sql){
        TZServerDataCacheKay key = new TZServerDataCacheKay(source_table_id,sql);
        return _map_value.get(key);
    }
    public void SetDBSingleColumnValue(int source_table_id, String sql,int upload_times, Object value){
        TZServerDataCacheKay key = new TZServerDataCacheKay(source_table_id,sql);
        _map_upload_times.put(key,upload_times);
        _map_value.put(key,value);
    }
    public ArrayList<Object> GetDBMultiValue(int source_table_id, String sql){
        TZServerDataCacheKay key = new TZServerDataCacheKay(source_table_id,sql);
        return _map_ar_value.get(key);
    }
    /**
     * For a key set through both setters, the upload_times written last is the one kept.
     */
    public void SetDBMultiValue(int source_table_id, String sql,int upload_times, ArrayList<Object> ar_value){
        TZServerDataCacheKay key = new TZServerDataCacheKay(source_table_id,sql);
        _map_upload_times.put(key,upload_times);
        _map_ar_value.put(key,ar_value);
    }
}
