/*
 * Navigation hooks: switch design view by index, switch canvas view by name and index with
 * selector parameters, open a URL, and return the report navigation controller.
 */
package com.tz.util;

import com.tz.blockviewcontroller.TZSelectorParameter;
import com.tz.report.TZReportNavigationController;

import java.util.ArrayList;

public interface TZJumpToDesignCanvasCallback {
	void OnChangeDesignViewController(int design_view_index);
	void OnChangeCanvasViewController(String view_controller_name, int view_controller_index, ArrayList<TZSelectorParameter> selector_parameters);
	void OnOpenUrl(String url);
	TZReportNavigationController OnGetNavgation();
}
