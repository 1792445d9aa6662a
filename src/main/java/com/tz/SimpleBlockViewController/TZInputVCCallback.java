/*
 * Host callbacks from input controllers: value changes, finished default-data loads, hiding other
 * popups and supplying the filter popup's anchor view.
 */
package com.tz.SimpleBlockViewController;

import android.view.View;

public interface TZInputVCCallback 
{
	public void  OnInputVCCurrentValueChange(TZInputViewController input_vc);
	
	public void  OnGetDefaultDataFromWeb(TZInputViewController input_vc);
	
	public void  OnFireSequenceComponent(int source_variable_name);
	
	//弹出列表的情况下需要隐藏掉当前的UI组件
	public void  OnHideTZInputPopupView(TZInputViewController input_vc);
	
	//获取筛选弹出窗口的锚点View
	public View OnGetFilterView();
}
