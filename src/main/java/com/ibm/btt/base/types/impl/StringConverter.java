package com.ibm.btt.base.types.impl;

import java.util.Hashtable;
import java.util.Locale;

/**
 * The converter of the String type: the text is the value.
 */
public class StringConverter extends BaseConverter {

	private static final long serialVersionUID = 1L;

	public Class getImplClass() {
		return String.class;
	}

	public String format(Object value, Locale locale, Hashtable<String, Object> params) {
		return value.toString();
	}

	public Object unformat(String text, Locale locale, Hashtable<String, Object> params) {
		return text;
	}
}
