package com.ibm.btt.base.types;

import java.util.Hashtable;

/**
 * Checks a value of a type.
 */
public interface Validation {

	/**
	 * Returns the value when it is valid for the type with these field parameters (may be
	 * null), else throws.
	 */
	Object validate(Object value, PropertyDescription descriptor, Hashtable fieldParameters) throws DSETypeException;
}
