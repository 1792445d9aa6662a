/*
 * Plain data for one drill-down step; fields default to zero or empty.
 */
package com.tz.blockviewcontroller;

public class TZDrillDownParameter {
	
	//钻取上级组件id
	public int drill_up_component_id = 0;
	//x轴名称
	public String x_name = "";
	//x轴显示名称
	public String x_show_name = "";
	//显示值
	public String show_value = "";
	
}
