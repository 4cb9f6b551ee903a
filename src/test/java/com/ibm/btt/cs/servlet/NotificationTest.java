/*
 * Covers both directions of notifications between the Java client and CSServer. A client event is
 * serialized with CSSerializer and posted to the client-to-server servlet. A listener registered
 * on the server singleton only for that post records what arrives, and finally removes it so later
 * events are not seen. For the server-to-client direction, a helper thread waits until the poll
 * for terminal T7 appears in CSServer.synchronizedEvents and then queues an event, so the waiting
 * poll returns it. A second poll, under a lowered output timeout, returns no list.
 */
package com.ibm.btt.cs.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

import com.ibm.btt.base.DSEEventObject;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;
import com.ibm.btt.clientserver.CSNotificationEvent;
import com.ibm.btt.clientserver.CSNotificationListener;
import com.ibm.btt.clientserver.CSSerializer;
import com.ibm.btt.test.CSClient;

/**
 * Notifications of the Java client over HTTP: events sent to the server's listeners, and events
 * the server queues for a terminal fetched by the client's long poll.
 */
public class NotificationTest {

	@Test
	public void aClientEventOfTheEarlierReleaseReachesTheListeners() throws Exception {
		// The sent event is the com.ibm.dse.base class of the earlier release, while the listener
		// receives a CSNotificationEvent wrapping it.
		com.ibm.dse.base.DSEEventObject sent = new com.ibm.dse.base.DSEEventObject("client");
		sent.setName("accountChanged");
		Hashtable<String, String> parameters = new Hashtable<String, String>();
		parameters.put("account", "42");
		sent.setParameters(parameters);
		final AtomicReference<CSNotificationEvent> received = new AtomicReference<CSNotificationEvent>();
		CSNotificationListener listener = new CSNotificationListener() {
			public void handleCSNotificationEvent(CSNotificationEvent event) {
				received.set(event);
			}
		};
		CSServer.getInstance().addCSNotificationListener(listener);
		try {
			CSDataSender reply = CSClient.reply(CSClient.post("CSNotifClToSrvProtocolServlet", "CSClient", null,
					CSClient.message("param1", new CSSerializer().serialize(sent), "param2", "S1")));
			assertEquals("OK", reply.receiveString("result"));
		} finally {
			CSServer.getInstance().removeCSNotificationListener(listener);
		}
		// The delivered event's source is the server itself, not the sender the client gave on
		// construction.
		assertEquals(CSServer.getInstance(), received.get().getSource());
		assertEquals("accountChanged", received.get().getEvent().getName());
		assertEquals("42", received.get().getEvent().getParameters().get("account"));
	}

	@Test
	public void anEventHoldingAClassTheSettingDoesNotNameIsRefused() throws Exception {
		com.ibm.dse.base.DSEEventObject sent = new com.ibm.dse.base.DSEEventObject("client");
		Hashtable<String, Object> parameters = new Hashtable<String, Object>();
		// A File is a class the setting does not name, so the server refuses the event and the
		// reply result is EXCEPTION.
		parameters.put("statement", new File("statement.pdf"));
		sent.setParameters(parameters);
		CSDataSender reply = CSClient.reply(CSClient.post("CSNotifClToSrvProtocolServlet", "CSClient", null,
				CSClient.message("param1", new CSSerializer().serialize(sent), "param2", "S1")));
		assertEquals("EXCEPTION", reply.receiveString("result"));
	}

	@Test
	public void thePollWaitsForAQueuedEventAndAnEmptyPollEndsAtItsTimeout() throws Exception {
		final DSEEventObject event = new DSEEventObject(this);
		event.setName("statementReady");
		// the event is queued once the poll of T7 has reached the server (or after 10 s)
		new Thread() {
			public void run() {
				long deadline = System.currentTimeMillis() + 10000;
				try {
					// Queuing before the poll is waiting would let it find the event at once
					// without testing the wait. The deadline ends the loop if the key never
					// appears.
					while (!CSServer.synchronizedEvents.containsKey("T7") && System.currentTimeMillis() < deadline) {
						Thread.sleep(10);
					}
				} catch (InterruptedException e) {
					// An interrupt ends the thread without queuing anything.
					return;
				}
				CSServer.getInstance().getNotificationEventsBuffer().put("T7", event);
			}
		}.start();
		long start = System.currentTimeMillis();
		CSDataSender reply = CSClient.reply(poll("T7"));
		assertEquals("OK", reply.receiveString("result"));
		// The List entry is a serialized Vector of events, and its first element is the one
		// queued.
		Vector events = (Vector) new CSSerializer().deserialize(reply.receiveBytes("List"));
		assertEquals("statementReady", ((com.ibm.dse.base.DSEEventObject) events.get(0)).getName());
		// Returning well before the thread's 10 s deadline shows the poll came back on the event.
		assertTrue(System.currentTimeMillis() - start < 10000);

		KeyedCollection settings = Settings.getSettings();
		Object timeout = settings.getValueAt("csServer.outputTimeout");
		// The empty poll below must last at least these 400 ms, which the elapsed-time check
		// measures.
		settings.setValueAt("csServer.outputTimeout", "400");
		try {
			start = System.currentTimeMillis();
			reply = CSClient.reply(poll("T7"));
			assertTrue(System.currentTimeMillis() - start >= 400);
		} finally {
			settings.setValueAt("csServer.outputTimeout", timeout);
		}
		assertEquals("OK", reply.receiveString("result"));
		// With nothing queued, the list deserializes to null.
		assertNull(new CSSerializer().deserialize(reply.receiveBytes("List")));
	}

	private static Object[] poll(String terminal) throws Exception {
		// p1 carries the terminal id, and sessionID a fixed name.
		return CSClient.post("CSNotifSrvToClProtocolServlet", "CSClient", null, CSClient.message("p1", terminal, "sessionID", "S1"));
	}
}
