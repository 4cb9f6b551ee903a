package com.ibm.btt.automaton.inactivity;

import java.util.EventObject;

/**
 * A processor of a session has been idle longer than its time-out.
 */
public class CSProcessorInactivityEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final String sessionId;
	private final String processorId;

	public CSProcessorInactivityEvent(Object source, String sessionId, String processorId) {
		super(source);
		this.sessionId = sessionId;
		this.processorId = processorId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getProcessorId() {
		return processorId;
	}
}
