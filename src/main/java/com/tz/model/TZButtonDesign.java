/*
 * Describes a button component on top of the SQL-text component design. The constructor sets a
 * blue background, white text, zero borders and a SearchTable type. After base parsing succeeds,
 * ParseJson builds ListSearchTableID from the comma-separated table-ID text and the button's own
 * TableID.
 */
package com.tz.model;

import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.tz.util.EnumButtonType;

import java.util.ArrayList;

public class TZButtonDesign extends TZComponentWithSqlTextDesign{
    public int TableID;
    public EnumButtonType ButtonType;
    public Boolean ContainOtherInput;

    Boolean SearchOtherTable;
    String SearchOtherTableID;
    public ArrayList<Integer> ListSearchTableID;


    public TZButtonDesign(){
        super(TZComponentDesign.EnumComponentType.TZButton);

        ButtonType = EnumButtonType.SearchTable;
        TableID = 0;
        ContainOtherInput = true;
        SearchOtherTable = true;
        ListSearchTableID = new ArrayList<>();

        Background = Color.argb(255,79,151,231);
        Foreground = Color.WHITE;

        BorderThicknessLeft = 0;
        BorderThicknessTop = 0;
        BorderThicknessRight = 0;
        BorderThicknessBottom = 0;
    }

    @Override
    public boolean ParseJson(JsonElement json_control) {
        // The list is built only after the base parse reports success.
        boolean result = super.ParseJson(json_control);
        if(result){
            // Example: "3,5" with TableID 7 gives [3,5,7], and with TableID 5 gives [3,5]. If
            // SearchOtherTable is true and the ID text is empty or missing, the list stays empty
            // and TableID is not added. Integer.parseInt throws on pieces such as " 5" or "".
            if(SearchOtherTable){
                if(!TextUtils.isEmpty(SearchOtherTableID)){
                    String[] ar = SearchOtherTableID.split(",");

                    for (String s : ar)
                        ListSearchTableID.add(Integer.parseInt(s));

                    // TableID is autoboxed to Integer, so contains compares by value.
                    if(!ListSearchTableID.contains(TableID))
                        ListSearchTableID.add(TableID);
                }
            }
            else
                ListSearchTableID.add(TableID);
        }
        return result;
    }

    @Override
    protected void _parse_key_value(String key, JsonElement value){
        if (key.equals("@ButtonType")) {
            String temp = value.getAsString();
            // "ExecuteSqlEx" also maps to ExecuteSql. Unrecognised text keeps the current type,
            // which is SearchTable by default.
            if (temp.equals("SideSearch")) ButtonType = EnumButtonType.SideSearch;
            else if (temp.equals("ExecuteSql")) ButtonType = EnumButtonType.ExecuteSql;
            else if (temp.equals("ExecuteSqlEx")) ButtonType = EnumButtonType.ExecuteSql;
        }
        else if (key.equals("@TableID"))
            TableID = value.getAsInt();
        else if(key.equals("@ContainOtherInput"))
            ContainOtherInput = value.getAsBoolean();
        else if(key.equals("@SearchOtherTable"))
            SearchOtherTable = value.getAsBoolean();
        else if(key.equals("@SearchOtherTableID"))
            SearchOtherTableID = value.getAsString();
        else
            super._parse_key_value(key, value);
    }
}
