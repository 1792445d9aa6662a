/*
 * Wraps a text-only row inflated from a layout; callers take the public view, attach a click
 * listener to it and place it in a list.
 */
package com.tz.blockviewcontroller;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.R;

public class TZBlockConfigOtherCell{
	public RelativeLayout view;
	public TextView text_name;
	public TZBlockConfigOtherCell(Context context,String text){
		view=(RelativeLayout) LayoutInflater.from(context).inflate(R.layout.block_config_other_cell,null);
		text_name=(TextView)view.findViewById(R.id.block_config_other_name);
		text_name.setText(text);
	}
}
