package com.ibm.btt.struts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;

import com.ibm.btt.test.WebApp;

/**
 * The BTT Struts tags render WEB-INF/struts/tags.jsp from the contexts of /tags.do (its action
 * context strutsTagsCtx, chained to the flow context).
 */
public class StrutsTagsTest {

	@Test
	public void theTagsShowTheDataOfTheContext() throws Exception {
		Object[] answer = WebApp.send("GET", "/tags.do?name=Ann", Collections.singletonMap("Accept-Language", "en-US"), null);
		String page = new String((byte[]) answer[1], "UTF-8");
		assertEquals(page, 200, answer[0]);
		assertTrue(page, page.contains("<input type=\"text\" name=\"name\" value=\"Ann\">"));
		// a name the context does not hold has no value
		assertTrue(page, page.contains("<input type=\"text\" name=\"nothing\" value=\"\">"));
		assertTrue(page, page.contains("<input type=\"hidden\" name=\"greeting\" value=\"Hello Ann\">Hello Ann"));
		assertTrue(page, page.contains("Greeting\nHello Ann\nSpain\n"));
		assertTrue(page, page.contains("<option value=\"ES\" selected>Spain</option>"));
		assertTrue(page, page.contains("<tr>\n<td>1234</td>\n<td>Ann</td>\n</tr>"));
	}
}
