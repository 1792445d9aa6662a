/*
 * Renders a table in which each record is one line of cells, turning raw row values into display
 * text and sizing each column to its widest text. SetValue resets the per-row caches and calls one
 * of the two prepare methods, the one chosen depending on whether a totals row is shown. Those
 * methods compute the column types, titles and starting widths. OnGetRowText then formats each row
 * the first time it is asked for and caches the result in _ar_cell_text. Column widths are
 * remembered per field name and only ever grow, and any growth found while formatting rows
 * triggers one delayed ReloadValue.
 */
package com.tz.chart;

import android.content.Context;
import android.os.Handler;
import android.widget.FrameLayout;

import com.tz.blockviewcontroller.TZComponentViewController;
import com.tz.model.TZFieldModel;
import com.tz.model.TZSourceTableModel;
import com.tz.model.TZTableDesign;
import com.tz.util.BitmapUtil;
import com.tz.util.EnumSqliteFieldType;
import com.tz.util.MyLog;
import com.tz.util.TZCanvasParameter;
import com.tz.util.TZConfig;
import com.tz.util.TZDesignParameter;
import com.tz.util.TZUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TZTableSingleLineViewController extends TZTableViewControllerUtil{
	/**
	 * Widest measured text per column, including the cell text allowance. Columns with a value of
	 * zero or less are never widened from row text.
	 */
	ArrayList<Integer> _ar_column_text_max_length = new ArrayList<Integer>();
	/**
	 * Largest width seen for each field name in the current data set, so a later recalculation
	 * cannot make a column narrower.
	 */
	Map<String,Integer> _dict_field_name_column_width = new HashMap<String, Integer>();
	/**
	 * Parallel to _ar_value: true once that row's text has been built and stored in _ar_cell_text.
	 */
	ArrayList<Boolean> _ar_cell_text_exist = new ArrayList<Boolean>();

	//是否已经显示了合计行
	boolean _has_show_count_row = false;

	public TZTableSingleLineViewController(Context context, FrameLayout.LayoutParams frame,
										   TZDesignParameter design_parameter,
										   TZCanvasParameter canvas_parameter,
										   TZTableDesign table_design,
										   TZComponentViewController component_vc,
										   TZTableViewController.TZTableViewControllerCallback callback){
		super(context, frame, design_parameter, canvas_parameter, table_design, component_vc,callback);
	}

	/**
	 * Returns the cached text for a row, building it on first use. A row index outside either
	 * _ar_cell_text_exist or _ar_value yields an empty list.
	 */
	public ArrayList<String> OnGetRowText(int new_row){
		int max_row_count = _get_max_row_count();
		ArrayList<String> ar_row_text_final = new ArrayList<String>();
		// In row/column converted display, the per-row cache below is bypassed entirely.
		if (_row_convert_column_show)
			return OnGetRowTextOfRowColumnConvertShow(new_row);
		if(new_row<_ar_cell_text_exist.size() && new_row<_ar_value.size()){
			// Pads the text cache with empty rows so the set at the end of this block has a valid
			// index.
			while(new_row>=_ar_cell_text.size())
				_ar_cell_text.add(new ArrayList<String>());
			if(_ar_cell_text_exist.get(new_row)==false){
				ArrayList<Object> ar_row_value = _ar_value.get(new_row);

				ArrayList<String> ar_row_text = new ArrayList<String>();
				for(int i=0;i<ar_row_value.size();i++){
					ar_row_text.add("");
				}
				String valid_text;
				int column = 0;
				Float max_column_width = null;
				for (Object value_cell : ar_row_value)
				{
					TZSourceTableModel source_table_model = _design_parameter._dict_id_table_model.get(_chart_design.SourceTableId);
					TZFieldModel field_model = source_table_model.dict_field_model.get(_ar_field_name.get(column));
					// A null number cell is shown as "0". A null of any other type keeps its empty
					// text and skips width tracking.
					if(value_cell==null){
						if (field_model.db_field_type==EnumSqliteFieldType.INTEGER||field_model.db_field_type==EnumSqliteFieldType.REAL)
							valid_text = "0";
						else{
							column += 1;
							continue;
						}
					}else if(value_cell instanceof byte[]){
						// Binary cell values, such as images, are carried as Base64 text.
						valid_text = BitmapUtil.ByteToBase64((byte[]) value_cell);
					}else{
						valid_text = _chart_design.format_value(_ar_field_name.get(column), value_cell);
					}
					ar_row_text.set(column, valid_text);

					// _get_max_row_count returns 0 in this class, so this widening block only runs
					// where that method returns a positive count.
					if(max_row_count>0) {
						if (_ar_column_text_max_length.get(column)<=0) {
							column += 1;
							continue;
						}

						TZUtil.s_value_to_nullable_double(value_cell);
						int text_length = TZConfig.single_line_size(_context, valid_text);
						text_length+=TZConfig.CELL_TEXT_WIDTH_PLUS;
						if (text_length>_ar_column_text_max_length.get(column) ) {
							_ar_column_text_max_length.set(column,text_length);
							if(max_column_width==null)
								max_column_width = (float)_get_max_column_width();
							if(_ar_column_design.get(column).has_image)
								text_length = text_length + TZConfig.CELL_IMAGE_PADDING[0] +TZConfig. CELL_IMAGE_PADDING[2];
							else
								text_length = text_length + TZConfig.CELL_PADDING[0] +TZConfig. CELL_PADDING[2];
							// A column widened from its text plus padding is capped at the share
							// given by _get_max_column_width.
							float column_width = Math.min(text_length, max_column_width);
							_ar_column_width.set(column,(int)column_width);
						}
					}
					column += 1;
				}
				_ar_cell_text.set(new_row, ar_row_text);
				_ar_cell_text_exist.set(new_row,true);
				// max_column_width is set only when some column grew, so this is the signal that
				// widths changed for this row.
				if(max_row_count>0 && max_column_width!=null) {
					if (_store_and_enlarge_column_width()) {
						MyLog.logMsg("row:" + new_row + " ar_row_text:" + ar_row_text);
						if(!_column_width_change_need_reload) {
							_column_width_change_need_reload = true;
							//延时重新加载，期间的多次列宽变化只刷新一次
							new Handler().postDelayed(new Runnable() {
								public void run() {
									_column_width_change_need_reload = false;
									ReloadValue();
								}
							}, 600);
						}
					}
				}

			}
			ar_row_text_final = _ar_cell_text.get(new_row);
		}
		return ar_row_text_final;
	}
	/**
	 * True while a delayed reload is pending, so further width changes do not schedule another
	 * one.
	 */
	boolean _column_width_change_need_reload = false;

	/**
	 * 当是否显示合计改变
	 *
	 * @param show_count_row
	 */
	@Override
	public void ShowCountRowChange(boolean show_count_row){
		// The totals are prepared at most once per data set. Switching them off keeps the totals
		// already computed, and SetValue clears the flag.
		_show_count_row = show_count_row;
		if(_show_count_row && !_has_show_count_row){
			_prepare_value_with_count_row(_ar_field_name,_ar_value);
			_has_show_count_row = true;
		}
		// Re-applies remembered widths, since preparing totals recomputes _ar_column_width from
		// scratch.
		_store_and_enlarge_column_width();
		this.ReloadValue();
	}
	public void SetValue(ArrayList<String> in_ar_field_name, ArrayList<ArrayList<Object>> in_ar_value){
		super.SetValue(in_ar_field_name,in_ar_value);

		// With no rows, none of the caches or widths below are reset.
		if (!_ar_value.isEmpty())
		{
			_ar_convert_column_width.clear();
			_has_show_count_row = false;
			if (_show_count_row){
				_prepare_value_with_count_row(_ar_field_name, _ar_value);
				_has_show_count_row = true;
			}
			else
                _prepare_value_no_count_row(_ar_field_name, _ar_value);
			// Forgets the previous data set's widths. The store call then records every current
			// width as the new baseline, since every lookup misses.
			_dict_field_name_column_width.clear();
			_store_and_enlarge_column_width();
			_rows = _ar_value.size();
		}
	}
	/**
	 * Builds the titles and column designs, the initial cell text and the text lengths. It then
	 * derives the column widths for data without a totals row.
	 */
	public void _prepare_value_no_count_row(ArrayList<String> ar_field_name, ArrayList<ArrayList<Object>> ar_value)
	{
		Title_result result_title = _get_column_type_design_title(_design_parameter,_chart_design, ar_field_name);
		_ar_column_value_type = result_title.ar_column_value_type;
		_ar_column_design = result_title.ar_column_design;
		_ar2_column_title = result_title.ar2_column_title;

		Date dt = new Date();
		TZUtil.s_date_to_string(dt);

		// Every row starts unbuilt, so OnGetRowText formats it on demand.
		_ar_cell_text_exist = new ArrayList<Boolean>(ar_value.size());
		for(int i=0;i<ar_value.size();i++)
			_ar_cell_text_exist.add(false);
		int max_row_count = _get_max_row_count();
		Cell_info_result result_cell = _get_cell_text_length_count(_chart_design, _ar_column_value_type,
				ar_field_name, ar_value, result_title.ar_title_text_length,max_row_count);
		_ar_cell_text = result_cell.ar_cell_text;
		Date dt1 = new Date();
		TZUtil.s_date_to_string(dt1);


		int max_column_width = _get_max_column_width();
		_ar_column_width = _calculate_column_width(_table_design, max_column_width, _frame.width, _ar_column_design, result_cell.ar_column_text_max_length);
		_ar_column_text_max_length = result_cell.ar_column_text_max_length;
	}
	/**
	 * Gives the widest a single column may be: the frame width split among the fixed columns plus
	 * one. For example, a width of 1080 with 3 fixed columns gives 1080/4 = 270. With 0 or 1 fixed
	 * columns it gives 1080/2 = 540.
	 */
	public int _get_max_column_width(){
		int column_width_count = 2;
		int column_fix_count = OnGetFixedColumnCount();
		if (column_fix_count > 1)
			column_width_count = column_fix_count + 1;
		return _frame.width / column_width_count;
	}
	/**
	 * Zero here means no row limit for measuring text.
	 */
	public int _get_max_row_count() {return 0;}

	/**
	 * Same as _prepare_value_no_count_row, but also builds the totals text, which can widen
	 * columns before their widths are calculated.
	 */
	public void _prepare_value_with_count_row(ArrayList<String> ar_field_name, ArrayList<ArrayList<Object>> ar_value)
	{
		Title_result result_title = _get_column_type_design_title(_design_parameter, _chart_design, ar_field_name);
		_ar_column_value_type = result_title.ar_column_value_type;
		_ar_column_design = result_title.ar_column_design;
		_ar2_column_title = result_title.ar2_column_title;

		Date dt = new Date();
		TZUtil.s_date_to_string(dt);

		_ar_cell_text_exist = new ArrayList<Boolean>(ar_value.size());
		for(int i=0;i<ar_value.size();i++)
			_ar_cell_text_exist.add(false);
		int max_row_count = _get_max_row_count();
		Cell_info_result result_cell = _get_cell_text_length_count(_chart_design, _ar_column_value_type,
				ar_field_name, ar_value, result_title.ar_title_text_length,max_row_count);
		_ar_cell_text = result_cell.ar_cell_text;
		ArrayList<Double> ar_count_double;
		// With a positive row count, totals are summed over all rows. Otherwise the sums from
		// _get_cell_text_length_count are used.
		if(max_row_count>0)
			ar_count_double = _get_count_double(_ar_column_value_type,ar_value);
		else
			ar_count_double = result_cell.ar_count_double;
		Date dt1 = new Date();
		TZUtil.s_date_to_string(dt1);

		Count_result result_count = _get_count_text(_design_parameter, _chart_design, _ar_column_value_type, ar_field_name,
				 ar_count_double,result_cell.ar_column_text_max_length);
		_ar_count_text = result_count.ar_count_text;

		int max_column_width = _get_max_column_width();
		_ar_column_width = _calculate_column_width(_table_design, max_column_width, _frame.width, _ar_column_design, result_count.ar_column_text_max_length);
		_ar_column_text_max_length = result_count.ar_column_text_max_length;
	}

	/**
	 * Sums every numeric column (value type 1 or 2) to the right of the fixed columns. Fixed and
	 * other columns stay 0.0. The first row sets the column count, so at least one row is
	 * expected.
	 */
	public ArrayList<Double> _get_count_double(ArrayList<Integer> ar_column_value_type, ArrayList<ArrayList<Object>> ar_value){
		ArrayList<Double> ar_count_double = new ArrayList<Double>(ar_value.get(0).size());
		for(int i=0;i<ar_value.get(0).size();i++){
			ar_count_double.add(0.0);
		}
		ArrayList<Integer> ar_number_column = new ArrayList<Integer>();
		Integer column = 0;
		for(column = OnGetFixedColumnCount();column<ar_count_double.size();column += 1){
			//值类型为 2 或 1 的列参与合计
			if(ar_column_value_type.get(column) == 2
					|| ar_column_value_type.get(column) == 1){
				ar_number_column.add(column);
			}
		}
		for(ArrayList<Object> ar_row_value : ar_value){

			for(Integer _column : ar_number_column){
				Object value_cell = ar_row_value.get(_column);
				if(value_cell==null)
					continue;
				Double value_cell_double = TZUtil.s_value_to_nullable_double(value_cell);
				if(value_cell_double==null)
					continue;
				// A positive infinite value adds 0 instead of turning the total into Infinity.
				if(value_cell_double.toString().equals("Infinity"))
					value_cell_double = 0.0;
				ar_count_double.set(_column, ar_count_double.get(_column) + value_cell_double);
			}
		}
		return ar_count_double;
	}
	/**
	 * Merges current widths with the remembered ones, per field name. For example, if 200 is
	 * stored and the column is now 150, the column is reset to 200. If the column is now 220, 220
	 * is stored and the method returns true.
	 */
	public boolean _store_and_enlarge_column_width(){
		boolean enlarge = false;
		int index = 0;
		for(String field_name : _ar_field_name){
			Integer width = _dict_field_name_column_width.get(field_name);
			if(width == null || width<_ar_column_width.get(index)){
				_dict_field_name_column_width.put(field_name,_ar_column_width.get(index));
				enlarge = true;
			}else if(width>_ar_column_width.get(index)) {
				_ar_column_width.set(index, width);
			}
			index++;
		}
		return enlarge;
	}
	/**
	 * Empties this class's own collections before the base class releases its state.
	 */
	public void destroy(){
		if (this._ar_column_text_max_length!=null)
			this._ar_column_text_max_length.clear();
		if(this._dict_field_name_column_width != null)
			this._dict_field_name_column_width.clear();
		if (this._ar_cell_text_exist!=null)
			this._ar_cell_text_exist.clear();
		super.destroy();
	}
	
}
