/*
 * Builds SQLite query text for table main: field names are bracketed, values are quoted with
 * doubled single quotes, and selector choices become AND-joined equality or IN filters. s_BuildSql
 * selects the chart X columns and visible Y items, aggregating Y per X group when group_data is
 * set. It merges the search clause with either a ready selector clause or one rebuilt from the
 * used values, and orders by X then Y. For example, X Region and Y Sales summed with no filters
 * give SELECT [Region], sum([Sales]) as [Sales_g_] FROM main GROUP BY [Region].
 */
package com.tz.util;

import com.tz.blockviewcontroller.TZYItem;

import java.util.ArrayList;
import java.util.HashSet;

import zrender.tool.util;

public class TZChartBuildSql
{
	/**
	 * Appended to the alias of an aggregated Y column, so ORDER BY can name the aggregate rather
	 * than the raw field.
	 */
	public static String GROUP_FIELD_SUFFIX = "_g_";
	
	/**
	 * Brackets the name, e.g. Sales becomes [Sales].
	 */
	public static String s_ToSqlValidFieldName(String field_name)
	{
		return "[" + field_name + "]";
	}
	
	/**
	 * Returns null for null; otherwise doubles single quotes and wraps the text in quotes unless
	 * the type is numeric, so O'Neil becomes 'O''Neil' and 3 as a number stays 3.
	 */
	public static String s_ToSqlValidValue(EnumSqliteFieldType type, Object value)
	{
		String s;
		if(value == null)
			s = null;
		else
		{
			s = value.toString().replace("'", "''");
			if(!TZSqliteValueUtil.s_IsSqliteFieldTypeNumber(type))
				s = "'" + s + "'";
		}
		return s;
	}
	
	/**
	 * Appends [field]=value ([field] IS NULL for a null value) or [field] IN (...), joined by AND.
	 * A null, empty or all set adds nothing. Returns the builder it was given.
	 */
	public static StringBuilder s_AppendWhere(String x_name, EnumSqliteFieldType x_type, HashSet<Object> set_value, StringBuilder sql_where)
	{
		if(set_value == null || set_value.isEmpty() || set_value.contains(TZChartBuildSequenceSelector.ALL_SPECIAL_VALUE))
			return sql_where;
		if(sql_where.length() > 0)
			sql_where.append(" AND ");
		sql_where.append(TZChartBuildSql.s_ToSqlValidFieldName(x_name));
		if(set_value.size() == 1)
		{
			for(Object v : set_value)
				sql_where.append(v == null ? " IS NULL" : "=" + TZChartBuildSql.s_ToSqlValidValue(x_type, v));
		}else
		{
			sql_where.append(" IN (");
			for(Object value : set_value)
			{
				sql_where.append(TZChartBuildSql.s_ToSqlValidValue(x_type, value));
				sql_where.append(',');
			}
			// Drop the trailing comma, so the set {1, 2} of a numeric type gives [x] IN (1,2).
			sql_where = sql_where.deleteCharAt(sql_where.length() - 1);
			sql_where.append(')');
		}
		return sql_where;
	}
	
	/**
	 * sql stays null when neither X columns nor visible Y items exist; ar_field_name lists X names
	 * then visible Y names in select order.
	 */
	public static class BuildSqlResult
	{
		public String sql;
		public ArrayList<String> ar_field_name;
	}
	
	//根据图表的X、Y字段生成查询语句
	public static BuildSqlResult s_BuildSql(
			int x_item_count,
			ArrayList<TZYItem> ar_y_item,
			ArrayList<String> ar_selector_x_name,
			ArrayList<EnumSqliteFieldType> ar_selector_x_type,
			ArrayList<HashSet<Object>> ar_used_value,
			ArrayList<String> ar_chart_x_name,
			ArrayList<EnumFieldOrder> ar_chart_x_order,
			boolean group_data,
			String sql_where_search_table,
			String sql_where_select_x,
			String sql_having)
	{
		BuildSqlResult r = new BuildSqlResult();
		r.ar_field_name = new ArrayList<String>();
		StringBuilder sql_x = new StringBuilder();
		for(String chart_x_name : ar_chart_x_name)
		{
			if(sql_x.length() > 0)
				sql_x.append(", ");
			sql_x.append(TZChartBuildSql.s_ToSqlValidFieldName(chart_x_name));
			r.ar_field_name.add(chart_x_name);
		}
		StringBuilder sql_y = new StringBuilder();
		for(TZYItem item : ar_y_item)
		{
			if(item.visible)
			{
				r.ar_field_name.add(item.name);
				if(sql_y.length() > 0)
					sql_y.append(", ");
				// Text and byte array fields pass through unaggregated; DATETIME goes to epoch
				// seconds, is summed or averaged and turned back into a datetime; other types use
				// sum or avg. Any calculation other than SUM averages.
				if(group_data)
				{
					if(item.db_field_type == EnumSqliteFieldType.TEXT || item.db_field_type == EnumSqliteFieldType.BYTEARRAY)
					{
						sql_y.append(TZChartBuildSql.s_ToSqlValidFieldName(item.name));
					}else if(item.db_field_type == EnumSqliteFieldType.DATETIME)
					{
						if(item.calculation == EnumCalculation.SUM)
							sql_y.append("datetime(sum(strftime('%s', ");
						else
							sql_y.append("datetime(avg(strftime('%s', ");
						sql_y.append(TZChartBuildSql.s_ToSqlValidFieldName(item.name));
						sql_y.append(")), 'unixepoch') as ");
						sql_y.append(TZChartBuildSql.s_ToSqlValidFieldName(item.name + TZChartBuildSql.GROUP_FIELD_SUFFIX));
					}else
					{
						if(item.calculation == EnumCalculation.SUM)
							sql_y.append("sum(");
						else
							sql_y.append("avg(");
						sql_y.append(TZChartBuildSql.s_ToSqlValidFieldName(item.name));
						sql_y.append(") as ");
						sql_y.append(TZChartBuildSql.s_ToSqlValidFieldName(item.name + TZChartBuildSql.GROUP_FIELD_SUFFIX));
					}
				}else
				{
					sql_y.append(TZChartBuildSql.s_ToSqlValidFieldName(item.name));
				}
			}
		}
		
		String sql_where;
		// A ready selector clause from the sequence selector is used as is; otherwise one is
		// rebuilt from the used values. Either is ANDed with the parenthesized search clause.
		if(util.IsNullOrEmpty(sql_where_select_x))
		{
			StringBuilder sql_where_select_x_builder = new StringBuilder();
			for(int i = 0; i < ar_selector_x_name.size(); i++)
			{
				sql_where_select_x_builder = s_AppendWhere(ar_selector_x_name.get(i), ar_selector_x_type.get(i), ar_used_value.get(i), sql_where_select_x_builder);
			}
			//sql_where
			if(sql_where_select_x_builder.length() > 0)
			{
				if(!util.IsNullOrEmpty(sql_where_search_table))
					sql_where = "(" + sql_where_search_table + ") AND (" + sql_where_select_x_builder + ")";
				else
					sql_where = sql_where_select_x_builder.toString();
			}else
			{
				sql_where = sql_where_search_table;
			}
		}else
		{
			if(!util.IsNullOrEmpty(sql_where_search_table))
				sql_where = "(" + sql_where_search_table + ") AND (" + sql_where_select_x + ")";
			else
				sql_where = sql_where_select_x;
		}
		
		//sql_order
		StringBuilder sql_order = new StringBuilder();
		for(int i = 0; i < ar_chart_x_name.size(); i++)
		{
			if(ar_chart_x_order.get(i) != EnumFieldOrder.NONE)
			{
				if(sql_order.length() > 0)
					sql_order.append(", ");
				sql_order.append(TZChartBuildSql.s_ToSqlValidFieldName(ar_chart_x_name.get(i)));
				sql_order.append(" ");
				sql_order.append(ar_chart_x_order.get(i).getOrder());
			}
		}
		EnumFieldOrder order;
		for(TZYItem item : ar_y_item)
		{
			if(item.visible)
			{
				// new_order wins unless it is NONE, in which case the item's stored order applies.
				order = item.new_order;
				if(order == EnumFieldOrder.NONE)
					order = item.order;
				if(order != EnumFieldOrder.NONE)
				{
					if(sql_order.length() > 0)
						sql_order.append(", ");
					if(group_data)
					{
						if(item.db_field_type == EnumSqliteFieldType.TEXT || item.db_field_type == EnumSqliteFieldType.BYTEARRAY)
						{
							sql_order.append(TZChartBuildSql.s_ToSqlValidFieldName(item.name));
						}else
						{
							// Aggregated items sort by the alias given to them in the select list.
							sql_order.append(TZChartBuildSql.s_ToSqlValidFieldName(item.name + TZChartBuildSql.GROUP_FIELD_SUFFIX));
						}
					}else
					{
						sql_order.append(TZChartBuildSql.s_ToSqlValidFieldName(item.name));
					}
					sql_order.append(" ");
					sql_order.append(order);
				}
			}
		}
		
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ");
		if(sql_x.length() > 0)
		{
			if(sql_y.length() > 0)
			{
				sql.append(sql_x);
				sql.append(", ");
				sql.append(sql_y);
			}else
			{
				sql.append(sql_x);
			}
		}else if(sql_y.length() > 0)
		{
			sql.append(sql_y);
		}else
			return r;
		
		// Without grouping, the having condition is merged into WHERE; with grouping it is emitted
		// after GROUP BY.
		if(!group_data && !util.IsNullOrEmpty(sql_having))
		{
			if(!util.IsNullOrEmpty(sql_where))
				sql_where = "(" + sql_where + ") AND (" + sql_having + ")";
			else
				sql_where = sql_having;
		}
		
		if (!util.IsNullOrEmpty(sql_where))
		{
			sql.append(" FROM main WHERE ");
			sql.append(sql_where);
		} else
		{
			sql.append(" FROM main");
		}
		
		// Groups by every X column, in select order.
		if (sql_x.length() > 0 && group_data)
		{
			sql.append(" GROUP BY ");
			sql.append(sql_x);
		}
		
		if(group_data && !util.IsNullOrEmpty(sql_having))
		{
			sql.append(" HAVING ");
			sql.append(sql_having);
		}
		
		if (sql_order.length() > 0)
		{
			sql.append(" ORDER BY ");
			sql.append(sql_order);
		}
		
		r.sql = sql.toString();
		return r;
	}
}
