/*
 * Attaches chart metadata to shapes and reads it back through a map stored on the shape. Keys are
 * kept with a leading underscore; get and set add that prefix to the name they are given.
 */
package echart.util;

import echart.ecConfigCore;

import java.util.HashMap;

import zrender.shape.ShapeBase;

public class ecData {
	 /**
	  * Replaces any map already on the shape, so earlier keys written by set are lost. "_value"
	  * always holds the same object as "_data".
	  */
	 public static HashMap<String, Object> pack(ShapeBase shape, ecConfigCore.Serie series, int seriesIndex, Object data, int dataIndex, String name, String special, String special2){
		 Object value = data != null ? data : null;
		 shape._echartsData = new HashMap<String, Object>();
		 shape._echartsData.put("_series", series);
	     shape._echartsData.put("_seriesIndex", seriesIndex);
	     shape._echartsData.put("_data", data);
	     shape._echartsData.put("_dataIndex", dataIndex);
	     shape._echartsData.put("_name", name);
	     shape._echartsData.put("_value", value);
	     shape._echartsData.put("_special", special);
	     shape._echartsData.put("_special2", special2);
        
        return shape._echartsData;
	 }
	 

	 /**
	  * Returns null when the shape has no map, when the key is absent, or when the key is stored
	  * with a null value.
	  */
	 public static Object get(ShapeBase shape, String key){
		 HashMap<String, Object> ecdata = shape._echartsData;
		 
	     if(ecdata != null){
	    	 if(ecdata.containsKey("_" + key))
	    		 return ecdata.get("_" + key);
	     }
	     return null;


	 }


	 /**
	  * Creates the map on first use, so set can be called before pack.
	  */
	 public static void set(ShapeBase shape, String key, Object value){
		if(shape._echartsData == null)
			shape._echartsData = new HashMap<String, Object>();
		
	    shape._echartsData.put("_" + key, value);
	  		 
	 }

}
