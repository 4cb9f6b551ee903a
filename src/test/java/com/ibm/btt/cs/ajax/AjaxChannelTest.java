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

	@Rule
	public final OwnSession session = new OwnSession();

	private static JSONObject event(String processorId, String state, String event) throws Exception {
		return ajax("/Request", "{'dse_operationName':'htmlClientFlow','dse_processorId':'" + processorId + "','dse_processorState':'"
				+ state + "','dse_nextEventName':'" + event + "','dse_pageId':'1'}");
	}

	@Test
	public void aFlowsPagesAndClientStatesAnswerTheirCommands() throws Exception {
		JSONObject reply = ajax("/Request", "{'createSession':'true','dse_operationName':'htmlClientFlow','dse_nextEventName':'start',"
				+ "'dse_processorState':'initial','input':'hello'}");
		assertEquals(reply.toString(), "render_page", reply.get("command"));
		assertEquals("echoInput", reply.get("page_name"));
		String processorId = hidden((String) reply.get("page")).get("dse_processorId");
		String[][] commands = { { "data", "update_data" }, { "popup", "popup_page" }, { "parts", "render_sub_page" }, { "print", "print" },
				{ "launch", "launch_flow" } };
		for (String[] command : commands) {
			reply = event(processorId, "show", command[0]);
			assertEquals(reply.toString(), command[1], reply.get("command"));
			assertTrue(reply.toString(), !"update_data".equals(command[1]) || ((String) reply.get("data")).contains("\"input\":\"hello\""));
			assertEquals("render_page", event(processorId, command[0], "back").get("command"));
		}
		// the last reply launches the flow its state names
		assertEquals("htmlEchoFlow", reply.get("flowId"));
	}

	@Test
	public void aPaginationOperationAnswersThePageOfItsFlowsList() throws Exception {
		String page = start("htmlClientFlow", "accounts.0.name", "Ann", "accounts.1.name", "Bob");
		Map<String, String> ids = hidden(page);
		String processorId = ids.get("dse_processorId");
		JSONObject reply = ajax("/Ajax", "{'dse_operationName':'accountPagesOp','dse_processorId':'" + processorId
				+ "','pageRequest':{'pageEvent':'initial','pageNumber':1}}");
		JSONArray items = (JSONArray) reply.get("items");
		assertEquals(reply.toString(), 2, items.size());
		assertEquals("Bob", ((JSONObject) items.get(1)).get("name"));
		assertEquals("false", reply.get("enableNext"));
		assertEquals("false", reply.get("enablePrevious"));
		// the page asked for is kept in the flow's data for its business operation
		Context flow = (Context) HtmlProcessorManager.getContextTable(ids.get("dse_sessionId")).get(processorId);
		assertEquals("initial", flow.getValueAt("paginationData.accounts_pageEvent"));
	}
}
