/*
 * Wraps one SQLCipher-encrypted SQLite file, opened in the constructor with TZConfig.DB_PASSWORD,
 * and answers SQL text with plain Java values. Reads go through rawQuery and _get_value, which
 * turns each cell into a byte[], Double, Integer, String or null, and GetIntValue builds on
 * GetDBSingleColumnValue. When the constructor is asked to cache, GetDBValue and
 * GetDBSingleColumnValue keep their results keyed by the exact SQL string. If opening fails, _db
 * stays null and the read methods return empty lists, false or null without querying; colse_db
 * puts the object back into that state.
 */
package com.tz.util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

//数据文件
public class TZDBProvider {

    /**
     * Stays null when opening fails or after colse_db, and the read methods check it before using
     * the database.
     */
    SQLiteDatabase _db = null;
    /**
     * Like _dict_sql_db_value, this is only created when cache_query is true, and a null map turns
     * caching off. Entries are never removed, and Exec and InsertOrUpdateRow leave them in place,
     * so a cached query keeps returning what it read the first time.
     */
    Map<String, ArrayList<Object>> _dict_sql_column_value;    //缓存的单列值
    Map<String, ArrayList<ArrayList<Object>>> _dict_sql_db_value;
    String _source_table_id = "";

    public TZDBProvider(String file_path, int source_table_id, boolean cache_query) {
        _source_table_id = source_table_id + " ";
        if (cache_query) {
            _dict_sql_db_value = new HashMap<>();
            _dict_sql_column_value = new HashMap<>();
        }
        try {
            File f = new File(file_path);
            // A missing parent folder is created first. If mkdirs fails, the error is reported and
            // _db stays null.
            if (!f.getParentFile().exists()) {        //路径文件夹不存在
                if (f.getParentFile().mkdirs()) {    //创建
                    _db = SQLiteDatabase.openOrCreateDatabase(f, TZConfig.DB_PASSWORD, null);
                } else {
                    TZUtil.s_error("BI路径文件创建失败请重启动手机！");
                }
            } else {
                _db = SQLiteDatabase.openOrCreateDatabase(f, TZConfig.DB_PASSWORD, null);
            }
        } catch (Exception e) {
            // Any failure while opening is reported and printed but not rethrown, so the caller
            // gets an object whose reads return empty results.
            TZUtil.s_error(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 执行sql
     *
     * @param sql
     */
    public void Exec(String sql) {
        // Without an open database the statement is skipped silently. Errors from execSQL are not
        // caught here and reach the caller.
        if (_db != null) {
            _db.execSQL(sql);
        }
    }

    /**
     * 判断表是否存在
     *
     * @param table_name
     * @return
     */
    public boolean IsTableExist(String table_name) {
        if (_db == null) {
            return false;
        }
        String sql_exist = "SELECT count(1) FROM sqlite_master WHERE type='table' AND name=?";
        Integer count = null;
        Cursor cursor = null;
        try {
            // The name is bound as a parameter, so it is matched as plain text against the entries
            // in sqlite_master.
            cursor = _db.rawQuery(sql_exist, new String[]{table_name});
            if (cursor.moveToFirst()) {
                Object value = _get_value(cursor, 0);
                if (value instanceof Integer) {
                    count = (Integer) value;        //count(1)
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Only a count of exactly 1 gives true. No row, or a value that is not an Integer, leaves
        // count null and gives false.
        return count != null ? count == 1 : false;
    }

    /**
     * 获取int值
     * (取查询结果第一列第一行的数据)
     *
     * @param sql
     * @return 出错: null  OK: Int值
     */
    public Integer GetIntValue(String sql) {
        Integer result = null;
        ArrayList<Object> ar = GetDBSingleColumnValue(sql);
        // Example: "SELECT count(1) FROM main" on a table of 5 rows yields [5] and returns 5. An
        // empty result, a NULL cell or a REAL value (read as a Double) gives null.
        if (ar.size() != 0 && ar.get(0) instanceof Integer) {
            result = (Integer) ar.get(0);        //count(1)
        }
        return result;
    }

    /**
     * 获得数据库的数据
     *
     * @param sql
     */
    public ArrayList<ArrayList<Object>> GetDBValue(String sql) {
        if (_db == null) {
            return new ArrayList<ArrayList<Object>>();
        }
        // The lookup is skipped while the cache is still empty, so the first query always reads
        // the database.
        if (_dict_sql_db_value != null && !_dict_sql_db_value.isEmpty()) {
            //获取缓存值
            ArrayList<ArrayList<Object>> lst_cache = _dict_sql_db_value.get(sql);
            if (lst_cache != null) {
                // The copy is shallow: callers get a new outer list but share the row lists with
                // the cache, so changing a row also changes what later cached calls return.
                return new ArrayList<ArrayList<Object>>(lst_cache);
            }
        }

        ArrayList<ArrayList<Object>> lst_value = new ArrayList<ArrayList<Object>>();
        Cursor cursor = null;
        try {
            cursor = _db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                int count = cursor.getColumnCount();
                do {
                    ArrayList<Object> ar_temp = new ArrayList<Object>();
                    for (int i = 0; i < count; i++) {
                        ar_temp.add(_get_value(cursor, i));
                    }
                    lst_value.add(ar_temp);
                } while (cursor.moveToNext());
            }
            // Results are cached only after every row has been read. If rawQuery or the loop
            // throws, the rows gathered so far are returned and nothing is cached.
            if (_dict_sql_db_value != null) {
                _dict_sql_db_value.put(sql, new ArrayList<ArrayList<Object>>(lst_value));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return lst_value;
    }

    /**
     * 获取数据库一列的值
     *
     * @param sql
     * @return
     */
    public ArrayList<Object> GetDBSingleColumnValue(String sql) {
        if (_db == null) {
            return new ArrayList<Object>();
        }

        if (_dict_sql_column_value != null) {
            //获取缓存值
            ArrayList<Object> lst_cache = _dict_sql_column_value.get(sql);
            if (lst_cache != null) {
                return new ArrayList<Object>(lst_cache);
            }
        }

        ArrayList<Object> ar_return = new ArrayList<Object>();
        Cursor cursor = null;
        try {
            cursor = _db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    // Only column 0 of each row is kept, and any other selected columns are
                    // ignored.
                    ar_return.add(_get_value(cursor, 0));
                } while (cursor.moveToNext());
            }
            if (_dict_sql_column_value != null) {
                _dict_sql_column_value.put(sql, new ArrayList<Object>(ar_return));  //缓存数据
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ar_return;
    }

    /**
     * 执行数据库命令
     *
     * @param sql
     * @param ar_value
     */
    public void InsertOrUpdateRow(String sql, Object[] ar_value) {
        try {
            // Values bind to the ? placeholders in array order. Failures are printed and
            // swallowed, so the caller cannot tell whether the write happened.
            _db.execSQL(sql, ar_value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void InsertOrUpdateRow(String sql, List<Object> ar_value) {
        // Copies the list into an array in the same order, then binds it the same way as the array
        // overload.
        Object[] ar_object = new Object[ar_value.size()];
        for (int i = 0; i < ar_value.size(); i++) {
            ar_object[i] = ar_value.get(i);
        }
        try {
            _db.execSQL(sql, ar_object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取某一个单元格的值
     *
     * @param cursor
     * @param columnIndex
     * @return
     */
    private Object _get_value(Cursor cursor, int columnIndex) {
        Object value = null;
        // A cell whose storage type is NULL matches no case and comes back as null.
        switch (cursor.getType(columnIndex)) {
            case Cursor.FIELD_TYPE_BLOB:        //Blob 字段
                value = cursor.getBlob(columnIndex);
                break;
            case Cursor.FIELD_TYPE_FLOAT:
                value = cursor.getDouble(columnIndex);
                break;
            case Cursor.FIELD_TYPE_INTEGER:
                value = cursor.getInt(columnIndex);
                break;
            case Cursor.FIELD_TYPE_STRING:
                value = cursor.getString(columnIndex);
                break;
        }
        return value;
    }


    public void colse_db() {
        if (_db != null) {
            _db.close();
            // Setting _db to null makes later reads return empty results and makes a second call
            // do nothing.
            _db = null;
        }
    }

    protected void onDestroy() {
        colse_db();
    }
}
