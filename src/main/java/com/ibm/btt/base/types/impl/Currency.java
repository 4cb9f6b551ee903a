package com.ibm.btt.base.types.impl;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The value of a Currency field: an amount in a currency (its ISO 4217 code).
 */
public class Currency implements Serializable {

	private static final long serialVersionUID = 1L;

	private final BigDecimal amount;
	private final String currencyCode;

	public Currency(BigDecimal amount, String currencyCode) {
		this.amount = amount;
		this.currencyCode = currencyCode;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public String toString() {
		return amount + " " + currencyCode;
	}
}
