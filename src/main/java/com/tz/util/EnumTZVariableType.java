package com.tz.util;

/**
 * Value types, with NoExist as a separate first constant.
 */
public enum EnumTZVariableType
{
  NoExist,Text, Integer, Real, DateTime
}
