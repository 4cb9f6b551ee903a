/*
 * Drives the Ajax side of the HTML channel through HtmlClient.ajax, each test in its own session.
 * One test starts htmlClientFlow and sends each of its events to the processor id read from the
 * rendered page, checking the command in every JSON reply. The other test starts the flow with 12
 * accounts and asks accountPagesOp for pages of that list, reading the flow's context afterwards.
 */
package com.ibm.btt.cs.ajax;

import static com.ibm.btt.test.HtmlClient.ajax;
import static com.ibm.btt.test.HtmlClient.hidden;
import static com.ibm.btt.test.HtmlClient.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;

import com.ibm.btt.automaton.html.HtmlProcessorManager;
import com.ibm.btt.base.Context;
import com.ibm.btt.test.OwnSession;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

/**
 * The Ajax requests of the HTML channel over HTTP, each test in a session of its own: the JSON
 * replies of the page flow htmlClientFlow (header requesttype: ajax to /Request) and of the
 * operations of /Ajax.
 */
public class AjaxChannelTest {

	/**
	 * Gives every test a session of its own.
	 */
	@Rule
	public final OwnSession session = new OwnSession();

	/**
	 * Body written with single quotes, which the JSON parser accepts; every event goes to page 1
	 * of the given processor.
	 */
	private static JSONObject event(String processorId, String state, String event) throws Exception {
		return ajax("/Request", "{'dse_operationName':'htmlClientFlow','dse_processorId':'" + processorId + "','dse_processorState':'"
				+ state + "','dse_nextEventName':'" + event + "','dse_pageId':'1'}");
	}

	@Test
	public void aFlowsPagesAndClientStatesAnswerTheirCommands() throws Exception {
		// createSession opens the session in the same request; the start event carries the input
		// hello.
		JSONObject reply = ajax("/Request", "{'createSession':'true','dse_operationName':'htmlClientFlow','dse_nextEventName':'start',"
				+ "'dse_processorState':'initial','input':'hello'}");
		assertEquals(reply.toString(), "render_page", reply.get("command"));
		assertEquals("echoInput", reply.get("page_name"));
		// The processor id comes from the hidden fields of the rendered page, and every later
		// event needs it.
		String processorId = hidden((String) reply.get("page")).get("dse_processorId");
		// Each pair is an event sent from the state show and the command its reply must carry.
		String[][] commands = { { "data", "update_data" }, { "popup", "popup_page" }, { "parts", "render_sub_page" }, { "print", "print" },
				{ "launch", "launch_flow" } };
		for (String[] command : commands) {
			reply = event(processorId, "show", command[0]);
			assertEquals(reply.toString(), command[1], reply.get("command"));
			// Only for update_data must the reply data contain the input hello; for the other
			// commands the first part of the condition is already true.
			assertTrue(reply.toString(), !"update_data".equals(command[1]) || ((String) reply.get("data")).contains("\"input\":\"hello\""));
			// The back event from the state named after the command returns to the page, so the
			// next round starts from show again.
			assertEquals("render_page", event(processorId, command[0], "back").get("command"));
		}
		// the last reply launches the flow its state names
		assertEquals("htmlEchoFlow", reply.get("flowId"));
	}

	/**
	 * Asks the pagination operation for a page of its list by event and page number.
	 */
	private static JSONObject page(String processorId, String event, int number) throws Exception {
		return ajax("/Ajax", "{'dse_operationName':'accountPagesOp','dse_processorId':'" + processorId + "','pageRequest':{'pageEvent':'"
				+ event + "','pageNumber':" + number + "}}");
	}

	@Test
	public void aPaginationOperationAnswersThePageAskedForOfItsFlowsList() throws Exception {
		// Twelve name and value pairs: accounts.0.name=a1 up to accounts.11.name=a12.
		String[] accounts = new String[24];
		for (int i = 0; i < 12; i++) {
			accounts[2 * i] = "accounts." + i + ".name";
			accounts[2 * i + 1] = "a" + (i + 1);
		}
		Map<String, String> ids = hidden(start("htmlClientFlow", accounts));
		String processorId = ids.get("dse_processorId");
		// Pages hold 10 rows, as the first page shows, so page 2 holds rows 11 and 12: two items,
		// the second a12, with no next page but a previous one.
		JSONObject reply = page(processorId, "page", 2);
		JSONArray items = (JSONArray) reply.get("items");
		assertEquals(reply.toString(), 2, items.size());
		assertEquals("a12", ((JSONObject) items.get(1)).get("name"));
		assertEquals("false", reply.get("enableNext"));
		assertEquals("true", reply.get("enablePrevious"));
		assertEquals(12, ((Number) reply.get("totalRowNumber")).intValue());
		// the whole list is kept: the first page again, then the next one
		reply = page(processorId, "initial", 0);
		assertEquals(10, ((JSONArray) reply.get("items")).size());
		assertEquals("a1", ((JSONObject) ((JSONArray) reply.get("items")).get(0)).get("name"));
		assertEquals("true", reply.get("enableNext"));
		assertEquals("false", reply.get("enablePrevious"));
		// next after the first page gives the page starting with a11, the 11th row.
		assertEquals("a11", ((JSONObject) ((JSONArray) page(processorId, "next", 0).get("items")).get(0)).get("name"));
		// the page asked for is kept in the flow's data for its business operation
		Context flow = (Context) HtmlProcessorManager.getContextTable(ids.get("dse_sessionId")).get(processorId);
		// The flow's context is read from HtmlProcessorManager's table for the session.
		assertEquals("next", flow.getValueAt("paginationData.accounts_pageEvent"));
	}
}
