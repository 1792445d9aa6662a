/*
 * Result of an x-axis lookup: success flag, field name, shown name, value.
 */
package com.tz.zchart;

public class TZXNameAndValue {
public boolean success;
public String chart_x_name;
public String chart_x_show_name;
public Object value;
}
