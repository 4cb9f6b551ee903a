package com.ibm.btt.base;

import java.io.IOException;

/**
 * A data element holding one value.
 */
public class DataField extends DataElement {

	private static final long serialVersionUID = 1L;

	protected Object value;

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

	public String getTagName() {
		return "field";
	}

	protected boolean initializeAttribute(String attrName, Object attrValue) throws IOException {
		if ("value".equals(attrName)) {
			value = attrValue;
			return true;
		}
		return false;
	}

	public Vector toStrings() {
		Vector lines = new Vector();
		String s = "<" + getTagName();
		s = JavaExtensions.addAttribute(s, "id", getName());
		s = JavaExtensions.addAttribute(s, "value", value == null ? null : String.valueOf(value));
		lines.addElement(s + "/>");
		return lines;
	}
}
