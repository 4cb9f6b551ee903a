/*
 * Checks the HTML the Struts tags render. tags fetches /tags.do with a name in the query and an
 * Accept-Language header, asserts status 200, and the tests match exact markup fragments in the
 * page. The read-only test builds a context directly and hands it to StrutsJspContextService
 * through a proxied request, with no HTTP at all.
 */
package com.ibm.btt.struts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Collections;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.DataField;
import com.ibm.btt.struts.taglib.html.StrutsJspContextService;
import com.ibm.btt.test.WebApp;

/**
 * The BTT Struts tags render WEB-INF/struts/tags.jsp from the contexts of /tags.do (its action
 * context strutsTagsCtx, chained to the flow context).
 */
public class StrutsTagsTest {

	@Test
	public void theTagsShowTheDataOfTheContext() throws Exception {
		// With en-US, the labels come from that locale's texts.
		String page = tags("Ann", "en-US");
		assertTrue(page, page.contains("<input type=\"text\" name=\"name\" value=\"Ann\">"));
		// a name the context does not hold has no value
		assertTrue(page, page.contains("<input type=\"text\" name=\"nothing\" value=\"\">"));
		assertTrue(page, page.contains("<input type=\"hidden\" name=\"greeting\" value=\"Hello Ann\">Hello Ann"));
		// The label, the greeting and the country's display name appear on consecutive lines.
		assertTrue(page, page.contains("Greeting\nHello Ann\nSpain\n"));
		assertTrue(page, page.contains("<option value=\"ES\" selected>Spain</option>"));
		assertTrue(page, page.contains("<tr>\n<td>1234</td>\n<td>Ann</td>\n</tr>"));
		// the labels' texts are found anew for each page, a language alone taking its bundle
		page = tags("Li Wei", "en");
		assertTrue(page, page.contains("Greeting\nHello Li Wei\nSpain\n"));
	}

	@Test
	public void aLabelShowsTheTextOfItsFieldAsText() throws Exception {
		// %26 is an encoded ampersand, so the name reaches the action as "Tom & Jerry" and the
		// label must escape it as &amp;.
		String page = tags("Tom %26 Jerry", "en-US");
		assertTrue(page, page.contains("Greeting\nHello Tom &amp; Jerry\nSpain\n"));
	}

	@Test
	public void aFieldWhoseReadOnlyParameterIsTrueIsReadOnlyForTheTags() throws Exception {
		Context context = ContextFactory.createContext();
		DataField country = new DataField("country", "ES");
		country.getParameters().put("readOnly", "true");
		context.addElement(country);
		context.addElement(new DataField("name", "Ann"));
		StrutsJspContextService service = new StrutsJspContextService();
		// The proxy answers the context only for getAttribute("actionContext") and null for every
		// other call, so initialize finds its context there and nothing else.
		service.initialize((HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpServletRequest.class },
				(proxy, method, args) -> "getAttribute".equals(method.getName()) && "actionContext".equals(args[0]) ? context : null));
		// country's readOnly parameter is "true"; name has none, so it is not read-only.
		assertTrue(service.isFieldReadOnly("country"));
		assertFalse(service.isFieldReadOnly("name"));
	}

	private static String tags(String name, String language) throws Exception {
		// Only spaces are encoded here; anything already encoded, such as %26, passes through
		// unchanged.
		Object[] answer = WebApp.send("GET", "/tags.do?name=" + name.replace(" ", "%20"), Collections.singletonMap("Accept-Language", language), null);
		String page = new String((byte[]) answer[1], "UTF-8");
		assertEquals(page, 200, answer[0]);
		return page;
	}
}
