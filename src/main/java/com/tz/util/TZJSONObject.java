/*
 * Wraps an org.json JSONObject so that lookups never throw. A missing or wrongly typed field
 * yields an empty array, a null Boolean, 0 or an empty string, and unparsable input or a failed
 * array lookup produces an empty object.
 */
package com.tz.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TZJSONObject
{
	protected JSONObject _obj;
	
	public TZJSONObject(JSONObject obj){
		_obj = obj;
	}

	public TZJSONObject(JSONArray ar, int index){
		try {
			// If the lookup fails, _obj is an empty object and every getter then returns its
			// default.
			_obj = ar.getJSONObject(index);
		} catch (JSONException e) {
			_obj = new JSONObject();
		}
	}
	
	public TZJSONObject(String str){
		try {
			_obj = new JSONObject(str);
		} catch (JSONException e) {
			_obj = new JSONObject();
		}
	}

	public JSONArray getJSONArray(String name)
	{
		JSONArray jsonArray;
		try {
			jsonArray = _obj.getJSONArray(name);
		} catch (JSONException e) {
			jsonArray = new JSONArray();
		}
		return jsonArray;
	}
	
	/**
	 * Returns null rather than false when the field is missing or not a boolean, so callers can
	 * tell an absent field from a false one.
	 */
	public Boolean getBoolean(String name)
	{
		Boolean b = null;
		try {
			b = _obj.getBoolean(name);
		} catch (JSONException e) {
		}
		return b;
	}
	
	public int getIntOrZero(String name)
	{
		int i = 0;
		try {
			i = _obj.getInt(name);
		} catch (JSONException e) {
		}
		return i;
	}
	
   
	public String getString(String name)
	{
		String string;
		try {
			string = _obj.getString(name);
			// A JSON null read as a string comes back as the text "null", which is turned into an
			// empty string; e.g. {"a":null} gives "".
			if (string.equals("null"))
			{
				string = "";
			}
		} catch (JSONException e) {
			string = "";
		}
		return string;
	}
}
