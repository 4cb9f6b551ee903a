/*
 * Accepts a non-empty value only when it is a java.util.Date or a Calendar, and returns it
 * unchanged; empty values and the isMandatory rule are dealt with before check is called.
 */
package com.ibm.btt.base.types.impl;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.types.AbstractValidator;
import com.ibm.btt.base.types.DSETypeException;

/**
 * The validator of the Date type: refuses what is not a date.
 */
public class DateValidator extends AbstractValidator {

	private static final long serialVersionUID = 1L;

	protected Object check(Object value, Hashtable<String, Object> params) throws DSETypeException {
		if (!(value instanceof Date) && !(value instanceof Calendar)) {
			throw new DSETypeException(DSEException.harmless, "invalidType", "'" + value + "' is not a date");
		}
		return value;
	}
}
