package com.ibm.btt.cs.servlet;

import com.ibm.btt.base.DSEEventObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The events the server has for its clients, queued by terminal id until the client of that
 * terminal polls for them (CSNotifSrvToClProtocolServlet).
 */
public class NotificationEventsBuffer {

	private final Map<String, Vector<DSEEventObject>> events = new HashMap<String, Vector<DSEEventObject>>();

	/**
	 * Queues an event for the client of that terminal.
	 */
	public synchronized void put(String terminal, DSEEventObject event) {
		Vector<DSEEventObject> queued = events.get(terminal);
		if (queued == null) {
			queued = new Vector<DSEEventObject>();
			events.put(terminal, queued);
		}
		queued.addElement(event);
		notifyAll();
	}

	/**
	 * Takes the events queued for that terminal. When none are queued it waits for some, up to
	 * timeout milliseconds; null when none came.
	 */
	public synchronized Vector<DSEEventObject> get(String terminal, long timeout) throws InterruptedException {
		long end = System.currentTimeMillis() + timeout;
		Vector<DSEEventObject> queued;
		while ((queued = events.remove(terminal)) == null) {
			long left = end - System.currentTimeMillis();
			if (left <= 0) {
				return null;
			}
			wait(left);
		}
		return queued;
	}
}
