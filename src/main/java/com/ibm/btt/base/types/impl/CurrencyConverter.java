package com.ibm.btt.base.types.impl;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.Locale;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.types.DSETypeException;

/**
 * The converter of the Currency type: the amount in the locale's currency format, in the
 * currency of the value, else of the parameter currency (an ISO 4217 code), else of the
 * locale's country. A text is read back with or without the currency symbol, in the currency
 * of the parameter or the locale. A plain number (or its text) is an amount in that currency.
 */
public class CurrencyConverter extends BaseConverter {

	private static final long serialVersionUID = 1L;

	public static class Params extends BaseConverter.Params {
		public String currency;
	}

	public Class getImplClass() {
		return Currency.class;
	}

	public String format(Object value, Locale locale, Hashtable<String, Object> params) throws DSETypeException {
		Currency currency = value instanceof Currency ? (Currency) value
				: new Currency(NumberConverter.decimal(value), currencyCode(locale, params));
		return currencyFormat(locale, currency.getCurrencyCode()).format(currency.getAmount());
	}

	public Object unformat(String text, Locale locale, Hashtable<String, Object> params) throws DSETypeException {
		String s = text.trim();
		if (s.length() == 0) {
			return null;
		}
		String code = currencyCode(locale, params);
		BigDecimal amount;
		try {
			amount = NumberConverter.parse(currencyFormat(locale, code), s);
		} catch (DSETypeException e) {
			amount = NumberConverter.parse(NumberFormat.getNumberInstance(locale), s);
		}
		return new Currency(amount, code);
	}

	private NumberFormat currencyFormat(Locale locale, String code) {
		java.util.Currency currency = java.util.Currency.getInstance(code);
		NumberFormat format = NumberFormat.getCurrencyInstance(locale);
		format.setCurrency(currency);
		if (currency.getDefaultFractionDigits() >= 0) {
			format.setMinimumFractionDigits(currency.getDefaultFractionDigits());
			format.setMaximumFractionDigits(currency.getDefaultFractionDigits());
		}
		return format;
	}

	private String currencyCode(Locale locale, Hashtable<String, Object> params) throws DSETypeException {
		Object code = params.get("currency");
		if (code != null) {
			return code.toString();
		}
		try {
			return java.util.Currency.getInstance(locale).getCurrencyCode();
		} catch (IllegalArgumentException e) {
			throw new DSETypeException(DSEException.critical, "noCurrency",
					"No currency is named for the amount and the locale " + locale + " has none", e);
		}
	}
}
