/*
 * Describes one X-axis column for a block: its field name, display name, visibility and database
 * field type, plus two sort states.
 */
package com.tz.blockviewcontroller;

import com.tz.util.EnumFieldOrder;
import com.tz.util.EnumSqliteFieldType;

public class TZXItem
{
    public String name = "";
    public String show_name = "";
    public EnumFieldOrder order=EnumFieldOrder.NONE;
    /**
     * new_order is the user's pending choice; OnColumnOrder resets order to NONE whenever it
     * changes new_order.
     */
    public EnumFieldOrder new_order = EnumFieldOrder.NONE;
    public boolean visible = true;
    public EnumSqliteFieldType db_field_type;
    
    public TZXItem(String name, String show_name, EnumFieldOrder order, 
    		EnumFieldOrder new_order,boolean visible,
    		EnumSqliteFieldType db_field_type) 
    {
		super();
		this.name = name;
		this.show_name = show_name;
		this.order = order;
		this.new_order = new_order;
		this.visible = visible;
		this.db_field_type = db_field_type;
	}
    
}
