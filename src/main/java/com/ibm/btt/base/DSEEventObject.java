package com.ibm.btt.base;

import java.util.EventObject;

/**
 * An event of the toolkit: a name, the name of its source and its parameters.
 */
public class DSEEventObject extends EventObject {

	private static final long serialVersionUID = 1L;

	private String name;
	private String sourceName;
	private java.util.Hashtable parameters;

	public DSEEventObject(Object source) {
		super(source);
	}

	public DSEEventObject(String name, Object source, java.util.Hashtable parameters) throws DSEInvalidArgumentException {
		super(source);
		if (name == null) {
			throw new DSEInvalidArgumentException(DSEException.harmless, "DSE0030", "An event needs a name");
		}
		this.name = name;
		this.parameters = parameters;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public java.util.Hashtable getParameters() {
		return parameters;
	}

	public void setParameters(java.util.Hashtable parameters) {
		this.parameters = parameters;
	}

	public String toString() {
		return "DSEEventObject " + name + " from " + sourceName + " " + parameters;
	}
}
