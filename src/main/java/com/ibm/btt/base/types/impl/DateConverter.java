package com.ibm.btt.base.types.impl;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.types.DSETypeException;

/**
 * The converter of the Date type: the date in the locale's format, or by the parameter pattern
 * (a java.text.SimpleDateFormat pattern). Texts are read back strictly into java.util.Date. A
 * Calendar or a text yyyy-MM-dd (as a definition gives it) is formatted as the date it holds.
 */
public class DateConverter extends BaseConverter {

	private static final long serialVersionUID = 1L;

	public static class Params extends BaseConverter.Params {
		public String pattern;
	}

	public Class getImplClass() {
		return Date.class;
	}

	public String format(Object value, Locale locale, Hashtable<String, Object> params) throws DSETypeException {
		Date date;
		if (value instanceof Date) {
			date = (Date) value;
		} else if (value instanceof Calendar) {
			date = ((Calendar) value).getTime();
		} else if (value instanceof String) {
			date = parse(new SimpleDateFormat("yyyy-MM-dd"), ((String) value).trim());
		} else {
			throw new DSETypeException(DSEException.harmless, "invalidType", "'" + value + "' is not a date");
		}
		return dateFormat(locale, params).format(date);
	}

	public Object unformat(String text, Locale locale, Hashtable<String, Object> params) throws DSETypeException {
		String s = text.trim();
		return s.length() == 0 ? null : parse(dateFormat(locale, params), s);
	}

	private DateFormat dateFormat(Locale locale, Hashtable<String, Object> params) {
		Object pattern = params.get("pattern");
		return pattern != null ? new SimpleDateFormat(pattern.toString(), locale)
				: DateFormat.getDateInstance(DateFormat.DEFAULT, locale);
	}

	private Date parse(DateFormat format, String text) throws DSETypeException {
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		Date date = format.parse(text, position);
		if (date == null || position.getIndex() != text.length()) {
			throw new DSETypeException(DSEException.harmless, "invalidFormat", "'" + text + "' is not a valid date");
		}
		return date;
	}
}
