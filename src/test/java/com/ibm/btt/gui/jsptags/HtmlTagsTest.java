package com.ibm.btt.gui.jsptags;

import static com.ibm.btt.test.HtmlClient.hidden;
import static com.ibm.btt.test.HtmlClient.post;
import static com.ibm.btt.test.HtmlClient.start;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;

import com.ibm.btt.test.OwnSession;

/**
 * The tags of the HTML channel (btt-html.tld) render jsp/tags.jsp, the page of htmlTagsFlow, from
 * the flow's context; each test in a session of its own.
 */
public class HtmlTagsTest {

	@Rule
	public final OwnSession session = new OwnSession();

	@Test
	public void thePageShowsTheFlowsDataWithTheTags() throws Exception {
		String page = start("htmlTagsFlow");
		assertTrue(page, page.contains("<title>Choose a country</title>"));
		assertTrue(page, page.contains("<input type=\"radio\" name=\"country\" value=\"FR\" checked=\"checked\">France<br />"));
		assertTrue(page, page.contains("<input type=\"radio\" name=\"country\" value=\"ES\">Spain<br />"));
		assertTrue(page, page.contains("<option value=\"FR\" selected=\"selected\">France</option>"));
		assertTrue(page, page.contains("<input type=\"checkbox\" name=\"newsletter\" value=\"1\" checked=\"checked\">"));
		// data the context does not hold: not checked
		assertTrue(page, page.contains("<input type=\"checkbox\" name=\"nothing\" value=\"1\">"));
		// the link goes on from the page with its hidden fields, the event and the parameters
		Map<String, String> ids = hidden(page);
		StringBuilder link = new StringBuilder("/Request?");
		for (Map.Entry<String, String> id : ids.entrySet()) {
			link.append(id.getKey()).append('=').append(URLEncoder.encode(id.getValue(), "UTF-8")).append('&');
		}
		assertTrue(page, page.contains("<a href=\"" + link + "country=ES\">Spain</a>"));
		// an amount its type refuses is listed
		page = post(ids, "amount", "abc");
		assertTrue(page, page.contains("<font color=\"orangered\">1. 'abc' is not a valid number<br />"));
	}
}
