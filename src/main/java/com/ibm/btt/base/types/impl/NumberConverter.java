package com.ibm.btt.base.types.impl;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Hashtable;
import java.util.Locale;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.types.DSETypeException;

/**
 * The converter of the Number type: the number in the locale's format, or by the parameter
 * pattern (a java.text.DecimalFormat pattern); without a pattern, decimalPlaces fixes the
 * decimals shown. Texts are read back into BigDecimal; a text that is not wholly a number is
 * refused.
 */
public class NumberConverter extends BaseConverter {

	private static final long serialVersionUID = 1L;

	public static class Params extends BaseConverter.Params {
		public String pattern;
		public String decimalPlaces;
	}

	public Class getImplClass() {
		return BigDecimal.class;
	}

	public String format(Object value, Locale locale, Hashtable<String, Object> params) throws DSETypeException {
		return numberFormat(locale, params).format(decimal(value));
	}

	public Object unformat(String text, Locale locale, Hashtable<String, Object> params) throws DSETypeException {
		String s = text.trim();
		return s.length() == 0 ? null : parse(numberFormat(locale, params), s);
	}

	private DecimalFormat numberFormat(Locale locale, Hashtable<String, Object> params) {
		Object pattern = params.get("pattern");
		DecimalFormat format;
		if (pattern != null) {
			format = new DecimalFormat(pattern.toString(), DecimalFormatSymbols.getInstance(locale));
		} else {
			format = (DecimalFormat) NumberFormat.getNumberInstance(locale);
			Object places = params.get("decimalPlaces");
			if (places != null) {
				int n = Integer.parseInt(places.toString().trim());
				format.setMinimumFractionDigits(n);
				format.setMaximumFractionDigits(n);
			}
		}
		return format;
	}

	/**
	 * The number the whole text stands for in that format.
	 */
	static BigDecimal parse(NumberFormat format, String text) throws DSETypeException {
		if (format instanceof DecimalFormat) {
			((DecimalFormat) format).setParseBigDecimal(true);
		}
		ParsePosition position = new ParsePosition(0);
		Number number = format.parse(text, position);
		if (!(number instanceof BigDecimal) || position.getIndex() != text.length()) {
			throw new DSETypeException(DSEException.harmless, "invalidFormat", "'" + text + "' is not a valid number");
		}
		return (BigDecimal) number;
	}

	/**
	 * A number, or the plain text of one ("1234.5"), as a BigDecimal.
	 */
	static BigDecimal decimal(Object value) throws DSETypeException {
		if (value instanceof Number || value instanceof String) {
			try {
				return new BigDecimal(value.toString().trim());
			} catch (NumberFormatException e) {
				// refused below
			}
		}
		throw new DSETypeException(DSEException.harmless, "invalidType", "'" + value + "' is not a number");
	}
}
