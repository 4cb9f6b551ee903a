package com.ibm.btt.clientserver;

import com.ibm.btt.base.DSEEventObject;
import com.ibm.btt.cs.servlet.CSServer;

import java.util.EventObject;

/**
 * An event a client sent to the server, as the CSServer hands it to its notification listeners.
 */
public class CSNotificationEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final DSEEventObject event;

	public CSNotificationEvent(CSServer source, DSEEventObject event) {
		super(source);
		this.event = event;
	}

	/**
	 * The event the client sent.
	 */
	public DSEEventObject getEvent() {
		return event;
	}
}
