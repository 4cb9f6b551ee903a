package com.ibm.btt.base.types;

import java.util.Hashtable;

/**
 * What a typed field knows of its type: the type, its converters by conversion kind ("html",
 * "default", ...), its validator and its parameters.
 */
public interface PropertyDescription {

	Type getType();

	/**
	 * The converter for that conversion kind, or the type's "default" converter when it has
	 * none for it; null when it has neither.
	 */
	Conversion getConversion(String convType);

	/**
	 * The validator of the type, null when it has none.
	 */
	Validation getValidator();

	/**
	 * The parameters of the type's definition, never null.
	 */
	Hashtable<String, Object> getParameters();

	/**
	 * Converts a text of that conversion kind into a value of the type (other values are taken
	 * as they are) and validates it; returns the value.
	 */
	Object validate(Object value, String convType) throws DSETypeException;
}
