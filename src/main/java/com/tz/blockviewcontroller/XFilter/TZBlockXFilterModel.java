/*
 * Holds one X value's display text and whether it is shown, read by the filter list for each row.
 */
package com.tz.blockviewcontroller.XFilter;

public class TZBlockXFilterModel 
{
	String show_value;
	boolean shown;
	public TZBlockXFilterModel(String in_show_value, boolean in_shown) 
	{
		super();
		this.show_value = in_show_value;
		this.shown = in_shown;
	}
}
