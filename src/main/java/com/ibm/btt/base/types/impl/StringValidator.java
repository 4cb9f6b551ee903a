/*
 * Limits the text length of a non-empty value by the maxLength parameter, taken from the type,
 * validator and field parameters, with the field's winning.
 */
package com.ibm.btt.base.types.impl;

import java.util.Hashtable;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.types.AbstractValidator;
import com.ibm.btt.base.types.DSETypeException;

/**
 * The validator of the String type: refuses a text longer than the parameter maxLength.
 */
public class StringValidator extends AbstractValidator {

	private static final long serialVersionUID = 1L;

	public static class Params extends AbstractValidator.Params {
		public String maxLength;
	}

	protected Object check(Object value, Hashtable<String, Object> params) throws DSETypeException {
		Object maxLength = params.get("maxLength");
		// Length is counted on toString, so the number 12345 with maxLength 4 is refused; a
		// maxLength that is not an integer throws NumberFormatException instead.
		if (maxLength != null && value.toString().length() > Integer.parseInt(maxLength.toString().trim())) {
			throw new DSETypeException(DSEException.harmless, "maxLength",
					"The value is longer than " + maxLength + " characters");
		}
		return value;
	}
}
