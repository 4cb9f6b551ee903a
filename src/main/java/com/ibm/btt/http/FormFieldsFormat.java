package com.ibm.btt.http;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidClassException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataCollection;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.FormatElement;
import com.ibm.btt.base.KeyedCollection;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Enumeration;

/**
 * The simple format of the Java client: the fields of a context's own data as an HTML form sends
 * them, name=value pairs joined by &amp;, names and values URL-encoded in UTF-8 (a null value as
 * the empty text). format writes the fields at the top of the context's data, in their order;
 * unformat sets each named field (a dotted name for a nested one) of the context's data, which
 * must hold it unless it is dynamic.
 */
public class FormFieldsFormat extends FormatElement {

	public String format(Context context) throws DSEInvalidRequestException, DSEInvalidArgumentException, DSEInvalidClassException, IOException {
		StringBuilder text = new StringBuilder();
		for (Enumeration e = context.getKeyedCollection().getEnumeration(); e.hasMoreElements();) {
			DataElement element = (DataElement) e.nextElement();
			if (element instanceof DataCollection) {
				continue;
			}
			if (text.length() > 0) {
				text.append('&');
			}
			Object value = element.getValue();
			text.append(URLEncoder.encode(element.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
		}
		return text.toString();
	}

	public void unformat(String text, Context context) throws DSEInvalidRequestException, DSEInvalidArgumentException, IOException {
		if (text == null || text.length() == 0) {
			return;
		}
		KeyedCollection data = context.getKeyedCollection();
		for (String pair : text.split("&")) {
			int equals = pair.indexOf('=');
			if (equals < 0) {
				throw new DSEInvalidRequestException(DSEException.harmless, "FMT001", "The field " + pair + " has no value: name=value expected");
			}
			String name = URLDecoder.decode(pair.substring(0, equals), "UTF-8");
			try {
				data.setValueAt(name, URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
			} catch (DSEObjectNotFoundException e) {
				throw new DSEInvalidRequestException(DSEException.harmless, "FMT002", "The context " + context.getName() + " has no field " + name, e);
			}
		}
	}
}
