/*
 * Maps one report category between JSON, a row of tbl_category and display strings. Rows are
 * written with to_value_array and the insert statement, and read back by load_from_value_array
 * from the two columns of the select. The report count is not stored in the table. It is
 * recomputed for each category from a query built by TZReportModel, so loading from the database
 * needs a TZDBProvider.
 */
package com.tz.model.CategoryModel;

import com.tz.model.ReportModel.TZReportModel;
import com.tz.util.TZDBProvider;
import com.tz.util.TZJSONObject;

import java.util.ArrayList;

public class TZCategoryModel
{
    public int id = 0;  //报表类别id
    public String name = ""; //名称
    public int report_count = 0; //报表数量

    public static String TABLE_NAME = "tbl_category";

    public TZCategoryModel() {
    }

    public String get_title()
    {
        return this.name;
    }

    public String get_info()
    {
        return "包含 " + this.report_count + " 个报表";
    }

    /**
     * Any exception is printed and swallowed, so fields read before the failure keep their new
     * values and the rest keep their old ones.
     */
    public void load_from_json(TZJSONObject json_category) {
        try {
            this.id = json_category.getIntOrZero("id");
            this.name = json_category.getString("name");
            this.report_count = json_category.getIntOrZero("report_count");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects the column order of s_get_select_sql: index 0 is id and index 1 is name.
     * report_count is left unchanged.
     */
    public void load_from_value_array(ArrayList<Object> ar_value)
    {
        this.id = Integer.parseInt(ar_value.get(0).toString());
        this.name = ar_value.get(1).toString();
    }

    public void load_from_value_array_with_report_count(ArrayList<Object> ar_value, TZDBProvider db)
    {
        this.load_from_value_array(ar_value);
        this.report_count = db.GetIntValue(TZReportModel.s_get_calculate_count_sql(this.id));
    }

    /**
     * Values follow the column order of s_get_insert_or_update_sql. up_id is the parent category,
     * and row is the position that s_get_select_sql sorts by.
     */
    public ArrayList<Object> to_value_array(int up_id, int row)
    {
        ArrayList<Object> ar = new ArrayList();

        ar.add(this.id);
        ar.add(this.name);
        ar.add(up_id);
        ar.add(row);

        return ar;
    }

    public static String s_get_create_table_sql()
    {
        return "CREATE TABLE " + TZCategoryModel.TABLE_NAME + " (id INTEGER NOT NULL, name TEXT NOT NULL, up_id INTEGER NOT NULL, row INTEGER NOT NULL, PRIMARY KEY (id))";
    }

    public static String s_get_insert_or_update_sql()
    {
        return "INSERT OR REPLACE INTO " + TABLE_NAME + " (id, name, up_id, row) VALUES (?, ?, ?, ?)";
    }

    public static String s_get_select_sql(int up_id)
    {
        return "SELECT id, name FROM " + TABLE_NAME + " WHERE up_id=" + up_id + " ORDER BY row";
    }

    public static String s_get_delete_sql(int up_id)
    {
        return "DELETE from " + TABLE_NAME + " WHERE up_id=" + up_id;
    }
}
