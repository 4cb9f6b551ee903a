/*
 * Drives htmlEchoFlow through the mobile path. Each post builds a request with the mobile headers,
 * sends it, asserts HTTP 200 and parses the JSON reply. The first post of each test asks for a
 * session with createSession and starts the flow. Its reply's data carries dse_processorId, which
 * the second post must send back with the state input so its event reaches the same flow.
 */
package com.ibm.btt.cs.mobile;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;

import com.ibm.btt.test.OwnSession;
import com.ibm.btt.test.WebApp;
import com.ibm.json.java.JSONObject;

/**
 * The browsers' mobile pages over HTTP: JSON posted to the HTML servlet (/Request) with the
 * header requesttype: mobile, the session kept by its cookie, JSON replies.
 */
public class MobileBrowserChannelTest {

	@Rule
	public final OwnSession session = new OwnSession();

	@Test
	public void aMobileRequestRunsAFlowStepAndGetsItsPageAndDataAsJson() throws Exception {
		JSONObject reply = post("{\"createSession\":\"true\",\"dse_operationName\":\"htmlEchoFlow\","
				+ "\"dse_nextEventName\":\"start\",\"dse_processorState\":\"initial\"}");
		assertEquals("success", reply.get("status"));
		assertEquals("/jsp/echoInput.jsp", reply.get("page"));
		assertEquals("render_page", reply.get("command"));
		assertEquals("en-us", reply.get("dse_locale"));
		JSONObject data = (JSONObject) reply.get("data");
		// The flow now waits in state input, and the next request must name that state and the
		// processor id found here.
		assertEquals("input", data.get("dse_processorState"));

		reply = post("{\"dse_processorId\":\"" + data.get("dse_processorId") + "\",\"dse_nextEventName\":\"next\","
				+ "\"dse_processorState\":\"input\",\"input\":\"hello\"}");
		assertEquals("/jsp/echoDone.jsp", reply.get("page"));
		assertEquals("hello", ((JSONObject) reply.get("data")).get("input"));
	}

	@Test
	public void aValueItsTypeRefusesGetsThePageAgainWithTheFieldsError() throws Exception {
		JSONObject reply = post("{\"createSession\":\"true\",\"dse_operationName\":\"htmlEchoFlow\","
				+ "\"dse_nextEventName\":\"start\",\"dse_processorState\":\"initial\"}");
		reply = post("{\"dse_processorId\":\"" + ((JSONObject) reply.get("data")).get("dse_processorId") + "\",\"dse_nextEventName\":\"next\","
				+ "\"dse_processorState\":\"input\",\"input\":\"hello\",\"amount\":\"twelve\"}");
		assertEquals("/jsp/echoInput.jsp", reply.get("page"));
		assertEquals("[{\"id\":\"amount\",\"msg\":[\"'twelve' is not a valid number\"]}]", reply.get("singleFieldErrors").toString());
	}

	private static JSONObject post(String json) throws Exception {
		Map<String, String> headers = new HashMap<String, String>();
		// The requesttype header set to mobile is what selects the mobile handling, and the
		// User-Agent is that of a mobile browser.
		headers.put("User-Agent", "Mozilla/5.0 (Linux; Android 10) Mobile");
		headers.put("requesttype", "mobile");
		headers.put("Content-Type", "application/json; charset=UTF-8");
		Object[] answer = WebApp.send("POST", "/Request", headers, json.getBytes("UTF-8"));
		String text = new String((byte[]) answer[1], "UTF-8");
		// The reply text serves as the assertion message, so a failing status shows what the
		// server answered.
		assertEquals(text, 200, answer[0]);
		return JSONObject.parse(text);
	}
}
