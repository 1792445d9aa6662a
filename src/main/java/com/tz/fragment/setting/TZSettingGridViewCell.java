/*
 * Builds a standalone setting cell by inflating the cell layout without a parent, finding its
 * image and text views, and filling them at once from the given drawable resource id and label.
 */
package com.tz.fragment.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tz.R;

public class TZSettingGridViewCell {
	public View view;
	public ImageView _setting_cell_image;
	public TextView _setting_cell_text;

	public TZSettingGridViewCell(Context context, int image_path, String text) {
		view = LayoutInflater.from(context).inflate(
				R.layout.setting_layout_gridview_cell, null);
		_setting_cell_image = (ImageView) view
				.findViewById(R.id.setting_cell_image);
		_setting_cell_text = (TextView) view.findViewById(R.id.setting_cell_text);

		_setting_cell_image.setImageResource(image_path);
		_setting_cell_text.setText(text);
	}
}
