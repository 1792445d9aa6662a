/*
 * Describes one Y-axis column the way TZXItem does for X, adding the aggregate calculation applied
 * to it.
 */
package com.tz.blockviewcontroller;

import com.tz.util.EnumCalculation;
import com.tz.util.EnumFieldOrder;
import com.tz.util.EnumSqliteFieldType;

public class TZYItem
{
    public String name = "";
    public String show_name = "";
    /**
     * Defaults to SUM; the constructor overwrites it along with every other field.
     */
    public EnumCalculation calculation = EnumCalculation.SUM;
    public EnumFieldOrder order=EnumFieldOrder.NONE;
    /**
     * Same pair of sort states as TZXItem: a pending new_order takes precedence over the
     * configured order.
     */
    public EnumFieldOrder new_order = EnumFieldOrder.NONE;
    public boolean visible = true;    
    public EnumSqliteFieldType db_field_type;
    
	public TZYItem(String name, String show_name,
			EnumCalculation calculation,
			EnumFieldOrder order,
			EnumFieldOrder new_order,
			boolean visible,
			EnumSqliteFieldType db_field_type) 
	{
		super();
		this.name = name;
		this.show_name = show_name;
		this.new_order = new_order;
		this.visible = visible;
		this.calculation = calculation;
		this.order=order;
		this.db_field_type = db_field_type;
	}

}
