package com.ibm.btt.base.types;

import java.io.Serializable;
import java.util.Hashtable;

import com.ibm.btt.base.DSEException;

/**
 * A validator with the parameters of its definition. An empty value is refused when the
 * parameter isMandatory is true; any other value is checked by the validator of the type.
 */
public abstract class AbstractValidator implements Validation, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The parameters of the validator, by name (its parameter bean): those set on the type or
	 * the field are given to the client too.
	 */
	public static class Params {
		public String isMandatory;
	}

	private final Hashtable<String, Object> parameters = new Hashtable<String, Object>();

	/**
	 * The parameters of the validator's definition, never null.
	 */
	public Hashtable<String, Object> getParameters() {
		return parameters;
	}

	/**
	 * Checks the value with the type's parameters, then the validator's, then the field's; a
	 * later one wins.
	 */
	public Object validate(Object value, PropertyDescription descriptor, Hashtable fieldParameters)
			throws DSETypeException {
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		if (descriptor != null) {
			params.putAll(descriptor.getParameters());
		}
		params.putAll(parameters);
		if (fieldParameters != null) {
			params.putAll(fieldParameters);
		}
		if (value == null || "".equals(value)) {
			if (Boolean.valueOf(String.valueOf(params.get("isMandatory")))) {
				throw new DSETypeException(DSEException.harmless, "mandatory", "A value is required");
			}
			return value;
		}
		return check(value, params);
	}

	/**
	 * Returns the (non-empty) value when the type takes it, else throws.
	 */
	protected abstract Object check(Object value, Hashtable<String, Object> params) throws DSETypeException;
}
