/*
 * Checks that JsonConversionUtils writes objects and arrays, quotes included, so they parse back
 * equal, and that the parser reads single-quoted JSON.
 */
package com.ibm.btt.cs.ajax;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

public class JsonConversionUtilsTest {

	@Test
	public void theJsonWrittenParsesBackAndSingleQuotesAreRead() throws Exception {
		JSONObject data = new JSONObject();
		data.put("name", "O'Brien \"J\"");
		JSONArray rows = new JSONArray();
		rows.add(Long.valueOf(3));
		data.put("rows", rows);
		// The name holds both kinds of quote, so both must be escaped correctly for the round trip
		// to give an equal object.
		JSONObject back = JSONObject.parse(JsonConversionUtils.convertJSONObjectToString(data));
		assertEquals(data, back);
		assertEquals(rows, JSONArray.parse(JsonConversionUtils.convertJSONArrayToString(rows)));
		// Single-quoted keys and values, as the Ajax tests send them.
		JSONObject quoted = JSONObject.parse("{'dse_processorId':'P1','list':[{'a':'b'}]}");
		assertEquals("b", ((JSONObject) ((JSONArray) quoted.get("list")).get(0)).get("a"));
	}
}
