/*
 * Plain holder for one table cell's look: background and foreground colors, an optional bitmap
 * with its web image path, and a bold-text flag, all set by the constructor.
 */
package com.tz.chart;

import android.graphics.Bitmap;

class TZTableCellImageColor {
	public Integer background_color;
	public Integer foreground_color;
	public Bitmap image;
	public boolean text_bold;
	public String web_image_path = "";
	
	public TZTableCellImageColor(boolean in_text_bold, int in_foreground_color, int in_background_color, Bitmap in_image, String in_web_image_path){
		background_color = in_background_color;
		foreground_color = in_foreground_color;
		image = in_image;
		text_bold = in_text_bold;
		web_image_path = in_web_image_path;
	}
}
