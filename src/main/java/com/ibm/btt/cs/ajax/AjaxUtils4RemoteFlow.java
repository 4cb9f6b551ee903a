package com.ibm.btt.cs.ajax;

import java.util.Locale;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEInvalidRequestException;

/**
 * The JSON of the data a remote flow hands back to the flow that called it.
 */
public class AjaxUtils4RemoteFlow {

	private AjaxUtils4RemoteFlow() {
	}

	/**
	 * The data of the context itself (not of the contexts it is chained to) as JSON text, the
	 * values formatted through their types for that conversion kind. The text holds no
	 * apostrophe (a value's is written \u0027), so that it can travel with its double quotes
	 * turned into single ones and still be read back as JSON.
	 */
	public static String convertToJson(Context ctx, Locale loc, String convType) throws DSEInvalidRequestException {
		String json = JsonConversionUtils.convertJSONObjectToString(AjaxUtils.convertToJson(ctx.getKeyedCollection(), loc, convType));
		return json.replace("'", "\\u0027");
	}
}
