package com.ibm.btt.cs.html.remote;

import static com.ibm.btt.test.HtmlClient.hidden;
import static com.ibm.btt.test.HtmlClient.start;
import static com.ibm.btt.test.HtmlClient.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.naming.InitialContext;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;

import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;
import com.ibm.btt.cs.html.HtmlConstants;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.SessionEntry;
import com.ibm.btt.test.OwnSession;
import com.ibm.btt.test.WebApp;
import com.ibm.json.java.JSONObject;

/**
 * Remote flows over HTTP, the test playing the browser's part: remoteEchoFlow (the parent) reaches
 * its remote state and answers remote_flow with the hand-off, which is posted to the child
 * application's RemoteFlowReqServlet; the child's flow htmlEchoFlow runs to its end and answers
 * remote_flow with its data, which is posted back to the parent, whose flow ends with that data
 * mapped into its context. To a browser's form posts, each hand-off is the page
 * remoteBTT_Redirect.jsp, whose form posts its fields. Parent and child are the one booted web
 * app: remoteProjectURL.childApp is pointed at its loopback address once it runs.
 * <p>
 * The cache service looks the distributed map up by a plain new InitialContext(), Jetty's naming,
 * where the web app's WEB-INF/jetty-env.xml binds the distributed-map stand-in: the test reads it
 * there.
 */
public class RemoteFlowTest {

	private static Map<?, ?> distributedMap;

	@Rule
	public final OwnSession session = new OwnSession();

	@BeforeClass
	public static void findTheDistributedMap() throws Exception {
		WebApp.url("/");
		distributedMap = (Map<?, ?>) new InitialContext().lookup("services/cache/distributedmap");
		Settings.getSettings().setValueAt("remoteProjectURL.childApp", WebApp.url(""));
	}

	/** Posts the fields as the JSON of an Ajax request to that URL of the web app, and answers the reply. */
	static JSONObject ajax(String url, Map<?, ?> fields) throws Exception {
		assertTrue(url, url.startsWith(WebApp.url("/")));
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("requesttype", "ajax");
		headers.put("Content-Type", "application/json; charset=UTF-8");
		JSONObject body = new JSONObject();
		body.putAll(fields);
		Object[] answer = WebApp.send("POST", new URL(url).getPath(), headers, body.serialize().getBytes("UTF-8"));
		String reply = new String((byte[]) answer[1], "UTF-8");
		assertEquals(reply, 200, answer[0]);
		return JSONObject.parse(reply);
	}

	/** The hand-off data of a remote_flow reply. */
	static JSONObject handOff(JSONObject reply) throws Exception {
		assertEquals(reply.toString(), "remote_flow", reply.get("command"));
		return JSONObject.parse((String) reply.get("data"));
	}

	/** Starts remoteEchoFlow with the input hi: answers the hand-off to the child. */
	static JSONObject startRemoteEcho() throws Exception {
		Map<String, String> start = new HashMap<String, String>();
		start.put("createSession", "true");
		start.put("dse_operationName", "remoteEchoFlow");
		start.put("dse_nextEventName", "start");
		start.put("dse_processorState", "initial");
		start.put("input", "hi");
		return handOff(ajax(WebApp.url("/Request"), start));
	}

	/**
	 * Runs remoteEchoFlow, the child's page (showing the input hi) answered with hello; answers the
	 * hand-off to the child and the one back.
	 */
	static JSONObject[] runRemoteEcho() throws Exception {
		JSONObject toChild = startRemoteEcho();
		assertEquals(WebApp.url("/RemoteFlowReqServlet"), toChild.get("dse_RemoteSubFlow_URL"));
		assertEquals("htmlEchoFlow", toChild.get("dse_operationName"));
		JSONObject page = ajax((String) toChild.get("dse_RemoteSubFlow_URL"), toChild);
		assertEquals(page.toString(), "render_page", page.get("command"));
		assertTrue((String) page.get("page"), ((String) page.get("page")).contains("value=\"hi\""));
		Map<String, String> answer = hidden((String) page.get("page"));
		answer.put("input", "hello");
		JSONObject toParent = handOff(ajax((String) toChild.get("dse_RemoteRequest_URL"), answer));
		assertEquals("ok", toParent.get("dse_nextEventName"));
		JSONObject done = ajax((String) toParent.get("dse_RemoteSubFlow_URL"), toParent);
		assertTrue(done.toString(), ((String) done.get("page")).contains("Echoed remotely: hello"));
		return new JSONObject[] { toChild, toParent };
	}

	@Test
	public void theChildFlowsDataComesBackThroughTheSession() throws Exception {
		JSONObject[] handOffs = runRemoteEcho();
		// the data went by the browser: the parent's input to the child, the child's data back
		assertEquals("hi", handOffs[0].get("input"));
		assertTrue((String) handOffs[1].get("dse_remoteContextJson"), ((String) handOffs[1].get("dse_remoteContextJson")).contains("'input':'hello'"));
	}

	@Test
	public void aBrowserGoesToTheChildAndBackByTheHandOffPages() throws Exception {
		// form posts without the Ajax header, each page's form posted to its action
		String page = submit(start("remoteEchoFlow", "input", "hi"));
		assertTrue(page, page.contains("value=\"hi\""));
		String done = submit(submit(page, "input", "hello"));
		assertTrue(done, done.contains("Echoed remotely: hello"));
	}

	@Test
	public void aRemoteStateWhoseChildNeverAnsweredRefusesItsExitEvent() throws Exception {
		JSONObject toChild = startRemoteEcho();
		// the exit event of the child posted to the parent, without the child's data
		Map<String, String> event = new HashMap<String, String>();
		for (String name : new String[] { "sessionId", "processorId", "processorState", "operationName", "applicationId", "pageId" }) {
			event.put("dse_" + name, (String) toChild.get("dse_remote_parent_" + name));
		}
		event.put("dse_nextEventName", "ok");
		JSONObject reply = ajax((String) toChild.get("dse_remote_parent_URL"), event);
		assertTrue(reply.toString(), ((String) reply.get("page")).contains("Can not get remoteContextJson data from session attributes"));
	}

	@Test
	public void withTheCacheTheDataGoesThroughTheDistributedMap() throws Exception {
		KeyedCollection settings = Settings.getSettings();
		settings.setValueAt("remoteFlowDataCacheService.enableCache", "true");
		try {
			JSONObject[] handOffs = runRemoteEcho();
			assertNull(handOffs[0].get("input"));
			assertNull(handOffs[1].get("dse_remoteContextJson"));
			// each side took what the other put
			assertTrue(distributedMap.isEmpty());
		} finally {
			settings.setValueAt("remoteFlowDataCacheService.enableCache", "false");
		}
	}

	@Test
	public void aChildThatFindsNoHandedOffDataAnswersTheErrorAndDropsTheSessionItOpened() throws Exception {
		KeyedCollection settings = Settings.getSettings();
		settings.setValueAt("remoteFlowDataCacheService.enableCache", "true");
		try {
			JSONObject toChild = startRemoteEcho();
			// a child that does not share the parent's cache, in a session of its own
			distributedMap.clear();
			CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
			JSONObject reply = ajax((String) toChild.get("dse_RemoteSubFlow_URL"), toChild);
			assertTrue(reply.toString(), ((String) reply.get("page")).contains("Can not get data from remote flow share memory by key:remoteFlowInputMapping_"
					+ toChild.get("dse_remote_parent_processorId")));
			// the session opened for the flow is gone (the HttpSession's own entry is made again)
			for (SessionEntry entry : CSSessionHandler.getSessionTable().values()) {
				assertNotEquals(HtmlConstants.DUMMYSESSIONTYPE, entry.getType());
			}
		} finally {
			settings.setValueAt("remoteFlowDataCacheService.enableCache", "false");
		}
	}
}
