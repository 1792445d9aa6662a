/*
 * Turns chart values into display text using settings read from JSON. ParseString hands Gson's
 * parse result to ParseJson, which passes each non-null entry to ParseKeyValue. Settings persist
 * on the instance, and the wipe lists grow with every parse. format routes a value by its runtime
 * type: numbers are scaled by unit, rounded, grouped and given the unit text. Then numbers,
 * strings and dates all pass through format_text.
 */
package echart;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import echart.util.ZNumber;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class TZTextFormatter 
{
	public Boolean thousands = true;//是否添加千位分隔符
	/**
	 * When true, it overrides thousands and groups digits in fours.
	 */
	public Boolean ten_thousands = false;
	/**
	 * Empty means no scaling; %, K, 万, M, 亿, G and T scale the number, and any other value leaves
	 * it unscaled.
	 */
	public String unit = "";//单位
	/**
	 * A negative value means no fixed decimal count; zero or more rounds to that many digits.
	 */
	public int float_point = -1;
	public String prefix = "";//添加前缀
	public String suffix = "";//添加后缀
	public ArrayList<String> ar_wipe_prefix = new ArrayList<String>();//消除前缀
	public ArrayList<String> ar_wipe_suffix = new ArrayList<String>();//消除后缀
	
	public void ParseString(String json_string)
	{
		JsonParser jsonParser = new JsonParser();
		JsonElement json = jsonParser.parse(json_string);
		
		this.ParseJson(json);
	}
	
	public void ParseJson(JsonElement json)
	{
		// Anything other than a JSON object, including null, is ignored and leaves the settings
		// unchanged.
		if(json != null && json.isJsonObject())
		{
			JsonObject jeDimension = json.getAsJsonObject();
			Set<Map.Entry<String,JsonElement>> set = jeDimension.entrySet();
			Iterator<Map.Entry<String,JsonElement>> it = set.iterator();
			
			while(it.hasNext())
			{
				Map.Entry<String,JsonElement> entry = it.next();
				JsonElement je = entry.getValue();
				String key = entry.getKey();

				if(je.isJsonNull() == false)
					this.ParseKeyValue(key,je);
			}
		}
	}
	
	/**
	 * Unknown keys are ignored; if a known key holds the wrong JSON kind, Gson throws.
	 */
	public void ParseKeyValue(String key,JsonElement je)
	{
		if( key.equals("prefix") ){
			this.prefix = je.getAsString();
		}
		else if( key.equals("suffix") ){
			this.suffix = je.getAsString();
		}
		else if( key.equals("wipe_prefix") ){
			String wipe_prefix = je.getAsString();
			if( wipe_prefix != null && wipe_prefix.length() > 0 )
			{
				// Each line becomes a separate entry once CRLF is reduced to LF, so "px\r\nUSD"
				// adds "px" and "USD". Entries are never cleared.
				String[] ar = wipe_prefix.replace("\r\n", "\n").split("\n");
				for( String s : ar )
				{
					ar_wipe_prefix.add(s);
				}
			}
		}
		else if( key.equals("wipe_suffix") ){
			String wipe_suffix = je.getAsString();
			if( wipe_suffix != null && wipe_suffix.length() > 0 )
			{
				String[] ar = wipe_suffix.replace("\r\n", "\n").split("\n");
				for( String s : ar )
				{
					ar_wipe_suffix.add(s);
				}
			}
		}
		else if( key.equals("thousands") ){
			thousands = je.getAsBoolean();
		}
		else if( key.equals("ten_thousands") ) {
			this.ten_thousands = je.getAsBoolean();
		}
		else if( key.equals("times") || key.equals("unit") || key.equals("ratio"))
		{
			this.unit = je.getAsString();
		}
		else if( key.equals("float_point") )
		{
			// An empty string leaves the value at -1; otherwise Gson reads an int, so both "2" and
			// 2 give 2.
			String st = je.getAsString();
			if(st != null && st.length() > 0)
			{
				this.float_point = je.getAsInt();
			}
		}
	}
	
	/**
	 * Returns empty text for null. Strings are never parsed as numbers and only pass through
	 * format_text.
	 */
	public String format(Object number)
	{
		String s = "";
		if( number == null )
		{
			s = "";
		}
		else if( number instanceof String )
		{
			s = this.format_text( number.toString() );
		}
		else if( number instanceof Date )
		{
			DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			s = this.format_text( sdf.format( (Date)number ) );
		}
		else if( number instanceof Integer )
		{
			// Integer and Long keep their exact digits as a Long, passed alongside the widened
			// double.
			Long integer = Long.parseLong( number.toString());
			s = this._format_number(integer,integer);
			s = this.format_text( s );
		}
		else if( number instanceof Long )
		{
			Long integer = Long.parseLong( number.toString());
			s = this._format_number(integer,integer);
			s = this.format_text( s );
		}
		else
		{
			// Any other type, such as Double, is tried as a double from toString; if that fails,
			// the object's text is used as it is.
			Double d = null;
			try
			{
				d = Double.parseDouble( number.toString() );
			}
			catch(Exception ex) //若转换失败，则进行其他的判断...
			{
			}
			if(d != null)
			{
				s = this._format_number(d,null);
				s = this.format_text(s);
			}
			else
			{
				s = this.format_text( number.toString() );
			}
		}
		
		return s;
	}
	
	/**
	 * Mirrors format branch for branch, but the numeric paths append no unit text.
	 */
	public String format_number_no_unit(Object number)
	{
		String s = "";
		if( number == null )
		{
			s = "";
		}
		else if( number instanceof String )
		{
			s = this.format_text( number.toString() );
		}
		else if( number instanceof Date )
		{
			DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			s = this.format_text( sdf.format( (Date)number ) );
		}
		else if( number instanceof Integer )
		{
			Long integer = Long.parseLong( number.toString());
			s = this._format_number_no_unit(integer,integer);
			s = this.format_text( s );
		}
		else if( number instanceof Long )
		{
			Long integer = Long.parseLong( number.toString());
			s = this._format_number_no_unit(integer,integer);
			s = this.format_text( s );
		}
		else
		{
			Double d = null;
			try
			{
				d = Double.parseDouble( number.toString() );
			}
			catch(Exception ex) //若转换失败，则进行其他的判断...
			{
			}
			if(d != null)
			{
				s = this._format_number_no_unit(d,null);
				s = this.format_text(s);
			}
			else
			{
				s = this.format_text( number.toString() );
			}
		}
		
		return s;
	}
	
	/**
	 * Each wipe prefix is tested in list order against the already shortened text, so ["$", "$"]
	 * turns "$$5" into "5". Suffixes work the same way from the end.
	 */
	public String format_text(String text)
	{
		//进行前缀消除
		if( ar_wipe_prefix != null )
		{
			for( String wipe_prefix : ar_wipe_prefix )
			{
				if( text.startsWith(wipe_prefix))
				{
					text = text.substring(wipe_prefix.length());
				}
			}
		}
		//进行后缀消除
		if( ar_wipe_suffix != null )
		{
			for( String wipe_suffix : ar_wipe_suffix )
			{
				if( text.endsWith(wipe_suffix))
				{
					text = text.substring(0, text.length() - wipe_suffix.length());
				}
			}
		}
		
	    String sss = text;
	    // Copies of the suffix inside the text are removed before it is appended once, so with
	    // suffix "元", "12元" stays "12元" rather than becoming "12元元". An empty or single-space
	    // suffix skips this step.
	    if( !"".equals(this.suffix) && !" ".equals(this.suffix) )
	    {
	    	sss = text.replace(this.suffix, "");
	    }
	   
	    return this.prefix + sss + this.suffix;
	}
	
	/**
	 * Percent multiplies by 100, and the other known units divide by their power of ten; 1234567
	 * with K and float_point 1 becomes "1234.6", then "1,234.6".
	 */
	private String _format_number_no_unit(double number_double,Long number_integer)
	{
		String number_string = null;
		Double number_double_with_unit = null;
					
		if(this.unit.equals("%"))
		{
			number_double_with_unit = number_double * 100;
		}
		else if(this.unit.equals("K"))
		{
			number_double_with_unit = (number_double / 1000.0);
		}					
		else if(this.unit.equals("万"))
		{
			number_double_with_unit = (number_double / 10000.0);
		}
		else if(this.unit.equals("M"))
		{
			number_double_with_unit = (number_double / 1000000.0);
		}
		else if(this.unit.equals("亿"))
		{
			number_double_with_unit = (number_double / 100000000.0);
		}
		else if(this.unit.equals("G"))
		{
			number_double_with_unit = (number_double / 1000000000.0);
		}
		else if(this.unit.equals("T"))
		{
			number_double_with_unit = (number_double / 1000000000000.0);
		}
		
		// Integer text is kept only when there is no unit scaling and no fixed decimals; for
		// example, 1234567 gives "1234567".
		if( (number_integer != null) && ((number_double_with_unit == null) && (this.float_point < 0)) )
		{
			//整数
			number_string = number_integer.toString();
		}
		else
		{
			//浮点数
			if( number_double_with_unit == null ) //若没有转换单位，则采用原值
			{
				number_double_with_unit = number_double;
			}
			
			if( this.float_point >= 0 )
			{
				number_string = String.format("%." + this.float_point + "f", number_double_with_unit);
			}
			else
			{
				number_string = ZNumber.s_DoubleToStringNoE(number_double_with_unit);
			}
		}
		
		
		// Grouping applies to all numeric output, and ten_thousands takes precedence.
		if( this.ten_thousands )
		{
			number_string = this._add_thousands(true, number_string);
		}
		else if( this.thousands )
		{
			number_string = this._add_thousands(false, number_string);
		}
		
		return number_string;
	}
	
	private String _format_number(double number_double,Long number_integer)
	{
		String text =  this._format_number_no_unit(number_double, number_integer);
		
		return text  + this.unit;
	}
	
	/**
	 * Inserts a comma every span_len digits of the integer part and copies the fraction unchanged.
	 * The first group is dot_pos modulo span_len long, or a full span when that is zero. A lone
	 * leading minus joins the next digits, so "-123456" gives "-123,456" and "1234567.89" gives
	 * "1,234,567.89".
	 */
	String _add_thousands(Boolean in_ten_thousands,String number_string)
	{
		int span_len = 0;
		if( in_ten_thousands )
			span_len = 4;
		else
			span_len = 3;
		
		int dot_pos = number_string.lastIndexOf('.');
		if( dot_pos < 0 )
		{
			dot_pos = number_string.length();
		}
		
		StringBuilder s = new StringBuilder();
		int next_len = dot_pos % span_len;
		if( next_len == 0 )
			next_len = span_len;
		else if( next_len == 1 && number_string.charAt(0) == '-' )
			next_len = span_len + 1;
		for(int i=0 ; i < dot_pos ; i ++ )
		{
			s.append( number_string.charAt(i));
			if( ( i + 1 ) == next_len )
			{	
				if( (i + 1 ) >= dot_pos )
					break;
				s.append(",");
				next_len += span_len;
			}
		}
		
		return s + number_string.substring(dot_pos);
	}
	
	/**
	 * 获取千分位格式的字符串
	 */
	String _get_thousands_string(String number_string)
	{		
		// Always groups in threes, and a leading minus counts as an extra first-group character,
		// so "-1234567" gives "-1,234,567" and "1234.5" gives "1,234.5".
		int int_pos = number_string.indexOf('.');
		if( int_pos < 0 )		
			int_pos = number_string.length();
		
		int start_pos = 0;
		if( number_string.startsWith("-"))
		{
			start_pos = (int_pos - 1) % 3;
			if( start_pos == 0 )
			{
				start_pos = 3;
			}
			start_pos ++;
		}
		else 
		{
			start_pos = int_pos % 3;
			if( start_pos == 0)
			{
				start_pos = 3;
			}
		}
		
		String last_string = number_string.substring(0,start_pos);
		
		for(int i = start_pos ; i < int_pos ; i+=3)
		{
			last_string += "," + number_string.substring(i,i+3);
		}
				
		return last_string + number_string.substring(int_pos);
	}
}
