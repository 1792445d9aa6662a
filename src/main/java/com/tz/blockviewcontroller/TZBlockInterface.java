/*
 * Operations a chart block exposes for drill-down and search: giving its selector and drill-down
 * parameters, changing by drill-down, drill-up or advanced search, and reporting or setting its
 * drill-up id and drill-target status.
 */
package com.tz.blockviewcontroller;

import java.util.ArrayList;

public interface TZBlockInterface {
	public ArrayList<TZSelectorParameter> GetSelectorParameter();
	
	public void DrillViewWillShow();
	
	public ArrayList<TZDrillDownParameter> GetDrillDownParameter();
	
	public void ChangeByDrillDown(final ArrayList<TZSelectorParameter> ar_selector_parameter, String show_value,
			Object value,int drill_up_component_id,ArrayList<TZDrillDownParameter> ar_drill_down_parameter,String component_name,String comp_type);
	
	public void ChangeBySearch(TZSearchChartInput anvanced_search_chart_input);
	
	public void ChangeByDrillUp();
	
	public int GetDrillUpID();

	public Boolean IsDrillTarget();

	public void SetDrillTarget(boolean isDrillTarget);

}
