/*
 * Lays out a single search row: a field combo, an operator combo, a value edit box and a button,
 * all using the shared text size. Combo picks are kept in two public indexes, which callers read
 * together with the edit text when they build a search parameter. The button gets no listener
 * here, so each user of the row attaches its own.
 */
package com.tz.blockviewcontroller.filterblockviewcontroller;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tz.R;
import com.tz.blockviewcontroller.TZSearchParameter;
import com.tz.util.Combox;
import com.tz.util.PixelUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class TZBlockSearchBaseViewController extends LinearLayout implements Combox.ComboxCallback {
	/**
	 * Shared row height and margin, which the advanced panel also uses for its list and bottom
	 * row.
	 */
	public static int						HEIGHT=PixelUtil.dp2px(35);
	public static int						PADDING=PixelUtil.dp2px(2);
	private static int						TEXTSIZE=13;
	
	public ArrayList<String> 				_ar_field_show_name;
	
	public Combox							_combox_field;
	public Combox							_combox_operate;
	public EditText							_edit_value;
	public Button							_btn_search;
	
	/**
	 * The defaults match the initial combo texts: the first field name and operator entry 1.
	 */
	public int								_select_index=0;
	public int								_operate_index=1;
	

	public TZBlockSearchBaseViewController(Context context,int parent_width,int parent_height,ArrayList<String> ar_field_show_name) {
		super(context);
		this.setOrientation(HORIZONTAL);
		this.setGravity(Gravity.CENTER);
		
		_combox_field=new Combox(context,Color.WHITE,Color.BLACK,TEXTSIZE,false,false,null,parent_height,ar_field_show_name,this);
		// The name list must not be empty, because its first entry is shown straight away.
		_combox_field.SetText(ar_field_show_name.get(0));
		this.addView(_combox_field,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.MATCH_PARENT));
		
		_combox_operate=new Combox(context,Color.WHITE,Color.BLACK,TEXTSIZE,false,false,null,parent_height,Arrays.asList(TZSearchParameter.s_operate),this);
		_combox_operate.SetText(TZSearchParameter.s_operate[1]);
		this.addView(_combox_operate,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.MATCH_PARENT));
		// Fixes the operator combo's text area width so the short operator labels do not resize
		// the row.
		_combox_operate.SetTextLayoutWidth(50);
		
		LayoutParams lp=new LayoutParams(PixelUtil.sp2px(180),LayoutParams.MATCH_PARENT);
		lp.topMargin=PADDING;
		lp.bottomMargin=PADDING;
		_edit_value=new EditText(getContext());
		_edit_value.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TEXTSIZE);
		this.addView(_edit_value,lp);
		
		lp=new LayoutParams(PixelUtil.sp2px(60),LayoutParams.MATCH_PARENT);
		lp.topMargin=PADDING;
		lp.bottomMargin=PADDING;
		_btn_search=new Button(getContext());
		_btn_search.setText("检索");
		_btn_search.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TEXTSIZE);
		_btn_search.setBackgroundResource(R.drawable.textview_circle_border_title);
		this.addView(_btn_search,lp);
	}

	@Override
	public void OnComboxItemClick(Combox combox, int row) {
		// Both combos report here, and any combo other than the field one is treated as the
		// operator combo.
		if(combox==_combox_field)
			_select_index=row;
		else
			_operate_index=row;
	}

	public void destroy(){
		if(_ar_field_show_name!=null){
			_ar_field_show_name.clear();
			_ar_field_show_name=null;
		}
	}
}
