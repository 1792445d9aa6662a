/*
 * Host callbacks the configuration panel fires for filter display, X or Y config changes and
 * advanced search.
 */
package com.tz.blockviewcontroller;

public interface TZBlockConfigCallback {
	//显示/修改X轴分组过滤条件
	public void OnShowXFilter();
	//隐藏/修改X轴分组过滤条件
	public void OnHideXFilter();
	//修改了X轴配置将重新显示数据
	public void OnXConfigChange();
	//修改了Y轴配置将重新显示数据
	public void OnYConfigChange();
	//显示高级查询
	public void OnShowAnvancedSearch();
}
