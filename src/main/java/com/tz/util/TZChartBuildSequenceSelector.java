/*
 * Fills a chain of dependent selector lists, where each column after begin_column gets its options
 * from a SELECT DISTINCT on table main. That query is filtered by the search clause plus the
 * values already chosen in earlier columns. Build pads the caller's lists to the selector count
 * and adds filters for the fixed columns. For each later column it queries options, formats their
 * texts, keeps or picks the chosen values, and appends that choice to the running WHERE clause.
 * The lists are changed in place and returned with the final clause.
 */
package com.tz.util;

import com.tz.model.TZAxisDesign;

import echart.TZTextFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class TZChartBuildSequenceSelector
{
	/**
	 * Sentinel put first in a column's options when its axis design has x_show_all; s_AppendWhere
	 * skips any set containing it, so choosing it adds no filter.
	 */
	public static String ALL_SPECIAL_VALUE = "__all__All__";
	
	public class BuildSequenceResult
	{
		public boolean success;
		public ArrayList<HashSet<Object>> ar_used_value;
		public ArrayList<ArrayList<Object>> ar_selector_value;
		public ArrayList<ArrayList<String>> ar_selector_value_text;
		public String sql_where_select_x;
		public String error_message;
		public BuildSequenceResult(boolean success, ArrayList<HashSet<Object>> ar_used_value, ArrayList<ArrayList<Object>> ar_selector_value, ArrayList<ArrayList<String>> ar_selector_value_text, String sql_where_select_x, String error_message)
		{
			this.success = success;
			this.ar_used_value = ar_used_value;
			this.ar_selector_value = ar_selector_value;
			this.ar_selector_value_text = ar_selector_value_text;
			this.sql_where_select_x = sql_where_select_x;
			this.error_message = error_message;
		}
	}
	
	/**
	 * Expects the type and order lists to be as long as the names, an axis design for every name
	 * after begin_column, and the value and text lists to have equal length; a begin_column of -1
	 * requeries every column.
	 */
	public BuildSequenceResult Build(TZDesignParameter design_parameter,
			HashMap<String, TZAxisDesign> dict_field_name_axis_design,
			int source_table_id,
			ArrayList<String> ar_selector_x_name,
			ArrayList<EnumSqliteFieldType> ar_selector_x_type,
			ArrayList<EnumFieldOrder> ar_selector_x_order,
			int begin_column,
			HashSet<Object> set_begin_used_value,
			String sql_where_seach_table,
			ArrayList<HashSet<Object>> ar_used_value,
			ArrayList<ArrayList<Object>> ar_selector_value,
			ArrayList<ArrayList<String>> ar_selector_value_text)
	{
		String selector_x_name;
		EnumSqliteFieldType selector_x_type;
		StringBuilder sql;
		StringBuilder sql_where = new StringBuilder();
		if (sql_where_seach_table != null && sql_where_seach_table.length() > 0)
			sql_where.append("(").append(sql_where_seach_table).append(")");
		ArrayList<Object> ar;
		ArrayList<Object> ar_value;
		ArrayList<String> ar_text;
		HashSet<Object> used_value, new_used_value;
		StringBuilder sb_temp = new StringBuilder();
		// Pad or trim to one entry per selector so later get and set calls stay in range.
		while (ar_used_value.size() < ar_selector_x_name.size())
			ar_used_value.add(null);
		while (ar_used_value.size() > ar_selector_x_name.size())
			ar_used_value.remove(ar_used_value.size() - 1);
		if (begin_column >= 0 && set_begin_used_value != null)
			ar_used_value.set(begin_column, set_begin_used_value);
		while (ar_selector_value.size() < ar_selector_x_name.size())
		{
			ar_selector_value.add(null);
			ar_selector_value_text.add(null);
		}
		while (ar_selector_value.size() > ar_selector_x_name.size())
		{
			ar_selector_value.remove(ar_selector_value.size() - 1);
			ar_selector_value_text.remove(ar_selector_value_text.size() - 1);
		}
		int i;
		// Columns up to begin_column keep their choice and only add filters; with three selectors
		// and begin_column 1, columns 0 and 1 filter and only column 2 is requeried.
		for (i = 0; i <= begin_column; i++)
		{
			used_value = ar_used_value.get(i);
			sql_where = TZChartBuildSql.s_AppendWhere(ar_selector_x_name.get(i), ar_selector_x_type.get(i), used_value, sql_where);
		}
		for (i = begin_column + 1; i < ar_selector_x_name.size(); i++)
		{
			selector_x_name = ar_selector_x_name.get(i);
			selector_x_type = ar_selector_x_type.get(i);
			sql = new StringBuilder();
			sql.append("SELECT DISTINCT ");
			sql.append(TZChartBuildSql.s_ToSqlValidFieldName(selector_x_name));
			if(sql_where.length() > 0)
			{
				sql.append(" FROM main WHERE ");
				sql.append(sql_where);
			}else
			{
				sql.append(" FROM main");
			}
			if(ar_selector_x_order.get(i) != EnumFieldOrder.NONE)
			{
				sql.append(" ORDER BY ");
				sql.append(TZChartBuildSql.s_ToSqlValidFieldName(selector_x_name));
				sql.append(" ");
				sql.append(ar_selector_x_order.get(i));
			}
			TZTextFormatter formatter = dict_field_name_axis_design.get(selector_x_name).formatter;
			ar = design_parameter.GetDBSingleColumnValue(source_table_id, sql.toString());
			ar_value = new ArrayList<Object>();
			ar_text = new ArrayList<String>();
			TZAxisDesign axis_design = dict_field_name_axis_design.get(selector_x_name);
			if(axis_design.x_show_all)
			{
				ar_value.add(ALL_SPECIAL_VALUE);
				ar_text.add(axis_design.x_all_name);
			}
			for(Object obj : ar)
			{
				ar_value.add(obj);
				ar_text.add(formatter.format(obj));
			}
			// Empty only when the query returned no rows and there is no all entry; the loop stops
			// and later columns keep their previous lists and choices.
			if(ar_value.size() == 0)
				break;
			ar_selector_value.set(i, ar_value);
			ar_selector_value_text.set(i, ar_text);
			new_used_value = new HashSet<Object>();
			used_value = ar_used_value.get(i);
			// Keep earlier choices that are still offered, matched with s_IsValueEqual and storing
			// the option's own object; null options are skipped here.
			if (used_value != null && used_value.size() > 0)
			{
				for (Object v1 : ar_selector_value.get(i))
				{
					if(v1 == null)
						continue;
					for (Object v2 : used_value)
					{
						if(TZSqliteValueUtil.s_IsValueEqual(v1, v2))
						{
							new_used_value.add(v1);
							break;
						}
					}
				}
			}
			// Fall back to the first non-null option, which is the all entry when x_show_all is set.
			if(new_used_value.size() <= 0)
			{
				for (Object v1 : ar_selector_value.get(i))
				{
					if(v1 != null)
					{
						new_used_value.add(v1);
						break;
					}
				}
			}
			// Reached only when every option is null, so the null is chosen and becomes an IS NULL
			// filter.
			if(new_used_value.size() <= 0 && ar_selector_value.get(i).size() > 0)
				new_used_value.add(ar_selector_value.get(i).get(0));
			ar_used_value.set(i, new_used_value);
			sql_where = TZChartBuildSql.s_AppendWhere(selector_x_name, selector_x_type, new_used_value, sql_where);
		}
		// success is true on every path.
		return new BuildSequenceResult(true, ar_used_value, ar_selector_value, ar_selector_value_text, sql_where.toString(), null);
	}
}
