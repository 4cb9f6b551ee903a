package com.ibm.btt.base.types.impl;

import java.math.BigDecimal;
import java.util.Hashtable;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.types.AbstractValidator;
import com.ibm.btt.base.types.DSETypeException;

/**
 * The validator of the Number type: refuses what is not a number, and a number below the
 * parameter minimum or above the parameter maximum.
 */
public class NumberValidator extends AbstractValidator {

	private static final long serialVersionUID = 1L;

	public static class Params extends AbstractValidator.Params {
		public String minimum;
		public String maximum;
	}

	protected Object check(Object value, Hashtable<String, Object> params) throws DSETypeException {
		BigDecimal amount = amount(value);
		Object minimum = params.get("minimum");
		if (minimum != null && amount.compareTo(new BigDecimal(minimum.toString().trim())) < 0) {
			throw new DSETypeException(DSEException.harmless, "minimum", "The value is less than " + minimum);
		}
		Object maximum = params.get("maximum");
		if (maximum != null && amount.compareTo(new BigDecimal(maximum.toString().trim())) > 0) {
			throw new DSETypeException(DSEException.harmless, "maximum", "The value is greater than " + maximum);
		}
		return value;
	}

	/**
	 * The amount the value stands for.
	 */
	protected BigDecimal amount(Object value) throws DSETypeException {
		return NumberConverter.decimal(value);
	}
}
