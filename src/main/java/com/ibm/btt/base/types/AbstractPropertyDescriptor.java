package com.ibm.btt.base.types;

import java.io.Serializable;
import java.io.Writer;
import java.util.Hashtable;
import java.util.Locale;

import com.ibm.btt.base.LocaleHolder;

/**
 * A property descriptor that formats values of its type and validates them in a locale, with
 * the parameters of the field.
 */
public abstract class AbstractPropertyDescriptor implements PropertyDescription, Serializable {

	private static final long serialVersionUID = 1L;

	private Type type;
	private final Hashtable<String, Object> parameters = new Hashtable<String, Object>();

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public Hashtable<String, Object> getParameters() {
		return parameters;
	}

	/**
	 * Writes the text of the value for that conversion kind; a null value writes nothing.
	 */
	public abstract void formatToWriter(Object value, String convType, Writer writer, Locale locale,
			Hashtable fieldParameters) throws DSETypeException;

	/**
	 * Reads a text of that conversion kind into a value of the type (other values are taken as
	 * they are), validates it and returns it.
	 */
	public abstract Object validate(Object value, String convType, Locale locale, Hashtable fieldParameters)
			throws DSETypeException;

	/**
	 * Validates in the thread's locale, without field parameters.
	 */
	public Object validate(Object value, String convType) throws DSETypeException {
		return validate(value, convType, LocaleHolder.getThreadLocale(), null);
	}
}
