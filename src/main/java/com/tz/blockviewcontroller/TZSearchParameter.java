/*
 * One search condition (field index, operator index, value), plus static tables of relation words
 * and operator symbols in plain and HTML-escaped form.
 */
package com.tz.blockviewcontroller;

public class TZSearchParameter {
	/**
	 * 搜索条件
	 */
	public static String s_relation[] = { "AND", "OR", "NOT" };
	public static String s_operate[] = { "!=", "=", ">=", ">", "<=", "<" };
	public static String s_operate_html[] = { "&nbsp;=", "!=", "&gt;&nbsp;", "&gt;=", "&lt;&nbsp;", "&lt;=" };

	public int field_index = 0;
	public int operate_index = 0;
	public String value = null;

}
