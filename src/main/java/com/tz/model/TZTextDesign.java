/*
 * Design model for a text component. It adds a Link string, read from the @Link key, to the
 * SQL-text component it extends, and passes every other key to the base parser.
 */
package com.tz.model;

import com.google.gson.JsonElement;

public class TZTextDesign extends TZComponentWithSqlTextDesign {
    public TZTextDesign(){
        super(EnumComponentType.TZText);

        this.Link = "";
    }

    public String Link;

    @Override
    protected void _parse_key_value(String key, JsonElement je_value) {
        if(key.equals("@Link")) {
            this.Link = je_value.getAsString();
        }else {
            super._parse_key_value(key, je_value);
        }
    }
}
