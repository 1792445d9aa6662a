/*
 * Feeds a TZComboxGroup from a table of option texts, with one list per column and one selected
 * row index per column, and forwards each pick to TZBlockSelectXViewCallback. BuildView replaces
 * both tables and resets the group; the group is created on the first call and reused after that.
 */
package com.tz.blockviewcontroller;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tz.util.TZComboxGroup;

import java.util.ArrayList;

public class TZBlockSelectXViewController extends LinearLayout implements TZComboxGroup.TZComboxGroupCallback{
	
	TZComboxGroup  _menu_dropdown;
	
	/**
	 * Indexed by column and then row; ColumnCount returns the number of inner lists.
	 */
	ArrayList<ArrayList<String>> _ar_selector_value_text; //框中的值
	ArrayList<Integer> _ar_selected_row; //框中选择的值的行数
	Integer _max_pop_height;
	TZBlockSelectXViewCallback _callback;
	
	//返回总列数
	public int ColumnCount(TZComboxGroup menu){
		return _ar_selector_value_text.size();
	}

	//返回某列的宽度
	public Integer ColumnWidth(TZComboxGroup menu,int column){
		return null;
	}

	//返回某列POP框最短合适的宽度
	public Integer ColumnMinPopWidth(TZComboxGroup menu,int column){
		return null;
	}

	//返回某列当前选中的值，出错时返回null
	public String ColumnCurrentValue(TZComboxGroup menu,int column){
		String row_text=null;
		try {
			// An out-of-range column or row, missing data, or a null selected row being unboxed
			// all end up in the catch.
			row_text=_ar_selector_value_text.get(column).get(_ar_selected_row.get(column));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return row_text;
	}

	//返回某列的可选值列表，空值以空字符串代替
	public ArrayList<String> ColumnValueList(TZComboxGroup menu,int column){
		ArrayList<String> row_text=new ArrayList<String>();
		// A column past the end gives an empty list instead of an error.
		if (_ar_selector_value_text.size()>column) {
			for (Object temp_object : _ar_selector_value_text.get(column)) {
				try {
					row_text.add(temp_object.toString());
				} catch (NullPointerException e) {
					row_text.add("");
				}
			}
		}
		return row_text;
	}

	//按了框框的选取时，column，row是你所选的POP中的列及第行。
	public void PullDownMenu(TZComboxGroup menu,int column,int row){
		// The pick is passed on unchanged; the stored selected rows are not updated here and
		// change only when BuildView is called again.
		_callback.OnBlockSelectXViewValueChange(column, row);
	}
	
	public void BuildView(ArrayList<ArrayList<String>> ar_selector_value_text,ArrayList<Integer> ar_selected_row){
		_ar_selector_value_text=ar_selector_value_text;
		_ar_selected_row=ar_selected_row;
		if (_menu_dropdown==null) {
			// Uses _max_pop_height from the constructor; because the group is created only once,
			// later BuildView calls keep that height.
			_menu_dropdown=new TZComboxGroup(getContext(),null,null,13,false,true, _max_pop_height,this);
			this.addView(_menu_dropdown);
		}
		_menu_dropdown.Reset();
	}
	
	public TZBlockSelectXViewController(Context context,FrameLayout.LayoutParams frame,Integer max_pop_height,TZBlockSelectXViewCallback callback){
		super(context);
		this.setLayoutParams(frame);
		this.setGravity(Gravity.CENTER_HORIZONTAL);
		_max_pop_height=max_pop_height;
		_callback=callback;
	}

	public void destroy() {
		if (_menu_dropdown!=null) {
			_menu_dropdown=null;
		}
	}
}
