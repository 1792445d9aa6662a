/*
 * Describes an input component's design and fills it from JSON keys that start with "@", passing
 * any key it does not handle up to the component base class so shared settings still parse.
 */
package com.tz.model;

import android.graphics.Color;

import com.google.gson.JsonElement;
import com.tz.util.EnumTZVariableInputType;

public class TZInputDesign extends TZComponentDesign {
    public EnumTZVariableInputType InputType = EnumTZVariableInputType.AutoComplete;
    public int TableID = 0;
    public String VariableName = "";
    public String DateTimeFormat = "";
    public Boolean InputScan = false;
    public int ScanSequenceID = 0;

    public TZInputDesign() {
        super(EnumComponentType.TZInput);
        // Opaque RGB 0x333333, a dark gray; the super call runs first, so this value replaces
        // whatever foreground the base constructor set.
        this.Foreground = Color.argb(255, 0x33, 0x33, 0x33);//默认深灰色字体
    }

    @Override
    protected void _parse_key_value(String key, JsonElement value) {
        // Names compare case-sensitively, and only the six listed names change InputType;
        // "AutoComplete" or any other text leaves the current value.
        if (key.equals("@InputType")) {
            String type_name = value.getAsString();
            if (type_name.equals("Select")) {
                this.InputType = EnumTZVariableInputType.Select;
            } else if (type_name.equals("MultiSelect")) {
                this.InputType = EnumTZVariableInputType.MultiSelect;
            } else if (type_name.equals("Checkbox")) {
                this.InputType = EnumTZVariableInputType.Checkbox;
            } else if (type_name.equals("Radio")) {
                this.InputType = EnumTZVariableInputType.Radio;
            } else if (type_name.equals("DateTime")) {
                this.InputType = EnumTZVariableInputType.DateTime;
            } else if (type_name.equals("ShowValue")) {
                this.InputType = EnumTZVariableInputType.ShowValue;
            }
        } else if (key.equals("@TableID")) {
            this.TableID = value.getAsInt();
        } else if (key.equals("@VariableName")) {
            this.VariableName = value.getAsString();
        } else if (key.equals("@DateTimeFormat")) {
            this.DateTimeFormat = value.getAsString();
        }  else if (key.equals("@InputScan")) {
            this.InputScan = value.getAsBoolean();
        }  else if (key.equals("@ScanSequenceID")) {
            this.ScanSequenceID = value.getAsInt();
        } else {
            // Keys not matched above, including unknown ones, are left to the parent parser.
            super._parse_key_value(key, value);
        }
    }
}
