/*
 * Root view type for a setting grid cell, inflated from XML through the two-argument constructor.
 * Its image and text fields stay null until init runs after inflation.
 */
package com.tz.fragment.setting;

import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.tz.R;

public class TZSettingViewCell extends PercentRelativeLayout {

	public ImageView _setting_cell_image;
	public TextView _setting_cell_text;
	public TZSettingViewCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(){
		_setting_cell_image = (ImageView) findViewById(R.id.setting_cell_image);
		_setting_cell_text = (TextView) findViewById(R.id.setting_cell_text);
	}
}
