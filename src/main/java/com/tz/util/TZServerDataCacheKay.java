/*
 * A cache key that is equal when both table id and SQL text match; the hash uses only the id, so
 * keys for one table share a hash and equals tells them apart.
 */
package com.tz.util;

public class TZServerDataCacheKay {
    int _source_table_id;
    String _sql;

    public TZServerDataCacheKay(int source_table_id, String sql){
        _source_table_id = source_table_id;
        _sql = sql;
    }

    @Override
    public int hashCode() {
        return _source_table_id;
    }
    @Override public boolean equals(Object o) {
        TZServerDataCacheKay that = (TZServerDataCacheKay)o;
        boolean f1 = (_source_table_id == that._source_table_id);
        boolean f2 = (_sql.equals(that._sql));
        return f1 && f2;
    }
}
