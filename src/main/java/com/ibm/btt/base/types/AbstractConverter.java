package com.ibm.btt.base.types;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * A converter with the parameters of its definition: formats values of its type into text and
 * reads them back.
 */
public abstract class AbstractConverter implements Conversion, Serializable {

	private static final long serialVersionUID = 1L;

	private final Hashtable<String, Object> parameters = new Hashtable<String, Object>();

	/**
	 * The parameters of the converter's definition, never null.
	 */
	public Hashtable<String, Object> getParameters() {
		return parameters;
	}

	/**
	 * The text of a value of the type with these parameters.
	 */
	public abstract String format(Object value, Locale locale, Hashtable<String, Object> params)
			throws DSETypeException;

	/**
	 * The value of the type a text stands for with these parameters; null for a blank text.
	 */
	public abstract Object unformat(String text, Locale locale, Hashtable<String, Object> params)
			throws DSETypeException;

	/**
	 * The parameters a conversion of that kind works with: the type's, then the converter's,
	 * then the field's (a field parameter "html:pattern" is "pattern" for an "html"
	 * conversion); a later one wins.
	 */
	public Hashtable<String, Object> getParameters(PropertyDescription descriptor, String convType,
			Hashtable fieldParameters) {
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		if (descriptor != null) {
			params.putAll(descriptor.getParameters());
		}
		params.putAll(parameters);
		if (fieldParameters != null) {
			String prefix = convType + ":";
			for (Iterator it = fieldParameters.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				String key = entry.getKey().toString();
				params.put(key.startsWith(prefix) ? key.substring(prefix.length()) : key, entry.getValue());
			}
		}
		return params;
	}

	public Object convertFrom(Object value, String convType, PropertyDescription descriptor, boolean validate,
			Locale locale) throws DSETypeException {
		Object result = value;
		if (value instanceof String) {
			result = unformat((String) value, locale, getParameters(descriptor, convType, null));
		}
		if (validate && descriptor != null && descriptor.getValidator() != null) {
			result = descriptor.getValidator().validate(result, descriptor, null);
		}
		return result;
	}
}
