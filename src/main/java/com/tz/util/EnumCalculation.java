package com.tz.util;

/**
 * Calculation kinds, each paired with the lowercase key that getCalculation returns.
 */
public  enum EnumCalculation
{
  NONE("none"),SUM("sum"),AVG("avg"),WAVG("wavg");
  
  private String _calculation;
  
  private EnumCalculation(String order)
  {
    _calculation = order;
  }
  
  public String getCalculation()
  {
    return _calculation;
  }

}
