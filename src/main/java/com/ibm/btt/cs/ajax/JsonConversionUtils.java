package com.ibm.btt.cs.ajax;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.lang.reflect.Method;

/**
 * Util class for JSON type conversion
 * 
 * 
 */
public class JsonConversionUtils {
	public static final String COPYRIGHT = "SAMPLE(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Sample Software Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE SOFTWARE LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF SAMPLE SOFTWARE LTD. 000-000-0000 ";
	
	private static boolean IS_JSONOBJCT_NATIVE = false;

	static {
		checkJSONObjectImplementation();
	}
	
	private JsonConversionUtils() {
		//util class, logger is not necessary
	}
	
	/**
	 * Checks whether JSONObject declares its own toString() method.
	 */
	private static void checkJSONObjectImplementation() {
		try {
			// We do not check other JSONObject class details, such as fields, modifiers, etc.
			Method toStr = JSONObject.class.getDeclaredMethod("toString");
			if (null != toStr) {
				IS_JSONOBJCT_NATIVE = true;
			}
		} catch (Throwable t) {
			IS_JSONOBJCT_NATIVE = false;
		}
	}	

	public static void reCheckJSONClass() {
		synchronized (JsonConversionUtils.class) {
			checkJSONObjectImplementation();
		}
	}

	/**
	 * Convert the JSONObject to a String
	 *
	 * @param json The JSONObject to convert
	 * @return The String representation of the JSON Object
	 */	
	public static String convertJSONObjectToString(JSONObject json) {
		String str = null;
		if (IS_JSONOBJCT_NATIVE) {
			str = json.toString();
		} else {
			// JSONObject.toString() not available.
			try {
				str = json.serialize(false);
			} catch (IOException e) {
				str = "JSON Generation Error: [" + e.toString() + "]";
			}
		}
		return str;
		
	}
	
	/**
	 * Convert the JSONArray to a String
	 *
	 * @param jsonArray The JSONArray to convert
	 * @return The String representation of the JSON Array
	 */	
	public static String convertJSONArrayToString(JSONArray jsonArray) {
		String str = null;
		try {
			str = jsonArray.serialize(false);
		} catch (IOException e) {
			str = "JSON Generation Error: [" + e.toString() + "]";
		}
		return str;
	}

}
