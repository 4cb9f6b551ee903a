package com.ibm.btt.base;

import java.io.IOException;
import java.io.Serializable;

import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.base.types.PropertyDescription;

/**
 * A named piece of data: a field, or a collection of data elements.
 */
public abstract class DataElement implements Externalizable, Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	protected String name;
	private String description = "";
	private java.util.Hashtable<String, Object> parameters;
	private PropertyDescription descriptor;
	private ErrorInfo errorInfo;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The description of the element, "" when it has none.
	 */
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description == null ? "" : description;
	}

	/**
	 * The parameters of the element's definition (attributes other than id, value and
	 * description), never null.
	 */
	public java.util.Hashtable<String, Object> getParameters() {
		if (parameters == null) {
			parameters = new java.util.Hashtable<String, Object>();
		}
		return parameters;
	}

	public void setParameters(java.util.Hashtable parameters) {
		this.parameters = parameters;
	}

	/**
	 * The descriptor of the element's type, null for an untyped element.
	 */
	public PropertyDescription getDescriptor() {
		return descriptor;
	}

	public void setDescriptor(PropertyDescription descriptor) {
		this.descriptor = descriptor;
	}

	/**
	 * The errors of the last validation that refused a value for this element, null when none.
	 */
	public ErrorInfo getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(ErrorInfo errorInfo) {
		this.errorInfo = errorInfo;
	}

	/**
	 * The value a text of that conversion kind (or another value) stands for, validated by the
	 * element's type; untyped elements take it as it is.
	 */
	public Object validate(Object toValidate, String convType) throws DSETypeException {
		return descriptor == null ? toValidate : descriptor.validate(toValidate, convType);
	}

	public abstract Object getValue();

	public abstract void setValue(Object value) throws DSEInvalidArgumentException;

	/**
	 * The element at that path below this one; an empty path is this element.
	 */
	public DataElement getElementAt(String path) throws DSEObjectNotFoundException {
		DataElement element = tryGetElementAt(path);
		if (element == null) {
			throw new DSEObjectNotFoundException(DSEException.harmless, "DSE0001",
					"The data element " + path + " is not in " + getName());
		}
		return element;
	}

	public DataElement tryGetElementAt(String path) {
		return path == null || path.length() == 0 ? this : null;
	}

	public DataExternalizer getExternalizer() {
		return DataExternalizer.getInstance();
	}

	/**
	 * The name of the tag this element is defined by.
	 */
	public String getTagName() {
		return getClass().getName();
	}

	/**
	 * Reads id, value and description, any other attribute and the param sub-tags as
	 * parameters.
	 */
	public Object initializeFrom(Tag aTag) throws IOException {
		for (Object o : aTag.getAttrList()) {
			TagAttribute attribute = (TagAttribute) o;
			String attrName = attribute.getName();
			if ("id".equals(attrName)) {
				setName((String) attribute.getValue());
			} else if ("description".equals(attrName)) {
				setDescription((String) attribute.getValue());
			} else if (!initializeAttribute(attrName, attribute.getValue())) {
				getParameters().put(attrName, attribute.getValue());
			}
		}
		for (Object o : aTag.getSubTags()) {
			Tag subTag = (Tag) o;
			if ("param".equals(subTag.getName())) {
				Object id = subTag.getAttrValue("id");
				Object value = subTag.getAttrValue("value");
				if (id != null && value != null) {
					getParameters().put((String) id, value);
				}
			} else {
				initializeSubTag(subTag);
			}
		}
		return this;
	}

	/**
	 * Takes an attribute of the definition that this kind of element knows; false leaves it a
	 * parameter.
	 */
	protected boolean initializeAttribute(String attrName, Object value) throws IOException {
		return false;
	}

	protected void initializeSubTag(Tag subTag) throws IOException {
	}

	public Vector toStrings() {
		Vector lines = new Vector();
		String s = "<" + getTagName();
		s = JavaExtensions.addAttribute(s, "id", getName());
		lines.addElement(s + "/>");
		return lines;
	}

	public Object clone() throws CloneNotSupportedException {
		DataElement copy = (DataElement) super.clone();
		if (parameters != null) {
			copy.parameters = new java.util.Hashtable<String, Object>(parameters);
		}
		return copy;
	}

	public String toString() {
		return getName() + "=" + getValue();
	}
}
