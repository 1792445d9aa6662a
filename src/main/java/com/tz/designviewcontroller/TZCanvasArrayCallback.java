/*
 * Callbacks a page container raises to its owner: changing canvas or design page, fetching the
 * navigation component, refresh-button clicks and opening a URL, plus the slide callbacks it
 * inherits.
 */
package com.tz.designviewcontroller;

import com.tz.blockviewcontroller.TZSelectorParameter;
import com.tz.report.TZReportNavigationController;

import java.util.ArrayList;

public interface TZCanvasArrayCallback extends TZScrollViewCallback {
	void OnChangeCanvasViewController(String group_name, int page_index, ArrayList<TZSelectorParameter> dict_para);
	
	void OnChangeDesignViewController(int page_design_index);
	/**
	 * 获取主页面设置的导航组建
	 */
	TZReportNavigationController OnGetNavgation();
	
	void OnNavRefreshBtnClick();
	
	void OnOpenUrl(String url);
}
