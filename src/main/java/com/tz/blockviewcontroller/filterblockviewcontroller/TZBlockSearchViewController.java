/*
 * Turns the base search row into a one-shot basic search: pressing the button hides the keyboard
 * and sends the block view a fresh input holding only the current field, operator and value.
 */
package com.tz.blockviewcontroller.filterblockviewcontroller;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tz.blockviewcontroller.TZBlockViewController;
import com.tz.blockviewcontroller.TZSearchChartInput;
import com.tz.blockviewcontroller.TZSearchParameter;

import java.util.ArrayList;

public class TZBlockSearchViewController extends TZBlockSearchBaseViewController{
	private TZBlockViewController				_block_view;

	public TZBlockSearchViewController(Context context,int width,int parent_height,ArrayList<String> ar_field_showname,TZBlockViewController block_view) {
		super(context,width,parent_height,ar_field_showname);
		
		_block_view=block_view;
		
		_btn_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 隐藏键盘
				InputMethodManager imm=(InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hiding uses the edit box's window token, so the box must be attached to a window
				// when the button is pressed.
				imm.hideSoftInputFromWindow(_edit_value.getWindowToken(), 0);
				
				// 发起检索
				TZSearchParameter parameter=new TZSearchParameter();
				parameter.field_index=_select_index;
				parameter.operate_index=_operate_index;
				parameter.value=_edit_value.getText().toString();
				
				// A new input on each click means no conditions or relations carry over from one
				// search to the next.
				TZSearchChartInput input=new TZSearchChartInput();
				input.lst_parameter.add(parameter);
				
				_block_view.ChangeBySearch(input);
			}
		});
	}


}
