package com.tz.util;

/**
 * Three button kinds; declaration order fixes their ordinal values.
 */
public enum EnumButtonType {
  SearchTable,SideSearch,ExecuteSql
}
