/*
 * Public-field holder for title display settings; show flags default to true, numeric fields to
 * zero.
 */
package com.tz.designviewcontroller;

public class DesignTitleInfo {
	public boolean config_show=true;
	public boolean title_show=true;
	public String title;
	public int page_info_pos = 0;
	public int show_index=0;
	public int title_foreground;
	public int title_background;
}
