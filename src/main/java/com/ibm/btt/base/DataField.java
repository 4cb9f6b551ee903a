package com.ibm.btt.base;

import java.io.IOException;

import com.ibm.btt.base.types.AbstractPropertyDescriptor;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.base.types.PropertyDescription;
import com.ibm.btt.base.types.impl.utils.TypeUtils;

/**
 * A data element holding one value.
 */
public class DataField extends DataElement {

	private static final long serialVersionUID = 1L;

	protected Object value;

	private String compositeKey;

	public DataField() {
	}

	public DataField(String name, Object value) {
		setName(name);
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) throws DSEInvalidArgumentException {
		this.value = value;
	}

	/**
	 * Sets a value already valid for the field, which clears its errors.
	 */
	public void setValidValue(Object value) {
		this.value = value;
		setErrorInfo(null);
	}

	/**
	 * Validates with the field's parameters, in the thread's locale.
	 */
	public Object validate(Object toValidate, String convType) throws DSETypeException {
		PropertyDescription descriptor = getDescriptor();
		if (descriptor instanceof AbstractPropertyDescriptor) {
			return ((AbstractPropertyDescriptor) descriptor).validate(toValidate, convType,
					LocaleHolder.getThreadLocale(), getParameters());
		}
		return super.validate(toValidate, convType);
	}

	/**
	 * The dotted path under which the field was last given a value from a request (as the page
	 * names it), or its name when none was.
	 */
	public String getCompositeKey() {
		return compositeKey == null ? getName() : compositeKey;
	}

	public void setCompositeKey(String compositeKey) {
		this.compositeKey = compositeKey;
	}

	public String getTagName() {
		return "field";
	}

	/**
	 * Takes the value, and refType: the name of the field's type in the settings.
	 */
	protected boolean initializeAttribute(String attrName, Object attrValue) throws IOException {
		if ("value".equals(attrName)) {
			value = attrValue;
			return true;
		}
		if ("refType".equals(attrName)) {
			try {
				setDescriptor(TypeUtils.getInstance().getType((String) attrValue).getDescriptor());
			} catch (DSETypeException e) {
				throw new IOException(e.getMessage(), e);
			}
			return true;
		}
		return false;
	}

	public Vector toStrings() {
		Vector lines = new Vector();
		String s = "<" + getTagName();
		s = JavaExtensions.addAttribute(s, "id", getName());
		s = JavaExtensions.addAttribute(s, "value", value == null ? null : String.valueOf(value));
		if (getDescriptor() != null && getDescriptor().getType() != null) {
			s = JavaExtensions.addAttribute(s, "refType", getDescriptor().getType().getName());
		}
		lines.addElement(s + "/>");
		return lines;
	}
}
