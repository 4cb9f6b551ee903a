/*
 * Describes a type by a map of converters keyed by conversion kind and one optional validator,
 * both filled through setters before use. formatToWriter and validate look up the converter for
 * the kind, falling back to the "default" entry, and pass it the parameters of this descriptor,
 * the converter and the field merged together. Validation first unformats string input, then hands
 * the result to the validator, if there is one.
 */
package com.ibm.btt.base.types.impl;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.types.AbstractConverter;
import com.ibm.btt.base.types.AbstractPropertyDescriptor;
import com.ibm.btt.base.types.Conversion;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.base.types.Validation;

/**
 * The descriptor of a type of the settings: its converters by conversion kind and its
 * validator.
 */
public class BasePropertyDescriptor extends AbstractPropertyDescriptor {

	private static final long serialVersionUID = 1L;

	private final HashMap<String, AbstractConverter> conversions = new HashMap<String, AbstractConverter>();
	private Validation validator;

	public Conversion getConversion(String convType) {
		AbstractConverter converter = conversions.get(convType);
		// Falls back to "default" only when the kind has no converter; a null convType just looks
		// up a null key, which HashMap allows.
		return converter != null ? converter : conversions.get("default");
	}

	public void setConversion(String convType, AbstractConverter converter) {
		conversions.put(convType, converter);
	}

	public Validation getValidator() {
		return validator;
	}

	public void setValidator(Validation validator) {
		this.validator = validator;
	}

	public void formatToWriter(Object value, String convType, Writer writer, Locale locale, Hashtable fieldParameters)
			throws DSETypeException {
		if (value == null) {
			return;
		}
		AbstractConverter converter = converter(convType);
		try {
			// Parameters are merged on each call, so a field parameter prefixed with the kind,
			// such as "html:pattern", reaches the converter as "pattern".
			writer.write(converter.format(value, locale, converter.getParameters(this, convType, fieldParameters)));
		} catch (IOException e) {
			throw new DSETypeException(DSEException.critical, "write", e.getMessage(), e);
		}
	}

	public Object validate(Object value, String convType, Locale locale, Hashtable fieldParameters)
			throws DSETypeException {
		Object result = value;
		// Only strings are unformatted; a Date or BigDecimal that already has the type goes
		// straight to the validator.
		if (value instanceof String) {
			AbstractConverter converter = converter(convType);
			result = converter.unformat((String) value, locale, converter.getParameters(this, convType, fieldParameters));
		}
		if (validator != null) {
			result = validator.validate(result, this, fieldParameters);
		}
		return result;
	}

	private AbstractConverter converter(String convType) throws DSETypeException {
		AbstractConverter converter = (AbstractConverter) getConversion(convType);
		if (converter == null) {
			throw new DSETypeException(DSEException.critical, "noConversion", "The type "
					+ (getType() == null ? null : getType().getName()) + " has no " + convType + " conversion");
		}
		return converter;
	}
}
