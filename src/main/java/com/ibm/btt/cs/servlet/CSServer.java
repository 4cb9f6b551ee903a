package com.ibm.btt.cs.servlet;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;
import com.ibm.btt.clientserver.CSNotificationEvent;
import com.ibm.btt.clientserver.CSNotificationListener;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The client/server side of this server: one instance, started once the settings are read. It
 * hands the events clients send to its notification listeners, and keeps the buffer of the events
 * that wait for the clients' polls. Its setting csServer.outputTimeout is how long (milliseconds)
 * a poll waits for events.
 */
public class CSServer {

	private static final BTTLog log = BTTLogFactory.getLog(CSServer.class.getName());

	private static final CSServer instance = new CSServer();

	/**
	 * The state of the polls of each terminal, kept by the polling servlet: the semaphores to wake
	 * and end a poll, whether the last poll had events, the session id of the poll and a lock.
	 */
	public static final Hashtable<String, Vector> synchronizedEvents = new Hashtable<String, Vector>();

	private long serverId;
	private NotificationEventsBuffer notificationEventsBuffer = new NotificationEventsBuffer();
	private final List<CSNotificationListener> listeners = new CopyOnWriteArrayList<CSNotificationListener>();

	public static CSServer getInstance() {
		return instance;
	}

	/**
	 * Starts the server under a new server id.
	 */
	public synchronized void initiateServer() {
		serverId = System.currentTimeMillis();
		if (log.doInfo()) {
			log.info("CSServer started with id " + serverId);
		}
	}

	/**
	 * The id of this start of the server (the time it started); 0 before it started.
	 */
	public long getServerId() {
		return serverId;
	}

	public void addCSNotificationListener(CSNotificationListener listener) {
		listeners.add(listener);
	}

	public void removeCSNotificationListener(CSNotificationListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Hands an event a client sent to each notification listener.
	 */
	public void fireHandleCSNotificationEvent(CSNotificationEvent event) {
		for (CSNotificationListener listener : listeners) {
			listener.handleCSNotificationEvent(event);
		}
	}

	/**
	 * The events that wait for the clients' polls.
	 */
	public NotificationEventsBuffer getNotificationEventsBuffer() {
		return notificationEventsBuffer;
	}

	public void setNotificationEventsBuffer(NotificationEventsBuffer buffer) {
		notificationEventsBuffer = buffer;
	}

	/**
	 * How long (milliseconds) a client's poll waits for events: the setting
	 * csServer.outputTimeout.
	 */
	public long getOutputTimeout() {
		KeyedCollection settings = Settings.getSettings();
		Object timeout = settings == null ? null : settings.tryGetValueAt("csServer.outputTimeout");
		if (timeout == null) {
			throw new IllegalStateException("The settings give no csServer.outputTimeout");
		}
		return Long.parseLong(((String) timeout).trim());
	}
}
