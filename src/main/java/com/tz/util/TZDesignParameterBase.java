/*
 * Holds the state for one report: the source table configurations keyed by id, the image map, and
 * the TZDBProvider instances opened on demand for each source table's local file. InitReportDesign
 * fills the table configurations from the design string and a JSON array. The field, row-count and
 * query methods then look tables up by id. _get_db_provider_by_id opens a provider the first time
 * an id is used and marks ids whose model or file is missing. GetSqlWhereBySearchInput turns
 * search box input into a WHERE clause, and destroy closes the databases and releases the maps.
 */
package com.tz.util;

import com.google.gson.JsonElement;
import com.tz.blockviewcontroller.TZSearchChartInput;
import com.tz.blockviewcontroller.TZSearchParameter;
import com.tz.model.ReportModel.TZDBModel;
import com.tz.model.ReportModel.TZImageModel;
import com.tz.model.ReportModel.TZReportModel;
import com.tz.model.TZFieldModel;
import com.tz.model.TZReportDesign;
import com.tz.model.TZSourceTableModel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import zrender.tool.util;

public class TZDesignParameterBase {
    //region 成员变量
    public String user_role = "";    //用户权限模板
    public String user_cid_path = "";
    public String document_dir = "";
    public int report_id = 0;
    public TZReportDesign report_design = new TZReportDesign();

    public Boolean selector_value_union_change = true;        //选择的值的联动选择是否改变
    public Boolean selected_x_union_change = true;        //选择的X轴是否联动选择

    public int report_type = TZConfig.REPORT_TYPE_IPONE;

    /**
     * Keyed by source_table_id and rebuilt from scratch by each call to InitReportDesign.
     */
    public HashMap<Integer, TZSourceTableModel> _dict_id_table_model = new HashMap<Integer, TZSourceTableModel>();
    public HashMap<String, TZImageModel> _dict_image = new HashMap<String, TZImageModel>();
    /**
     * Holds the open providers for each source table id. _get_db_provider_by_id creates them
     * lazily, and CloseDictIdDB empties the map.
     */
    public HashMap<Integer, TZDBProvider> _dict_id_db = new HashMap<Integer, TZDBProvider>();
    /**
     * Holds ids found to be unusable. An entry here makes _get_db_provider_by_id return null
     * without checking that id again.
     */
    public HashMap<Integer, Boolean> _dict_id_check_db = new HashMap<Integer, Boolean>();
    //endregion

    public TZDesignParameterBase(String in_user_role, String in_user_cid_path, int in_report_type, String in_document_dir, HashMap<String, TZImageModel> dict_image) {
        user_cid_path = in_user_cid_path;

        user_role = in_user_role;
        document_dir = in_document_dir;
        report_type = in_report_type;

        // Copies the caller's map, so later additions or removals in the caller's map do not
        // change this one.
        _dict_image = new HashMap<String, TZImageModel>(dict_image);
    }

    public void InitReportDesign(int in_report_id, String design_string, JsonElement source_table_json) {
        this.report_id = in_report_id;
        //解析ListSourceTableModel
        this._dict_id_table_model = new HashMap<Integer, TZSourceTableModel>();
        // The design's own tables are parsed first but applied after the JSON configurations
        // below.
        ArrayList<TZSourceTableModel> lst_table = report_design.ParseString(design_string);
        if (source_table_json != null && source_table_json.isJsonArray()) {
            for (JsonElement json : source_table_json.getAsJsonArray()) {
                TZSourceTableModel config = new TZSourceTableModel();
                if (config.ParseJson(json)) {
                    // Negative counters are raised to 0, because these counters are later used to
                    // build the table's local file path.
                    if (config.edit_times < 0) config.edit_times = 0;
                    if (config.upload_times < 0) config.upload_times = 0;
                    this._dict_id_table_model.put(config.source_table_id, config);
                }
            }
        }
        //使用设置的配置文件
        for (TZSourceTableModel table : lst_table) {
            // Design tables that have at least one field replace any JSON configuration with the
            // same id, because they are put afterwards. Design tables with no fields leave the
            // JSON version in place.
            if (!table.dict_field_model.isEmpty()) {
                _dict_id_table_model.put(table.source_table_id, table);
            }
        }
    }

    /**
     * 根据图片显示文件名获取本地图片路径
     *
     * @param web_file_name 网络的文件名称
     * @return 本地图片地址
     */
    public String GetImageLocalPath(String web_file_name) {
        String local_path = null;
        if (_dict_image != null) {
            TZImageModel model = _dict_image.get(web_file_name);
            if (model != null) {
                // The path is the report's image folder, which depends on report_id, followed by
                // the stored local file name. A name that is not in the map gives null.
                local_path = TZReportModel.s_get_image_folder_path(this.report_id) + model.local_file_name;
            }
        }
        return local_path;
    }

    /**
     * 获取某一个字段配置
     *
     * @param source_table_id SourceTableModel的ID
     * @param field_name      字段名称
     */
    public TZFieldModel GetDBFieldModel(int source_table_id, String field_name) {
        TZSourceTableModel model = GetSourceTableModel(source_table_id);
        // Expects the id to have been registered by InitReportDesign. An unknown field name
        // returns null.
        return model.dict_field_model.get(field_name);
    }

    /**
     * 获取某个字段的类型
     *
     * @param source_table_id SourceTableModel的ID
     * @param field_name      字段名称
     * @return 字段类型
     */

    public EnumSqliteFieldType GetDBFieldType(int source_table_id, String field_name) {
        TZSourceTableModel model = GetSourceTableModel(source_table_id);
        // Both the table and the field must exist, since the result of each lookup is used
        // directly.
        return model.dict_field_model.get(field_name).db_field_type;
    }

    /**
     * 获取某个字段的显示名
     *
     * @param source_table_id SourceTableModel的ID
     * @param field_name      字段名称
     * @return 字段的显示名
     */
    public String GetDBFieldShowName(int source_table_id, String field_name) {
        TZFieldModel model = GetDBFieldModel(source_table_id, field_name);
        return model.getShowName();
    }

    public TZSourceTableModel GetSourceTableModel(int source_table_id) {
        // Returns null for any id that InitReportDesign did not register.
        return _dict_id_table_model.containsKey(source_table_id) ? _dict_id_table_model.get(source_table_id) : null;
    }

    //根据查询输入框获取sql语句的where部分
    public String GetSqlWhereBySearchInput(int source_table_id, TZSearchChartInput input) {
        String sql_where = null;
        TZSourceTableModel table_model = GetSourceTableModel(source_table_id);
        for (int i = 0; i < input.lst_parameter.size(); i++) {
            TZSearchParameter para = input.lst_parameter.get(i);
            // Parameters with an empty value are skipped. So are parameters whose clause comes
            // back null, such as a date or number that does not parse.
            if (!util.IsNullOrEmpty(para.value)) {
                String temp2 = _get_sql_where_by_search_input(table_model, para.field_index, para.operate_index, para.value);
                if (temp2 == null) continue;
                if (!util.IsNullOrEmpty(sql_where)) {
                    // The relation is taken from position i - 1 of lst_relation, even when earlier
                    // parameters were skipped. Example: with parameter 0 empty and parameters 1
                    // and 2 filled, parameter 1 starts the clause and parameter 2 is joined with
                    // s_relation[lst_relation.get(1)].
                    sql_where += " " + TZSearchParameter.s_relation[input.lst_relation.get(i - 1)] + " " + temp2;
                } else {
                    sql_where = temp2;
                }
            }
        }
        // Returns null when no parameter produced a condition.
        return sql_where;
    }

    //region 模型库的数据库操作
    //根据ID获取数据库的行数
    public int GetDBRowCount(int source_table_id) {
        TZDBProvider p = _get_db_provider_by_id(source_table_id);
        if (p == null) {
            // -1 means no database could be opened for this id. 0 is returned when the count query
            // does not give an integer.
            return -1;
        } else {
            Integer r = p.GetIntValue("SELECT count(1) FROM main");
            return r == null ? 0 : r;
        }
    }

    /**
     * 获取数据库一列的值
     *
     * @param source_table_id SourceTable的ID
     * @param sql             sql语句
     * @return 返回结果
     */
    public ArrayList<Object> GetDBSingleColumnValue(int source_table_id, String sql) {
        TZDBProvider p = _get_db_provider_by_id(source_table_id);
        return p == null ? new ArrayList<Object>() : p.GetDBSingleColumnValue(sql);
    }

    /**
     * 获取数据库值
     *
     * @param source_table_id SourceTable的ID
     * @param sql             sql语句
     * @return 返回结果
     */
    public ArrayList<ArrayList<Object>> GetDBValue(int source_table_id, String sql) {
        TZDBProvider p = _get_db_provider_by_id(source_table_id);
        return p == null ? new ArrayList<>() : p.GetDBValue(sql);
    }

    //根据id获取数据库访问器
    synchronized TZDBProvider _get_db_provider_by_id(int source_table_id) {
        TZDBProvider p = _dict_id_db.get(source_table_id);
        if (p == null) {
            if (_dict_id_check_db.get(source_table_id) != null) {//已确认该数据库不可用
                p = null;
            } else {
                TZSourceTableModel model = GetSourceTableModel(source_table_id);
                if (model == null) {
                    // An id without a table model is marked unusable and stays marked until
                    // destroy.
                    _dict_id_check_db.put(source_table_id
                            , true);
                    p = null;
                } else {
                    // The file path depends on edit_times and upload_times as well as the id, so a
                    // configuration with different counters points to a different file.
                    String local_file_path = TZDBModel.s_get_file_path(this.document_dir, model.source_table_id, model.edit_times, model.upload_times);
                    if (!TZFileUtil.s_is_file_exist(local_file_path)) {
                        _dict_id_check_db.put(source_table_id, true);
                        p = null;
                    } else {
                        // Providers are opened with query caching on, so repeated identical SQL on
                        // a table is answered from memory.
                        p = new TZDBProvider(local_file_path, source_table_id, true);
                        _dict_id_db.put(source_table_id, p);
                    }
                }
            }
        }
        return p;
    }
    //endregion

    private String _get_sql_where_by_search_input(TZSourceTableModel table_model, int select_index, int operate_index, String value) {
        String sql_where = null;
        if (!util.IsNullOrEmpty(value)) {
            // select_index is an index into the table's lst_field_model, and that field's type
            // decides how the value is written into the clause.
            TZFieldModel item = table_model.lst_field_model.get(select_index);
            String field_name = TZChartBuildSql.s_ToSqlValidFieldName(item.name);
            if (item.db_field_type == EnumSqliteFieldType.TEXT || item.db_field_type == EnumSqliteFieldType.BYTEARRAY) {
                //转义单引号，防止输入内容破坏sql语句
                String safe_value = value.replace("'", "''");
                // Indexes 1 and 0 become LIKE and NOT LIKE with % on both sides, and any other
                // index takes its operator from s_operate. Example: the value O'Neil with index 1
                // gives field LIKE '%O''Neil%'.
                if (operate_index == 1) {
                    sql_where = field_name + " LIKE '%" + safe_value + "%'";
                } else if (operate_index == 0) {
                    sql_where = field_name + " NOT LIKE '%" + safe_value + "%'";
                } else {
                    sql_where = field_name + TZSearchParameter.s_operate[operate_index] + "'" + safe_value + "'";
                }
            } else if (item.db_field_type == EnumSqliteFieldType.DATETIME) {
                try {
                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // Parsing and then formatting the value normalises it to yyyy-MM-dd HH:mm:ss.
                    // Input that does not parse leaves sql_where null, so the parameter is
                    // dropped.
                    String v = format.format(format.parse(value));
                    sql_where = field_name + TZSearchParameter.s_operate[operate_index] + "'" + v + "'";
                } catch (Exception e) {
                }
            } else {
                try {
                    // Other field types are compared as numbers. The Double is turned back into
                    // text, so an input of "5" is written as 5.0.
                    Double d = Double.parseDouble(value.toString());
                    sql_where = field_name + TZSearchParameter.s_operate[operate_index] + d;
                } catch (Exception e) {

                }
            }
        }
        return sql_where;
    }

    public void CloseDictIdDB() {
        for (TZDBProvider db : _dict_id_db.values()) {
            // Providers closed here are reopened by _get_db_provider_by_id on the next request,
            // since their ids are not marked unusable.
            db.colse_db();
        }
        _dict_id_db.clear();
    }

    public void destroy() {
        if (_dict_id_check_db != null) {
            _dict_id_check_db.clear();
            _dict_id_check_db = null;
        }
        if (_dict_id_db != null) {
            // CloseDictIdDB runs before the map is set to null, because it iterates over that map.
            CloseDictIdDB();
            _dict_id_db = null;
        }

        if (_dict_id_table_model != null) {
            _dict_id_table_model.clear();
            _dict_id_table_model = null;
        }

        if (_dict_image != null) {
            _dict_image.clear();
            _dict_image = null;
        }
    }
}
