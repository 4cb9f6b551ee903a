package com.ibm.btt.base.types.impl;

import com.ibm.btt.base.types.AbstractConverter;

/**
 * A converter defined for one conversion kind of a type, converting values of one class (its
 * implementation class, by which the tags tell String, Number, Date and Currency apart).
 */
public abstract class BaseConverter extends AbstractConverter {

	private static final long serialVersionUID = 1L;

	/**
	 * The parameters of the converter, by name (its parameter bean): none here.
	 */
	public static class Params {
	}

	private String conversionType;

	public void setConversionType(String conversionType) {
		this.conversionType = conversionType;
	}

	public boolean supportsConversionType(String convType) {
		return convType != null && convType.equals(conversionType);
	}

	/**
	 * The class of the values the converter reads texts into.
	 */
	public abstract Class getImplClass();
}
