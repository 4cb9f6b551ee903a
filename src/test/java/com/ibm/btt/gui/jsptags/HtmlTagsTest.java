package com.ibm.btt.gui.jsptags;

import static org.junit.Assert.assertTrue;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ibm.btt.test.WebApp;

/**
 * The tags of the HTML channel (btt-html.tld) render jsp/tags.jsp, the page of htmlTagsFlow, from
 * the flow's context; each test in a session of its own.
 */
public class HtmlTagsTest {

	private CookieHandler cookies;

	@Before
	public void ownSession() throws Exception {
		WebApp.url("/");
		cookies = CookieHandler.getDefault();
		CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
	}

	@After
	public void endSession() {
		CookieHandler.setDefault(cookies);
	}

	/** Posts the fields given as name, value, ... to /Request and answers the page. */
	private static String post(String... fields) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/x-www-form-urlencoded");
		return new String((byte[]) WebApp.send("POST", "/Request", headers, body.toString().getBytes("UTF-8"))[1], "UTF-8");
	}

	@Test
	public void thePageShowsTheFlowsDataWithTheTags() throws Exception {
		String page = post("createSession", "true", "dse_operationName", "htmlTagsFlow", "dse_nextEventName", "start", "dse_processorState",
				"initial");
		assertTrue(page, page.contains("<title>Choose a country</title>"));
		assertTrue(page, page.contains("<input type=\"radio\" name=\"country\" value=\"FR\" checked=\"checked\">France<br />"));
		assertTrue(page, page.contains("<input type=\"radio\" name=\"country\" value=\"ES\">Spain<br />"));
		assertTrue(page, page.contains("<option value=\"FR\" selected=\"selected\">France</option>"));
		assertTrue(page, page.contains("<input type=\"checkbox\" name=\"newsletter\" value=\"1\" checked=\"checked\">"));
		// data the context does not hold: not checked
		assertTrue(page, page.contains("<input type=\"checkbox\" name=\"nothing\" value=\"1\">"));
		// the link goes on from the page with its hidden fields, the event and the parameters
		StringBuilder link = new StringBuilder("/Request?");
		Matcher m = Pattern.compile("type=\"hidden\" name=\"([^\"]+)\" value=\"([^\"]*)\"").matcher(page);
		StringBuilder ids = new StringBuilder();
		while (m.find()) {
			link.append(m.group(1)).append('=').append(URLEncoder.encode(m.group(2), "UTF-8")).append('&');
			ids.append(m.group(1)).append(',').append(m.group(2)).append(',');
		}
		assertTrue(page, page.contains("<a href=\"" + link + "country=ES\">Spain</a>"));
		// an amount its type refuses is listed
		page = post((ids + "amount,abc").split(","));
		assertTrue(page, page.contains("<font color=\"orangered\">1. 'abc' is not a valid number<br />"));
	}
}
