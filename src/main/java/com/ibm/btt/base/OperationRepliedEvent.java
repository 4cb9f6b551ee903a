package com.ibm.btt.base;

/**
 * Fired by an operation when it has run: its name is the exit event, which its parameters also
 * hold under dse_exitEventName.
 */
public class OperationRepliedEvent extends DSEEventObject {

	private static final long serialVersionUID = 1L;

	public OperationRepliedEvent(Operation source, String exitEventName) {
		super(source);
		setName(exitEventName);
		setSourceName(source.getName());
		java.util.Hashtable parameters = new java.util.Hashtable();
		parameters.put("dse_exitEventName", exitEventName);
		setParameters(parameters);
	}
}
