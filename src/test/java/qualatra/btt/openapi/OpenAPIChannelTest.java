/*
 * Drives the session and request servlets as the openapi user agent. post form-encodes name/value
 * pairs and can set the BTT-LOGOUT header; reply checks the status and parses the JSON body;
 * params and field pick parts out of it. The first test walks a flow: it opens a session and finds
 * it in CSSessionHandler, starts openAPIEchoFlow, and moves on by the processor id. It is then
 * refused a write in a state that allows none, and logs out, after which starting a flow answers
 * 500. The other tests cover type errors per field, skipped unknown fields, and
 * OpenAPIDataHelper's JSON for a field with errors.
 */
package qualatra.btt.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import org.junit.Rule;
import org.junit.Test;

import com.ibm.btt.base.DataField;
import com.ibm.btt.base.ErrorInfo;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.test.OwnSession;
import com.ibm.btt.test.WebApp;
import com.ibm.json.java.JSONObject;

/**
 * The OpenAPI clients over HTTP: OpenAPISessionServlet opens and ends the session (kept by its
 * cookie), CSReqServlet runs the shipped flow openAPIEchoFlow for the user agent openapi.
 */
public class OpenAPIChannelTest {

	/**
	 * The cookie manager carries the session cookie from OpenAPISessionServlet to every later
	 * CSReqServlet post in the same test.
	 */
	@Rule
	public final OwnSession session = new OwnSession();

	@Test
	public void aClientRunsAFlowWritingWhatItsStatesAllowAndLogsOut() throws Exception {
		// The session id comes back under params.dse_sessionId, and CSSessionHandler holds that
		// session in this JVM.
		String sessionId = (String) params(reply(post("OpenAPISessionServlet", null), 200)).get("dse_sessionId");
		assertNotNull(CSSessionHandler.getSession(sessionId));

		// ask: input may be written, greeting only read
		JSONObject ask = reply(post("CSReqServlet", null, "dse_operationName", "openAPIEchoFlow", "dse_nextEventName", "start",
				"dse_processorState", "initial"), 200);
		assertEquals("ask", ask.get("state"));
		// "w" marks a writable field; the parser gives integers as Long, hence 1L.
		assertEquals(1L, field(ask, "input").get("w"));
		assertFalse(field(ask, "greeting").containsKey("w"));
		// Each later step of this flow names the processor by this id, together with the state it
		// is in.
		String processorId = (String) params(ask).get("dse_processorId");

		JSONObject answered = reply(post("CSReqServlet", null, "dse_processorId", processorId, "dse_nextEventName", "next",
				"dse_processorState", "ask", "input", "Ann"), 200);
		assertEquals("answered", answered.get("target"));
		// "_" holds a field's value.
		assertEquals("Ann", field(answered, "input").get("_"));
		assertEquals("Hello", field(answered, "greeting").get("_"));

		// answered lets the client write nothing
		JSONObject refused = reply(post("CSReqServlet", null, "dse_processorId", processorId, "dse_nextEventName", "next",
				"dse_processorState", "answered", "input", "Bob"), 500);
		// The refusal answers 500 with the NO_WRITE text of the openapi bundle, looked up here in
		// the default locale.
		assertEquals(ResourceBundle.getBundle("qualatra.btt.openapi.openapi").getString("NO_WRITE"), refused.get("error"));

		// With BTT-LOGOUT set to TRUE the reply is the plain text "logout", not JSON, so the body
		// is read raw.
		assertEquals("logout", new String((byte[]) post("OpenAPISessionServlet", "TRUE")[1], "UTF-8"));
		assertNull(CSSessionHandler.getSession(sessionId));
		// Once the session is gone, starting the flow again answers 500.
		reply(post("CSReqServlet", null, "dse_operationName", "openAPIEchoFlow", "dse_nextEventName", "start",
				"dse_processorState", "initial"), 500);
	}

	@Test
	public void aValueItsTypeRefusesComesBackWithItsError() throws Exception {
		reply(post("OpenAPISessionServlet", null), 200);
		JSONObject input = reply(post("CSReqServlet", null, "dse_operationName", "htmlEchoFlow", "dse_nextEventName", "start",
				"dse_processorState", "initial"), 200);
		JSONObject refused = reply(post("CSReqServlet", null, "dse_processorId", (String) params(input).get("dse_processorId"),
				"dse_nextEventName", "next", "dse_processorState", "input", "input", "hi", "amount", "seven"), 200);
		// "seven" is refused by the amount field, so it holds no value and "e" lists the message.
		assertNull(field(refused, "amount").get("_"));
		assertEquals(Arrays.asList("'seven' is not a valid number"), field(refused, "amount").get("e"));
	}

	@Test
	public void aFieldTheContextDoesNotDefineIsSkipped() throws Exception {
		reply(post("OpenAPISessionServlet", null), 200);
		// nickname is not defined in the flow's context; the request still succeeds and the
		// defined fields come back.
		JSONObject input = reply(post("CSReqServlet", null, "dse_operationName", "htmlEchoFlow", "dse_nextEventName", "start",
				"dse_processorState", "initial", "nickname", "Ann"), 200);
		assertNotNull(field(input, "input"));
	}

	@Test
	public void theErrorsOfAWritableFieldGoWithItsData() throws Exception {
		DataField amount = new DataField("amount", "abc");
		ErrorInfo errors = new ErrorInfo("abc");
		errors.put("BASE001", "Not a number");
		amount.setErrorInfo(errors);
		KeyedCollection data = new KeyedCollection("data");
		data.addElement(amount);
		// The field's "e" array carries the messages of its ErrorInfo, not their codes.
		assertEquals(Arrays.asList("Not a number"), field(OpenAPIDataHelper.toJsonKeyedCol(data), "amount").get("e"));
	}

	/** Posts the form fields given as name, value, ... as the user agent openapi. */
	private static Object[] post(String servlet, String logout, String... fields) throws Exception {
		// fields must come in name, value pairs; names are sent as given, and only values are
		// URL-encoded.
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("User-Agent", "openapi");
		headers.put("Content-Type", "application/x-www-form-urlencoded");
		// A null logout sends no BTT-LOGOUT header.
		if (logout != null) {
			headers.put("BTT-LOGOUT", logout);
		}
		return WebApp.send("POST", "/" + servlet, headers, body.toString().getBytes("UTF-8"));
	}

	private static JSONObject reply(Object[] answer, int status) throws Exception {
		String text = new String((byte[]) answer[1], "UTF-8");
		assertEquals(text, status, answer[0]);
		// A body that is not JSON makes parse throw.
		return JSONObject.parse(text);
	}

	private static JSONObject params(JSONObject reply) {
		return (JSONObject) reply.get("params");
	}

	private static JSONObject field(JSONObject reply, String name) {
		// Servlet replies hold their fields under "data"; an object without that key is searched
		// directly.
		JSONObject data = reply.containsKey("data") ? (JSONObject) reply.get("data") : reply;
		return (JSONObject) data.get(name);
	}
}
