/*
 * Drives the SMS channel of the running web app end to end. The gateway posts an inbound SMS or a
 * delivery report to a servlet, and the application's reply SMS goes back to the gateway, which
 * records it. Replies are sent from a thread pool, so lastMessageTo polls the recorded messages.
 * Each test uses its own sender number (5550111 to 5550114), so a reply cannot be mistaken for
 * another test's.
 */
package com.ibm.btt.channel.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Locale;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.example.smsgateway.SMSGatewayStandIn;
import com.ibm.btt.channel.sms.dlr.DLRMemoryStore;
import com.ibm.btt.channel.sms.outbound.OutboundMessageHandler;
import com.ibm.btt.element.UniversalElementFactory;
import com.ibm.btt.test.WebApp;

/**
 * The SMS channel of the web application (the servlets of web.xml, sms-config.xml) against the
 * gateway stand-in: inbound commands and their replies, delivery reports.
 */
public class SMSChannelTest {

	/**
	 * Started before the first test and stopped after the last; it receives the application's
	 * outbound SMS.
	 */
	private static SMSGatewayStandIn gateway;

	@BeforeClass
	public static void start() throws Exception {
		gateway = new SMSGatewayStandIn(SMSGatewayStandIn.PORT);
	}

	@AfterClass
	public static void stop() {
		gateway.stop();
	}

	/**
	 * The message the gateway got last for that number, waiting up to 10 s for it (the commands
	 * run on a thread pool).
	 */
	private static Map<String, String> lastMessageTo(String number) throws InterruptedException {
		// 200 rounds of 50 ms give the 10 s limit. Each round scans from newest to oldest, so the
		// latest message to that number wins.
		for (int i = 0; i < 200; i++) {
			for (int j = gateway.getMessages().size() - 1; j >= 0; j--) {
				Map<String, String> message = gateway.getMessages().get(j);
				if (number.equals(message.get("to"))) {
					return message;
				}
			}
			Thread.sleep(50);
		}
		// fail throws, so the return below only satisfies the compiler.
		fail("no SMS to " + number);
		return null;
	}

	@Test
	public void aCommandRunsItsOperationAndTheReplyGoesBack() throws Exception {
		// Arguments are sender, recipient and text. A 200 only shows that the servlet accepted the
		// post; the reply is checked afterwards.
		assertEquals(200, gateway.postInbound(WebApp.url("/sms/inbound"), "5550111", "5550100", "BAL 12345678 4321"));
		assertEquals("Your balance request has been received.", lastMessageTo("5550111").get("message"));
	}

	@Test
	public void anUnknownCommandGetsTheErrorSMS() throws Exception {
		// The reply quotes the whole text unchanged, so the & and % must survive the form encoding
		// both ways.
		assertEquals(200, gateway.postInbound(WebApp.url("/sms/inbound"), "5550112", "5550100", "PAY R&D 50%"));
		assertEquals("Unknown command in \"PAY R&D 50%\". Please check the command and send it again.", lastMessageTo("5550112").get("message"));
	}

	@Test
	public void anSMSOfOnlySeparatorsGetsTheUnknownCommandSMS() throws Exception {
		// A text of only a space and a comma yields no command word and still gets the
		// unknown-command reply, not an error.
		assertEquals(200, gateway.postInbound(WebApp.url("/sms/inbound"), "5550114", "5550100", " , "));
		assertEquals("Unknown command in \" , \". Please check the command and send it again.", lastMessageTo("5550114").get("message"));
	}

	@Test
	public void catalogsOfTwoLanguagesOfOneCountryKeepTheirOwnTexts() {
		// Both locales share the country US; the assertions fail if the catalog of one language
		// answers for the other.
		assertEquals("Unknown command", SMSHandlerMessageCatalog.getBTTMessageCatalog("smsTexts", new Locale("en", "US")).getMessage("unknown"));
		assertEquals("Comando desconocido", SMSHandlerMessageCatalog.getBTTMessageCatalog("smsTexts", new Locale("es", "US")).getMessage("unknown"));
	}

	@Test
	public void aDeliveryReportChangesTheStatus() throws Exception {
		// A new factory builds its own handler from the same config.
		OutboundMessageHandler handler = (OutboundMessageHandler) new UniversalElementFactory("sms-config.xml").getElement("smsOutboundHandler");
		String id = handler.sendMessage("hi", "5550113");
		// A DELIVRD report for that message id and number.
		assertEquals(200, gateway.postDeliveryReport(WebApp.url("/sms/dlr"), id, "DELIVRD", "5550113"));
		// After the send the status was 0; the report must move it to 1.
		assertEquals(1, new DLRMemoryStore().getDLRItem(id).getStatus());
	}
}
