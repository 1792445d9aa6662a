/*
 * Builds one row of the advanced-search condition list: three centered labels for field, operator
 * and value, followed by a delete button. The owner fills the labels, and on a tap it gets back
 * the row index stored in the button's tag through the callback interface, so that tag must match
 * the row the cell currently shows.
 */
package com.tz.blockviewcontroller.filterblockviewcontroller;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tz.R;
import com.tz.util.PixelUtil;
import com.tz.util.TZConfig;

public class TZAdvancedSearchCell extends LinearLayout {
	private int 									TEXTSIZE=12;
	
	TextView										_label_field;
	TextView										_label_operate;
	TextView										_label_value;
	
	Button											_button;
	
	int 											_item_short_width=PixelUtil.sp2px(60);
	int												_row=0;
	private TZAdvancedSearchCellCallback			_callback;
	public TZAdvancedSearchCell(Context context,int width,int row,TZAdvancedSearchCellCallback callback) {                                                                                        	
		super(context);
		this.setOrientation(HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
		_callback=callback;
		_row=row;
		
		// Three item widths share the space left after one short slot and the padding. For
		// example, with width 600, short width 60 and padding 30, item_width is 170, so the
		// columns are field 280, operator 60, value 140 and button 60, which totals the width
		// minus twice the padding.
		int item_width=(width-_item_short_width-TZConfig.PADDING)/3;
		
		LayoutParams lp=new LinearLayout.LayoutParams(2*item_width-_item_short_width,LayoutParams.MATCH_PARENT);
		
		_label_field=new TextView(context);
		_label_field.setGravity(Gravity.CENTER);
		addView(_label_field,lp);
		
		lp=new LayoutParams(_item_short_width,LayoutParams.MATCH_PARENT);
		_label_operate=new TextView(context);
		_label_operate.setGravity(Gravity.CENTER);
		addView(_label_operate,lp);
		
		lp=new LayoutParams(item_width-TZConfig.PADDING,LayoutParams.MATCH_PARENT);
		_label_value=new TextView(context);
		_label_value.setGravity(Gravity.CENTER);
		addView(_label_value,lp);
		
		// The button is 4 dp shorter than 30 dp, and the 2 dp margins above and below bring its
		// slot back to 30 dp.
		lp=new LayoutParams(_item_short_width,PixelUtil.dp2px(30)-PixelUtil.dp2px(4));
		lp.topMargin=PixelUtil.dp2px(2);
		lp.bottomMargin=PixelUtil.dp2px(2);
		_button=new Button(context);
		_button.setText("删除");
		// This is only the row at creation time; the adapter overwrites the tag each time it binds
		// the cell.
		_button.setTag(_row);
		_button.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TEXTSIZE);
		_button.setBackgroundResource(R.drawable.textview_circle_border_title);
		_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is read back as text and parsed, so it must hold an integer row index.
				_callback.OnAdvancedSearchCellDelete(Integer.parseInt(v.getTag().toString()));
			}
		});
		addView(_button,lp);
	}
	
	// delete callback interface
	public interface TZAdvancedSearchCellCallback{
		void OnAdvancedSearchCellDelete(int row);
	}
}
