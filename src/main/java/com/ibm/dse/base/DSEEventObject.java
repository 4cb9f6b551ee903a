package com.ibm.dse.base;

import java.util.EventObject;
import java.util.Hashtable;

/**
 * The event class of the earlier release of the toolkit, which Java clients of that release still
 * send and expect: a name, the name of its source and its parameters. The notification servlets
 * convert it to and from com.ibm.btt.base.DSEEventObject.
 */
public class DSEEventObject extends EventObject {

	private static final long serialVersionUID = 1L;

	private String name;
	private String sourceName;
	private Hashtable parameters;

	public DSEEventObject(Object source) {
		super(source);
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

	public Hashtable getParameters() {
		return parameters;
	}

	public void setParameters(Hashtable parameters) {
		this.parameters = parameters;
	}
}
