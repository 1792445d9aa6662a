/*
 * Holds two lists, selector values and their texts, stored by reference as the constructor
 * receives them.
 */
package com.tz.util;

import java.util.ArrayList;

public class TZGetSingleSelectorValueTextResult
{
	public ArrayList<Object> ar_value;
	public ArrayList<String> ar_text;
	
	public TZGetSingleSelectorValueTextResult(ArrayList<Object> ar_value, ArrayList<String> ar_text){
		this.ar_value = ar_value;
	
		this.ar_text = ar_text;
	}

}
