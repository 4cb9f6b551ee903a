package com.ibm.btt.struts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;

import com.ibm.btt.test.OwnSession;
import com.ibm.btt.test.WebApp;

/**
 * Struts actions run in BTT flows through BTTRequestProcessor (WEB-INF/struts-config.xml and
 * struts-config-child.xml), each test in a session of its own.
 */
public class StrutsFlowTest {

	@Rule
	public final OwnSession session = new OwnSession();

	private static String get(String path) throws Exception {
		Object[] answer = WebApp.send("GET", path, null, null);
		String page = new String((byte[]) answer[1], "UTF-8");
		assertEquals(page, 200, answer[0]);
		return page;
	}

	@Test
	public void anActionRunsInTheFlowAndItsFinalForwardEndsTheFlow() throws Exception {
		assertTrue(get("/save.do?name=Ann").contains("Done: Hello Ann"));
		// a new flow, without the name: the condition picks the forward
		assertTrue(get("/save.do").contains("No name was given."));
	}

	@Test
	public void aFormTokenSentTwiceIsRefused() throws Exception {
		String path = "/save.do?name=Ann&org.apache.struts.taglib.html.TOKEN=T1";
		assertTrue(get(path).contains("Done: Hello Ann"));
		assertTrue(get(path).contains("This form was already sent"));
	}

	@Test
	public void aSubFlowInAnotherModuleTakesAndGivesBackDataByTheContextMappers() throws Exception {
		get("/start.do?name=Ann");
		assertTrue(get("/toChild.do").contains("In module child."));
		assertTrue(get("/child/finish.do").contains("Greeting: Hello Ann"));
	}
}
