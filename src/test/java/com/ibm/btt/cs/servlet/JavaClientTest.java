/*
 * Exercises the Java client protocol through CSClient: a session is opened, its id is used to post
 * the echo operation, and the reply is read as a CSDataSender. The second test lowers the idle
 * timeout in the shared Settings for one request and restores it in finally, so other tests keep
 * the configured value. It then polls the server's session table until cleanup has run. The third
 * test posts an attach with session id -1 and expects an ERROR status.
 */
package com.ibm.btt.cs.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.test.CSClient;

/**
 * The Java client over HTTP: sessions opened, used and cleaned up, operations in the client
 * protocol, and the attach behind the licence check.
 */
public class JavaClientTest {

	@Test
	public void aSessionIsOpenedAndItsIdRunsTheNextOperation() throws Exception {
		String sessionId = CSClient.openSession();
		Context sessionCtx = (Context) CSSessionHandler.getSession(sessionId).getCurrentContext();
		assertEquals("sessionCtx", sessionCtx.getName());

		CSDataSender reply = CSClient.reply(CSClient.echo(sessionId, "input=hello+there"));
		assertEquals("OK", reply.receiveString("result"));
		// The echo format writes back the input and an empty output field.
		assertEquals("input=hello+there&output=", reply.receiveString("formattedData"));
		assertEquals("csEchoFmt", reply.receiveString("replyFormatName"));
	}

	@Test
	public void anIdleSessionIsRemovedAfterItsRequestAndRefusedAfterwards() throws Exception {
		String sessionId = CSClient.openSession();
		Context sessionCtx = (Context) CSSessionHandler.getSession(sessionId).getCurrentContext();
		KeyedCollection settings = Settings.getSettings();
		Object timeout = settings.getValueAt("sessionManager.idleTimeout");
		// With the limit lowered to 1, the sleep before the echo lets the session pass its idle
		// limit.
		settings.setValueAt("sessionManager.idleTimeout", "1");
		try {
			Thread.sleep(20);
			// the request is still served, then its session is cleaned up
			assertEquals("OK", CSClient.reply(CSClient.echo(sessionId, "input=late")).receiveString("result"));
		} finally {
			settings.setValueAt("sessionManager.idleTimeout", timeout);
		}
		// the servlet cleans up after it has written its reply (waited for up to 10 s)
		for (int i = 0; i < 500 && CSSessionHandler.getSessionTable().containsKey(sessionId); i++) {
			Thread.sleep(20);
		}
		assertNull(CSSessionHandler.getSession(sessionId));
		// Cleanup also drops the session's context from the factory, looked up by the instance id
		// taken before the request.
		assertNull(ContextFactory.getContextByInstanceID(sessionCtx.getInstanceID()));

		// Index 1 of the answer holds the body bytes, and for a removed session they are a
		// fatal-exception text naming the not-established exception.
		String refusal = new String((byte[]) CSClient.echo(sessionId, "input=again")[1], StandardCharsets.UTF_8);
		assertTrue(refusal, refusal.startsWith("Fatal exception occurred on the server:"));
		assertTrue(refusal, refusal.contains("DSECSSessionNotEstablishedException"));
	}

	@Test
	public void theAttachIsRefusedByTheLicenceCheck() throws Exception {
		// Session id -1 with createSession true asks for a new attach, which the licence check is
		// expected to refuse with ERROR and an exception text.
		CSDataSender reply = CSClient.reply(CSClient.post("CSAssignServiceIdAndServerTIDProtocolServlet", "CSClient", null,
				CSClient.message("sessionID", "-1", "serverID", 0L, "TID", "T1", "createSession", "true")));
		assertEquals("ERROR", reply.receiveString("status"));
		assertNotNull(reply.receiveString("exception"));
	}
}
