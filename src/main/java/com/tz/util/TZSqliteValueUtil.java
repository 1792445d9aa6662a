/*
 * Static helpers for comparing, converting and sorting cell values taken from SQLite rows. Values
 * arrive as plain Objects: Strings and Dates count as text, and anything else is treated as a
 * number by parsing its toString with Double.parseDouble. Parsed numbers are compared through the
 * string form of the Double. Ordering goes through three-valued comparators that return null for
 * equal, and these drive two in-place cocktail sorts over a row matrix keyed by one column, either
 * numerically or as strings.
 */
package com.tz.util;

import java.util.ArrayList;
import java.util.Date;

public class TZSqliteValueUtil {

	/**
	 * True only for INTEGER and REAL; any other value, including null, gives false.
	 */
	public static boolean s_IsSqliteFieldTypeNumber(EnumSqliteFieldType sqlite_field_type) {
		boolean result = false;
		if ((sqlite_field_type == EnumSqliteFieldType.INTEGER) || (sqlite_field_type == EnumSqliteFieldType.REAL)) {
			result = true;
		}
		
		return result;
	}
	
	public static boolean s_IsValueText(Object value) {
		boolean result = false;
		// Date counts as text alongside String; null matches neither and yields false.
		if ((value instanceof String) || (value instanceof Date)) {
			result = true;
		}
		
		return result;
	}
	
	public static boolean s_IsValueEqual(Object value1, Object value2) {
		boolean result = false;
		// If either side is null the result is false, so two nulls are not equal.
		if ((value1 != null) && (value2 != null)) {
			if ( (!s_IsValueText(value1)) && (!s_IsValueText(value2)) ) {
				// Non-text values are compared by parsed value, so Integer 5 and Double 5.0 both
				// become "5.0" and match. Once either side is text the raw strings are compared,
				// so "5.0" and Integer 5 do not match.
				Double v1 = s_ValueToNullableDouble(value1); 
				Double v2 = s_ValueToNullableDouble(value2); 
				result = v1.toString().equals(v2.toString());
			} else {
				result = value1.toString().equals(value2.toString());
			}
		}

		return result;
	}
    
	
	/**
	 * Unlike s_IsValueEqual, text is also compared by value when TZUtil.isNumeric accepts both
	 * strings, so "5" and "5.0" match there, both parsing to 5.0. If isNumeric passes but parsing
	 * fails, the pair is logged and reported unequal.
	 */
	public static boolean s_IsValueEqual_For_Check_GroupDown(Object value1, Object value2) {
        boolean result = false;
        String v1_str = null ;
        String v2_str = null ;

        if ( (!s_IsValueText(value1)) && (!s_IsValueText(value2)) ) {
            Double v1 = s_ValueToNullableDouble(value1);
            Double v2 = s_ValueToNullableDouble(value2);
            result = v1.toString().equals(v2.toString());
        } else {
            v1_str = value1.toString() ;
            v2_str = value2.toString() ;
            if (TZUtil.isNumeric(v1_str)&&TZUtil.isNumeric(v2_str)) {
                Double v1 = s_ValueToNullableDouble(value1) ;
                Double v2 = s_ValueToNullableDouble(value2) ;
                if(v1==null||v2==null){
                    MyLog.logMsg("str1:"+v1_str+"str2:"+v2_str+"value1:"+v1+"value2:"+v2);
                    result = false ;
                }else{
                        result = v1.toString().equals(v2.toString()) ;
                }
            }else{
                result = value1.toString().equals(value2.toString()) ;
            }


        }

        return result;
    }
	
	/**
	 * Returns null for null input or for any string Double.parseDouble rejects: Integer 3 gives
	 * 3.0, while "abc" gives null.
	 */
	public static Double s_ValueToNullableDouble(Object data_value) {
		Double result = null;
		try {
			if (data_value != null) {
				result = Double.parseDouble(data_value.toString());
			}
		} catch (Exception e) {

		}
		
		return result;
	}
	
	/**
	 * Null and unparseable input both map to 0, so "abc" and "0" give the same result; use
	 * s_ValueToNullableDouble when the difference matters.
	 */
	public static double s_ValueToDouble(Object data_value) {
		double result  = 0f;
		try {
			Double v = s_ValueToNullableDouble(data_value);
			if (v == null) {
				result = 0f;
			} else {
				result = v;
			}
		} catch (Exception e) {
		
		}

		return result;
	}
	
	/**
	 * Parses the toString form as a whole int, so Double 3.0, whose string is "3.0", gives null,
	 * as does any value outside int range.
	 */
	public static Integer s_ValueToNullableInt(Object data_value) {
		Integer result = null;
		try {
			if (data_value != null) {
				result = Integer.parseInt(data_value.toString());
			}
		} catch (Exception e) {

		}
		
		return result;
	}
	

	/**
	 * Case-insensitive mapping of configuration type names. Boolean and byte types fall under
	 * INTEGER, and any unknown name, such as "string", falls back to TEXT.
	 */
	public static EnumSqliteFieldType s_ConfigTypeToSqliteFieldType(String config_type_name){
		EnumSqliteFieldType sqlite_field_type = EnumSqliteFieldType.TEXT;
			String lower_type_name = config_type_name.toLowerCase();
			if (lower_type_name.equals("boolean") || lower_type_name.equals("bool") || 
				lower_type_name.equals("byte") || 
				lower_type_name.equals("int") || lower_type_name.equals("int8") || lower_type_name.equals("int16") || lower_type_name.equals("int32") || lower_type_name.equals("int64") ) {
				sqlite_field_type = EnumSqliteFieldType.INTEGER;
			} else if (lower_type_name.equals("float") || lower_type_name.equals("double") || lower_type_name.equals("decimal")) {
				sqlite_field_type = EnumSqliteFieldType.REAL;
			} else if (lower_type_name.equals("datetime")) {
				sqlite_field_type = EnumSqliteFieldType.DATETIME;
			} else if (lower_type_name.equals("byte[]")) {
				sqlite_field_type = EnumSqliteFieldType.BYTEARRAY;
			}
		
		return sqlite_field_type;
	}
	
	/**
	 * Three-valued comparison: true when valueX is larger, false when it is smaller, and null when
	 * equal or both null. A null counts below every number, so (2.0, null) gives true and (null,
	 * 2.0) gives false.
	 */
	public static Boolean s_compare_number(Double valueX,Double valueY) {
        
        Boolean larger = null;
        
        if ((valueX == null)&&(valueY == null)) {
            larger = null;
        } else if ((valueX != null)&&(valueY == null)) {
        	larger = true;
        } else if ((valueX == null)&&(valueY != null)) {
            larger = false;
        } else if (valueX > valueY) {
            larger = true;
        } else if (valueX < valueY) {
            larger = false;
        }
        
        return larger;
    }
    
    /**
     * Same three-valued rule for strings, ordered by String.compareTo, which compares character
     * codes, so "10" ranks below "9" and uppercase below lowercase.
     */
    public static Boolean s_compare_string(String value1,String value2) {
    	
        Boolean larger = null;
        
        if ((value1 == null)&&(value2 == null)) {
            larger = null;
        } else if ((value1 != null)&&(value2 == null)) {
        	larger = true;
        } else if ((value1 == null)&&(value2 != null)) {
            larger = false;
       } else if (value1.compareTo(value2) > 0) {
    	   larger = true;
       } else if (value1.compareTo(value2) < 0) {
    	   larger = false;
       } else if (value1.compareTo(value2) == 0) {
           larger = null;
       }
        
        return larger;
    }
	
	/*
     * 按数值列进行双向冒泡排序，出错时返回空列表
     */

    public static ArrayList<ArrayList<Object>> s_OrderValueMatrixByColumnNumber(
            ArrayList<ArrayList<Object>> ar_value,
            Boolean asc,
            Integer order_column) {

        // Sorts ar_value itself, and the returned list is that same object, so the caller's list
        // is reordered even if the result is ignored.
        ArrayList<ArrayList<Object>> result = ar_value;

        Integer low = 0;
        // For zero or one row, high is not above low and the loop never runs, so the input comes
        // back untouched.
        Integer high = result.size() - 1;
        int j = 0;
        try {
            // Each round, the forward pass carries the largest remaining row (the smallest when
            // descending) up to high, and the backward pass carries the opposite extreme down to
            // low, shrinking the window from both ends. Ascending on [3,1,2]: forward swaps give
            // [1,3,2] then [1,2,3], high becomes 1, the backward pass compares 1 and 2 without a
            // swap, low becomes 1 and the loop ends.
            while (low < high) {
                for (j = low; j < high; j++) {
                    Double temp_i = s_ValueToNullableDouble(result.get(j).get(order_column));
                    Double temp_j = s_ValueToNullableDouble(result.get(j + 1).get(order_column));

                    // Non-numeric cells become null and so rank below every number; equal or
                    // both-null pairs give null and are never swapped, which keeps their original
                    // order.
                    Boolean temp_bool = s_compare_number(temp_i, temp_j);

                    if (temp_bool != null) {

                        if (asc == false) {
                            // Descending asks the comparison the other way round, so it swaps when
                            // the following row is larger.
                            temp_bool = s_compare_number(temp_j, temp_i);
                        }

                        if (temp_bool) {
                            ArrayList<Object> temp = result.get(j);
                            result.set(j, result.get(j + 1));
                            result.set(j + 1, temp);
                        }
                    }

                }
                high--;

                for (j = high; j > low; j--) {
                    // Here temp_i is the later row and temp_j the earlier one, so the argument
                    // order mirrors the forward pass: ascending swaps when the earlier row is
                    // larger.
                    Double temp_i = s_ValueToNullableDouble(result.get(j).get(order_column));
                    Double temp_j = s_ValueToNullableDouble(result.get(j - 1).get(order_column));

                    Boolean temp_bool = s_compare_number(temp_i, temp_j);

                    if (temp_bool != null) {

                        if (asc) {
                            temp_bool = s_compare_number(temp_j, temp_i);
                        }

                        if (temp_bool) {
                            ArrayList<Object> temp = result.get(j);
                            result.set(j, result.get(j - 1));
                            result.set(j - 1, temp);
                        }
                    }


                }
                low++;
            }
        } catch (Exception err) {
            err.printStackTrace();
            // Any failure, such as a row shorter than order_column or a null row, returns a new
            // empty list; rows already swapped before the failure stay swapped in the caller's
            // list.
            result = new ArrayList<ArrayList<Object>>();

        }

        return result;

    }

	public static ArrayList<ArrayList<Object>> s_OrderValueMatrixByColumnString(ArrayList<ArrayList<Object>> ar_value,
                                                                                Boolean asc,
                                                                                Integer order_column) {



        // The sort works on the caller's list, not on a copy.
        ArrayList<ArrayList<Object>> result= ar_value;

        Integer low = 0;


        Integer high = result.size() - 1;

        String temp_i = "";
        String temp_j = "";
        int j = 0;

        try {
            while (low < high) {
                for (j = low; j < high; j++) {
                    // Cells are compared by toString, so numeric cells order as text; a null cell
                    // throws here and ends in the empty-list result.
                    temp_i = result.get(j).get(order_column).toString();
                    temp_j = result.get(j + 1).get(order_column).toString();
                    int branch1 = temp_i.compareTo(temp_j);
                    int branch2 = temp_i.compareTo(temp_j);
                    Boolean temp_bool;


                    // Ascending swaps when the left cell is greater, and descending swaps when the
                    // right one is.
                    if (asc == true) {
                        temp_bool = s_compare_string(temp_i, temp_j);
                    } else {
                        temp_bool = s_compare_string(temp_j, temp_i);
                    }

                    // 相等时 temp_bool 为 null，不交换
                    if (Boolean.TRUE.equals(temp_bool)) {
                        ArrayList<Object> temp = result.get(j);
                        result.set(j, result.get(j + 1));
                        result.set(j + 1,temp);
                    }

                }
                high--;

                for (j = high; j > low; j--) {
                    temp_i = result.get(j).get(order_column).toString();
                    temp_j = result.get(j - 1).get(order_column).toString();

                    Boolean temp_bool;

                    // Mirror of the forward test, since temp_i is now the later row.
                    if (asc) {
                        temp_bool = s_compare_string(temp_j, temp_i);
                    } else {
                        temp_bool = s_compare_string(temp_i, temp_j);
                    }

                    if (Boolean.TRUE.equals(temp_bool)) {
                        ArrayList<Object> temp = result.get(j);
                        result.set(j, result.get(j - 1));
                        result.set(j - 1,temp);
                    }

                }
                low++;
            }
        } catch (Exception err) {
        	err.printStackTrace();
        	// The empty list replaces the result, but earlier swaps remain in the caller's list.
        	result = new ArrayList<ArrayList<Object>>();
        }
        return result;

    }
}
