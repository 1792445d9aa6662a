/*
 * Builds DecimalFormat patterns for displaying numbers: comma-grouped, scaled to K, M, G or T,
 * percent, or plain decimals. Each format method builds a pattern, applies it to the shared df and
 * formats the number, first dividing by the scale where there is one. Each 2Decimal twin returns
 * only the pattern for a number given as text. formateDecimals sets the fraction part: -1 adds up
 * to five optional digits when the text has a ".", 0 adds none, and n adds exactly n digits.
 */
package com.tz.util;

import android.text.TextUtils;

import java.text.DecimalFormat;

public class FormatNumber
{
  public final static int K = 1000;
  public final static int M = 1000 * 1000;
  public final static int G = 1000 * 1000 * 1000;
  /**
   * T is a double because 10^12 exceeds the int range.
   */
  public final static double T = 1000.0 * 1000.0 * 1000.0 * 1000.0;
   
  
  /**
   * One DecimalFormat whose pattern is replaced on every call, so calls on the same instance must
   * not overlap across threads.
   */
  private DecimalFormat df = new DecimalFormat();
   
  public String kCommaformat(Double number, String suffix,
	Integer decimal_places)
  {
    StringBuilder form = new StringBuilder();
    // Example: 1234.5 with 2 places builds "#,##0.00" and prints 1,234.50 in a locale that uses
    // "," and ".".
    form.append("#,##0");
    
    // Double.toString contains a "." for every finite value (for example "3.0"), so -1 always adds
    // optional digits here.
    formateDecimals(number.toString(), form,decimal_places);
    
    if (!TextUtils.isEmpty(suffix))
    {
      // The suffix goes straight into the pattern, so characters DecimalFormat treats specially,
      // such as % or a quote, change the output.
      form.append(suffix);
    }
    
    df.applyPattern(form.toString());
    
    return df.format(number);
   
  }

  private void formateDecimals(String number, StringBuilder form,Integer decimal_places)
  {
    // decimal_places is unboxed here, so null throws NullPointerException.
    if(decimal_places==-1&&number.contains("."))
    {
      //不固定小数位数时，有小数则最多保留五位
      form.append(".#####");
      
    }
    else if (decimal_places != 0&&decimal_places!=-1)
    {
      //如果小数点是0，不加小数点，如果是固定两位小数加两个0，不足两位补0
      form.append(".");
      // Example: 3 appends ".000", so 1.5 prints as 1.500.
      for (int i = 0; i < decimal_places; i++)
      {
        form.append("0");
      }
    }
  }
  
  /**
   * Returns only the pattern and leaves df untouched; here -1 adds digits only if the caller's
   * text contains a ".".
   */
  public String kCommaformat2Decimal(String number, String suffix,
	Integer decimal_places)
  {
    StringBuilder form = new StringBuilder();
    form.append("#,##0");
    
    formateDecimals(number, form,decimal_places);
    
    if (!TextUtils.isEmpty(suffix))
    {
      form.append(suffix);
    }
    return form.toString();
   
  }

  public String Kformat(Double number, Integer decimal_places)
  {
   
    StringBuilder form = new StringBuilder();
    form.append("##0");
    formateDecimals(number.toString(), form,decimal_places);
    form.append("K");
    df.applyPattern(form.toString());
    // Divides before formatting: 12345 with 1 place and the pattern "##0.0K" gives 12.3K.
    return df.format(number / (double)K);
   
  }

  public String Kformat2Decimal(String number, Integer decimal_places)
  {
   
    StringBuilder form = new StringBuilder();
    form.append("##0");
    formateDecimals(number, form,decimal_places);
    form.append("K");
    return form.toString();
   
  }

  public String Mformat2Decimal(String number, Integer decimal_places)
  {
   
    StringBuilder form = new StringBuilder();
    form.append("##0");
    formateDecimals(number, form,decimal_places);
    form.append("M");
    return form.toString();
  }

  public String Mformat(Double number, Integer decimal_places)
  {
    StringBuilder form = new StringBuilder();
    form.append("##0");
    formateDecimals(number.toString(), form,decimal_places);
    form.append("M");
    df.applyPattern(form.toString());
    return df.format(number / (double)M);
  }

  public String Gformat(Double number, Integer decimal_places)
  {
    StringBuilder form = new StringBuilder();
    form.append("##0");
    formateDecimals(number.toString(), form,decimal_places);
    form.append("G");
    df.applyPattern(form.toString());
    return df.format(number / (double)G);
  }

  public String Gformat2Decimal(String number, Integer decimal_places)
  {
    StringBuilder form = new StringBuilder();
    form.append("##0");
    formateDecimals(number, form,decimal_places);
    form.append("G");
    return form.toString();
  }

  public String Tformat(Double number, Integer decimal_places)
  {
    StringBuilder form = new StringBuilder();
    form.append("##0");

    formateDecimals(number.toString(), form,decimal_places);
    form.append("T");
    df.applyPattern(form.toString());
    // Divides by the double T; 2.5e12 with 0 places prints 2T under DecimalFormat's default
    // half-even rounding.
    return df.format(number / T);
   
  }

  public String Tformat2Decimal(String number, Integer decimal_places)
  {
   
    StringBuilder form = new StringBuilder();
    form.append("##0");

    formateDecimals(number, form,decimal_places);
    form.append("T");
    return form.toString();
  }

  public String percentformat(Double number, Integer decimal_places)
  {

    StringBuilder form = new StringBuilder();
    form.append("##0");
    formateDecimals(number.toString(), form,decimal_places);
    form.append("%");
    df.applyPattern(form.toString());
    // A "%" in the pattern makes DecimalFormat multiply by 100, so 0.125 with 1 place prints
    // 12.5%.
    return df.format(number);

  }

  public String percentformat2Decimal(String number, Integer decimal_places)
  {

    StringBuilder form = new StringBuilder();
    form.append("##0");
    formateDecimals(number, form,decimal_places);
    form.append("%");
    return form.toString();

  }

  public String decimalsformat(Double number, Integer decimal_places)
  {
    String r=null;
    // A null decimal_places makes the method return null without formatting; unlike kCommaformat,
    // no grouping is used.
    if (decimal_places != null)
    {
	StringBuilder form = new StringBuilder();
	form.append("##0");
	formateDecimals(number.toString(), form,decimal_places);
	df.applyPattern(form.toString());
	r= df.format(number);
    }
    return r;
  }
  
  public String decimalsformat2Decimal(String number, Integer decimal_places)
  {
    String r=null;
    // Same null rule as decimalsformat, but only the pattern is returned.
    if (decimal_places != null)
    {
      StringBuilder form = new StringBuilder();
      form.append("##0");
      formateDecimals(number, form,decimal_places);
      r=form.toString();
    }
    return r;
  }
}
