package com.tz.util;

/**
 * Sort orders paired with "asc", "desc", or an empty string for NONE.
 */
public  enum EnumFieldOrder
{
  ASC("asc"),DESC("desc"),NONE("");
  
  private String _orientation;
  
  private EnumFieldOrder(String order)
  {
    _orientation = order;
  }
  
  public String getOrder()
  {
    return _orientation;
  }

}
