/*
 * The send helper builds each request in a fresh web2RequestCtx and writes it with the channel's
 * request format. It posts the text with the Java client's session id as the JSESSIONID cookie,
 * then reads the answer into web2ReplyCtx with the reply format. Every reply must echo that
 * session id, so each test also checks that the session was shared. The operation and an optional
 * data format name vary by test.
 */
package com.ibm.btt.http;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.FormatElement;
import com.ibm.btt.test.CSClient;
import com.ibm.btt.test.WebApp;

/**
 * The XML and JSON channels over HTTP, in a session opened by the Java client (the channels share
 * the HttpSession's cookie). The bodies are written and read with the channels' own request and
 * reply formats.
 */
public class Web2ChannelTest {

	@Test
	public void anXmlRequestRunsItsOperationInTheSessionAndRepliesWithItsContext() throws Exception {
		Context reply = send("XmlRequestServlet", "text/xml", "web2XmlRequestFmt", "web2XmlReplyFmt", "csEchoOp");
		assertEquals("OK", reply.getValueAt("status"));
		assertEquals("input=hi&output=", reply.getValueAt("result"));
	}

	@Test
	public void aJsonRequestRunsItsOperationInTheSessionAndRepliesWithItsContext() throws Exception {
		Context reply = send("JSONRequestServlet", "application/json", "web2JsonRequestFmt", "web2JsonReplyFmt", "csEchoOp");
		assertEquals("OK", reply.getValueAt("status"));
		assertEquals("input=hi&output=", reply.getValueAt("result"));
	}

	@Test
	public void aRequestForAnUnknownOperationIsAnsweredWithTheErrorReply() throws Exception {
		Context reply = send("XmlRequestServlet", "text/xml", "web2XmlRequestFmt", "web2XmlReplyFmt", "noSuchOp");
		assertEquals("FAILED", reply.getValueAt("status"));
	}

	@Test
	public void aRequestForAnUnknownDataFormatIsAnsweredWithTheNotFoundError() throws Exception {
		Context reply = send("JSONRequestServlet", "application/json", "web2JsonRequestFmt", "web2JsonReplyFmt", "echoOp", "noSuchFmt");
		assertEquals("FAILED", reply.getValueAt("status"));
		// The result carries the server's exception text as it was written into the reply.
		assertEquals("java.io.IOException: No operation definition file has the name ECHOOP.XML", reply.getValueAt("result"));
	}

	/**
	 * Sends a request for that operation with the data input=hi, and answers the reply context.
	 */
	private static Context send(String servlet, String contentType, String requestFormat, String replyFormat, String operation,
			String... dataFormat) throws Exception {
		String sessionId = CSClient.openSession();
		Context request = ContextFactory.createContext("web2RequestCtx", false);
		request.setValueAt("action", operation);
		request.setValueAt("data", "input=hi");
		// Without a data format argument, data_formatter is set to null.
		request.setValueAt("data_formatter", dataFormat.length > 0 ? dataFormat[0] : null);
		String body = ((FormatElement) FormatElement.readObject(requestFormat)).format(request);
		// The request context is pruned once its body is written, since only the text is needed
		// from here on.
		request.prune();
		Map<String, String> headers = new HashMap<String, String>();
		// The cookie puts the request into the HttpSession the Java client opened.
		headers.put("Cookie", "JSESSIONID=" + sessionId);
		headers.put("Content-Type", contentType + "; charset=UTF-8");
		Object[] response = WebApp.send("POST", "/" + servlet, headers, body.getBytes(StandardCharsets.UTF_8));
		String text = new String((byte[]) response[1], StandardCharsets.UTF_8);
		// The XML declaration is cut off before unformatting, and a reply not starting with it is
		// left as it is.
		if (text.startsWith("<?xml version=\"1.0\"?>")) {
			text = text.substring("<?xml version=\"1.0\"?>".length());
		}
		Context reply = ContextFactory.createContext("web2ReplyCtx", false);
		((FormatElement) FormatElement.readObject(replyFormat)).unformat(text, reply);
		// Each reply must name the session the request was sent in.
		assertEquals(sessionId, reply.getValueAt("sessionId"));
		return reply;
	}
}
