package com.ibm.btt.base.types.impl;

import java.math.BigDecimal;

import com.ibm.btt.base.types.DSETypeException;

/**
 * The validator of the Currency type: the checks of a number, on the amount.
 */
public class CurrencyValidator extends NumberValidator {

	private static final long serialVersionUID = 1L;

	protected BigDecimal amount(Object value) throws DSETypeException {
		return value instanceof Currency ? ((Currency) value).getAmount() : super.amount(value);
	}
}
