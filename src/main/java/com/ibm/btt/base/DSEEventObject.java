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

	/**
	 * The event of this release for an event of the earlier release (as its Java clients send it).
	 * Sources are not serialised: an event that lost its source on the way gets the event it was
	 * converted from as source.
	 */
	public static DSEEventObject convertEvent(com.ibm.dse.base.DSEEventObject event) {
		DSEEventObject converted = new DSEEventObject(event.getSource() == null ? event : event.getSource());
		converted.setName(event.getName());
		converted.setSourceName(event.getSourceName());
		converted.setParameters(event.getParameters());
		return converted;
	}

	/**
	 * The event of the earlier release for this release's event, for its Java clients.
	 */
	public static com.ibm.dse.base.DSEEventObject convertEvent(DSEEventObject event) {
		com.ibm.dse.base.DSEEventObject converted = new com.ibm.dse.base.DSEEventObject(event.getSource() == null ? event
				: event.getSource());
		converted.setName(event.getName());
		converted.setSourceName(event.getSourceName());
		converted.setParameters(event.getParameters());
		return converted;
	}

	public String toString() {
		return "DSEEventObject " + name + " from " + sourceName + " " + parameters;
	}
}
