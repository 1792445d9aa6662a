/*
 * Holds a date and time as six int fields and parses them from text. The parser accepts "y-M-d
 * H:m:s", a date alone or a time alone. Fields the text does not supply keep the constructor
 * defaults. Text matching none of these shapes falls back to the current local date and time.
 */
package com.tz.util;

import java.util.Calendar;

public class DateTimeNumber
{
  public int year;
  public int month;
  public int day;
  public int hour;
  public int min;
  public int sec;
  
  /**
   * Fixed defaults at midnight, used for any part the parser does not fill.
   */
  public DateTimeNumber()
  {
    year=2017;
    month=10;
    day=25;
    hour=0;
    min=0;
    sec=0;
  }
  /**
   * d must be non-null, and non-numeric parts throw NumberFormatException. For example, "12:30:05"
   * sets hour 12, min 30 and sec 5 and keeps the default date.
   */
  public static DateTimeNumber _s_get_date_time_number(String d)
  {
      DateTimeNumber dtn=new DateTimeNumber();
      if(d.contains(" "))
      {
         // Splits on single spaces. With a double space arr[1] is empty, so the time check fails
         // and the date is returned with the default time.
         String[] arr=d.split(" ");
          if(arr.length>0)
          {
              String[] arr2=arr[0].split("-");
              if(arr2.length==3)
              {
                  dtn.year=Integer.parseInt(arr2[0]);
                  dtn.month=Integer.parseInt(arr2[1]);
                  dtn.day=Integer.parseInt(arr2[2]);

                  if(arr.length>1)
                  {
                      String[] arr3=arr[1].split(":");
                      if(arr3.length==3)
                      {
                         dtn.hour=Integer.parseInt(arr3[0]);
                         dtn.min=Integer.parseInt(arr3[1]);
                         dtn.sec=Integer.parseInt(arr3[2]);
                         return dtn;
                      }
                  }
                  // Valid date but the time is missing or malformed: the time stays 0:0:0.
                  return dtn;
              }
          }
      }
      else if(d.contains("-"))
      {
          String[] arr2=d.split("-");
          if(arr2.length==3)
          {
               dtn.year=Integer.parseInt(arr2[0]);
               dtn.month=Integer.parseInt(arr2[1]);
               dtn.day=Integer.parseInt(arr2[2]);
               return dtn;
          }
      }
      else if(d.contains(":"))
      {
          String[] arr3=d.split(":");
          if(arr3.length==3)
          {
             dtn.hour=Integer.parseInt(arr3[0]);
             dtn.min=Integer.parseInt(arr3[1]);
             dtn.sec=Integer.parseInt(arr3[2]);
             return dtn;
          }
      }
      // Fallback for unrecognised text, including text with a space whose first part is not a
      // three-part date.
      Calendar c=Calendar.getInstance();
      dtn.year=c.get(Calendar.YEAR);
      // Calendar months are 0-based; adding 1 matches the 1-based parsed form.
      dtn.month=c.get(Calendar.MONTH)+1;
      dtn.day=c.get(Calendar.DAY_OF_MONTH);
      
      dtn.hour=c.get(Calendar.HOUR_OF_DAY);
      dtn.min=c.get(Calendar.MINUTE);

      dtn.sec=c.get(Calendar.SECOND);
      return dtn;
  }
}
