/*
 * Operations a dashboard component offers: reloading from selector values while checking
 * visibility, giving its id, and showing or hiding its border.
 */
package com.tz.blockviewcontroller;

import java.util.ArrayList;

public interface TZComponentInterface {
	public void ChangeBySelectorValueWithCheckVisibility(TZSelectorParameter selector_parameter);
	
	public void LoadValueWithCheckVisibility(ArrayList<TZSelectorParameter> ar_selector_parameter,boolean request_drill_up) ;
	
	public int GetID();
	
	public void ShowOrHideBorder(boolean isShow);
}
