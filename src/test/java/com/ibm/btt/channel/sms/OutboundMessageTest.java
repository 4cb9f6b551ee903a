/*
 * Sends SMS through the outbound handler built from sms-config.xml and checks what the gateway on
 * SMSGatewayStandIn.PORT recorded. The gateway and the handler are built once in start before any
 * test and shared by all tests. The gateway is stopped in stop after the last test. The status
 * test changes the gateway's answer and puts "ACK" back in finally, because JUnit does not fix the
 * order of the tests and the others expect that answer.
 */
package com.ibm.btt.channel.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.example.smsgateway.SMSGatewayStandIn;
import com.ibm.btt.channel.sms.dlr.DLRMemoryStore;
import com.ibm.btt.channel.sms.outbound.OutboundMessageHandler;
import com.ibm.btt.element.UniversalElementFactory;

/**
 * The outbound handler of the shipped sms-config.xml against the gateway stand-in.
 */
public class OutboundMessageTest {

	/**
	 * Shared by every test: created in start, stopped in stop.
	 */
	private static SMSGatewayStandIn gateway;
	private static OutboundMessageHandler handler;

	@BeforeClass
	public static void start() throws Exception {
		// Built before the handler, so something is already listening on that port when the first
		// test sends.
		gateway = new SMSGatewayStandIn(SMSGatewayStandIn.PORT);
		handler = (OutboundMessageHandler) new UniversalElementFactory("sms-config.xml").getElement("smsOutboundHandler");
	}

	@AfterClass
	public static void stop() {
		gateway.stop();
	}

	@Test
	public void sendMessagePostsToTheGatewayAndStoresTheStatus() throws Exception {
		String id = handler.sendMessage("Balance 100.00", "5550199");
		// The gateway keeps every message across tests, so this test's message is the newest one;
		// JUnit runs the tests one at a time, so no other send can come in between.
		Map<String, String> sent = gateway.getMessages().get(gateway.getMessages().size() - 1);
		assertEquals(id, sent.get("messageID"));
		assertEquals("5550199", sent.get("to"));
		assertEquals("Balance 100.00", sent.get("message"));
		assertEquals("bttbank", sent.get("acct"));
		// A fresh DLRMemoryStore must find the item the handler stored, so the test relies on the
		// store's entries being visible to other instances; right after the send the status is 0.
		assertEquals(0, new DLRMemoryStore().getDLRItem(id).getStatus());
	}

	@Test
	public void concurrentSendsEachReadTheirOwnAnswer() throws Exception {
		// Eight threads share the 40 sends, about 5 each, so sends overlap on the one shared
		// handler.
		ExecutorService pool = Executors.newFixedThreadPool(8);
		List<Future<String>> ids = new ArrayList<Future<String>>();
		for (int i = 0; i < 40; i++) {
			ids.add(pool.submit(new Callable<String>() {
				public String call() {
					return handler.sendMessage("hi", "5550199");
				}
			}));
		}
		// Forty distinct ids means no send returned another send's answer; one mix-up makes the
		// size drop below 40.
		Set<String> distinct = new HashSet<String>();
		for (Future<String> id : ids) {
			// get blocks until that send ends and rethrows any failure of it wrapped in an
			// ExecutionException, which fails the test.
			distinct.add(id.get());
		}
		pool.shutdown();
		assertEquals(40, distinct.size());
	}

	@Test
	public void aStatusTheConverterDoesNotKnowFailsTheSend() {
		// The handler's converter does not map this status, so sendMessage must throw
		// SMSHandlerException; fail() raises an AssertionError, which the catch below does not
		// take.
		gateway.setStatus("WHATEVER");
		try {
			handler.sendMessage("hi", "5550199");
			fail();
		} catch (SMSHandlerException e) {
			// expected
		} finally {
			// Restored even if the assertion fails, so later sends get the usual answer.
			gateway.setStatus("ACK");
		}
	}
}
