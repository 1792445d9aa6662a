package com.tz.util;

/**
 * Seven input kinds for a variable, as plain constants.
 */
public enum EnumTZVariableInputType {
  AutoComplete,Select,MultiSelect,Checkbox,Radio,DateTime,ShowValue
}
