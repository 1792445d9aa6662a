package com.tz.util;

/**
 * SQLite column types, each paired with a fixed int code from 1 to 5.
 */
public  enum EnumSqliteFieldType
{
  TEXT(1),INTEGER(2),REAL(3),DATETIME(4),BYTEARRAY(5);
  
  private int tzDBRowType;
  
  private EnumSqliteFieldType(int t)
  {
    tzDBRowType = t;
  }
  
  public int getTzDBRowType()
  {
    return tzDBRowType;
  }

}
