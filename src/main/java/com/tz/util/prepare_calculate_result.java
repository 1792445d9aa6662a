/*
 * Bundles an error message, the list ar_ex and a set of field names, so that a method can return
 * all three together; the constructor stores each reference as given.
 */
package com.tz.util;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 准备好的表达式，和 字段名数组..
 * 
 */
public class prepare_calculate_result {
	public String error_message;
	public ArrayList<String> ar_ex;
	public HashSet<String> set_field_name;

	public prepare_calculate_result(String error_message,
			ArrayList<String> ar_ex, HashSet<String> set_field_name) {
		this.error_message = error_message;
		this.ar_ex = ar_ex;
		this.set_field_name = set_field_name;
	}
}
