package com.ibm.btt.base.types;

import java.util.Locale;

/**
 * Converts values of a type from and to their external form for one conversion kind.
 */
public interface Conversion {

	/**
	 * Whether the converter is the one defined for that conversion kind.
	 */
	boolean supportsConversionType(String convType);

	/**
	 * The value of the type that the value stands for: a text is read back, any other value is
	 * taken as it is; with validate true, the type's validator checks the result.
	 */
	Object convertFrom(Object value, String convType, PropertyDescription descriptor, boolean validate, Locale locale)
			throws DSETypeException;
}
