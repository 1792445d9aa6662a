/*
 * Table view whose rows can grow to fit wrapped text. SetValue lets the base class load the
 * values, then rebuilds column types, titles, cell texts, count texts, column widths and finally
 * per-row heights, each step using results of the one before. OnGetRowHeight then reads those
 * heights for each row.
 */
package com.tz.chart;

import android.content.Context;
import android.widget.FrameLayout;

import com.tz.blockviewcontroller.TZComponentViewController;
import com.tz.model.TZTableDesign;
import com.tz.util.TZCanvasParameter;
import com.tz.util.TZConfig;
import com.tz.util.TZDesignParameter;
import com.tz.util.TZUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

//提供可换行的文本表格Table
public class TZTableMultiLineViewController 
	extends TZTableViewControllerUtil
{
	/**
	 * Row index to computed height; rows without an entry use SINGLE_TEXT_LINE_HEIGHT.
	 */
	Map<Integer, Float> _dict_row_height = new HashMap<Integer, Float>();
	
	public TZTableMultiLineViewController(Context context, 
				 FrameLayout.LayoutParams frame, 
				 TZDesignParameter design_parameter, 
				 TZCanvasParameter paras, 
				 TZTableDesign table_design,
				 TZComponentViewController component_vc,
				 TZTableViewController.TZTableViewControllerCallback vc) 
	{
		super(context, frame, design_parameter, paras, table_design, component_vc, vc);
	}
	
	@Override
	public int OnGetRowHeight(int row)
	{
		// Float heights are truncated by intValue, so 37.8 becomes 37.
		Float height = _dict_row_height.get(row);
		return  height != null ? height.intValue() : TZConfig.SINGLE_TEXT_LINE_HEIGHT;
	}
	
	@Override
	public void SetValue(ArrayList<String> in_ar_field_name, ArrayList<ArrayList<Object>> in_ar_value) 
	{
		super.SetValue(in_ar_field_name, in_ar_value);
		// With no values only the base SetValue runs, and widths and row heights from an earlier
		// call stay as they were.
		if(!_ar_value.isEmpty())
		{
			_ar_convert_column_width.clear();
			Title_result result_title = _get_column_type_design_title(_design_parameter, (TZTableDesign)_chart_design, _ar_field_name);
			_ar_column_value_type = result_title.ar_column_value_type;
			_ar_column_design = result_title.ar_column_design;
			_ar2_column_title = result_title.ar2_column_title;
			
			Date dt = new Date();
			TZUtil.s_date_to_string(dt);
			
			Cell_info_result result_cell = _get_cell_text_length_count(_chart_design, _ar_column_value_type, _ar_field_name, _ar_value, result_title.ar_title_text_length, 0);
			_ar_cell_text = result_cell.ar_cell_text;

			Date dt1 = new Date();
			TZUtil.s_date_to_string(dt1);

			Count_result result_count = _get_count_text(_design_parameter, _chart_design, _ar_column_value_type, _ar_field_name, result_cell.ar_count_double, result_cell.ar_column_text_max_length);
			_ar_count_text = result_count.ar_count_text;
			
			// Caps a column at half the frame width, or the full width for a single column: a 600
			// px frame gives 300 with 5 columns and 600 with 1; the value 2 is kept only when
			// there are no columns.
			int max_column_width = 2;
			if(OnGetColumnCount() != 0)
				max_column_width = _frame.width / Math.min(OnGetColumnCount(), 2);
			
			_ar_column_width = _calculate_column_width(_table_design, max_column_width, _frame.width, _ar_column_design, result_count.ar_column_text_max_length);
			
			// Row heights depend on the column widths, so this call must follow
			// _calculate_column_width.
			_dict_row_height = _calculate_row_height(_ar_column_width, _ar_column_design, _ar_column_width, result_cell.ar_cell_text_length);
			
			_rows = _ar_value.size();
		}
	}
	
	@Override
	public void destroy()
	{
		if(_dict_row_height != null)
			_dict_row_height.clear();
		
		super.destroy();
	}
}
