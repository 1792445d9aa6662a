/*
 * Callbacks from the designer to its host: page changes, moving to another report's home page
 * along with its history, closing the report, opening a URL and supplying the navigation
 * controller.
 */
package com.tz.designviewcontroller;

import com.tz.report.TZReportNavigationController;

import java.util.ArrayList;

public interface TZDesignViewControllerCallback {
	// 跳转页面属性
	public void OnDesignViewControllerChangePage(boolean is_home_page,
			boolean is_animated);

	// 从一张报表的首页 md 到一张新的报表首页
	public void OnDesignViewControllerChangeToOther(int report_id,
			int page_info_pos,
			ArrayList<TZDesignWithTitleViewController.TZHistoryInfo> ar_history_info,
			int history_index);

	// 关闭报表
	public void OnDesignViewControllerClosed();

	// 打开URL
	public void OnOpenUrl(String url);

	public TZReportNavigationController OnGetNavgation();
}
