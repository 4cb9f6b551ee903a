/*
 * Reads the markup the tags wrote with two regex helpers. attr finds the start tag carrying the
 * given id and takes one attribute from it, turning character references back into characters.
 * params splits the bttParams attribute into an ordered map of name and value pairs. Tests that
 * post reuse the map from params as the request, since it holds the processor and page ids the
 * flow needs. The last test posts the xhtml event and parses the widget configuration the XHTML
 * page writes into a script.
 */
package com.ibm.btt.dojo.tag;

import static com.ibm.btt.test.HtmlClient.post;
import static com.ibm.btt.test.HtmlClient.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;

import com.ibm.btt.test.OwnSession;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

/**
 * The Dojo and XHTML tag libraries over HTTP: the pages of the shipped flow dojoTagsFlow
 * (dojoTags.jsp, xhtmlTags.jsp), each test in a session of its own, read as the markup the tags
 * wrote from the flow's context.
 */
public class DojoTagsTest {

	@Rule
	public final OwnSession session = new OwnSession();

	/** The attribute of the element of that id, its character references read; null if none. */
	private static String attr(String page, String id, String name) {
		// The id must follow " id=" and be closed by its quote, so id="amount" does not match
		// id="amountX". An element missing from the page fails the test, with the page as message.
		Matcher element = Pattern.compile("<\\w+[^>]* id=\"" + id + "\"[^>]*>").matcher(page);
		assertTrue(page, element.find());
		Matcher m = Pattern.compile(" " + name + "=\"([^\"]*)\"").matcher(element.group());
		// &amp; is decoded last, so a text such as &amp;lt; becomes &lt; and not <.
		return m.find() ? m.group(1).replace("&quot;", "\"").replace("&#39;", "'").replace("&lt;", "<").replace("&gt;", ">")
				.replace("&amp;", "&") : null;
	}

	/** The flow parameters of a widget (bttParams, a JavaScript object of quoted texts). */
	private static Map<String, String> params(String page, String id) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		// Only pairs written as 'name':'value', with word-character names and no single quote
		// inside the value, are taken. The LinkedHashMap keeps them in attribute order.
		Matcher m = Pattern.compile("'(\\w+)':'([^']*)'").matcher(attr(page, id, "bttParams"));
		while (m.find()) {
			params.put(m.group(1), m.group(2));
		}
		return params;
	}

	@Test
	public void aTextBoxShowsItsFieldFormattedByItsTypeAndOneNotInTheContextIsAnEmptyStringBox() throws Exception {
		String page = start("dojoTagsFlow");
		assertEquals("com.ibm.btt.dijit.NumberTextBox", attr(page, "amount", "dojoType"));
		// The field is shown with grouping and two decimal places, matching the decimalPlaces of
		// its type.
		assertEquals("1,234.50", attr(page, "amount", "value"));
		assertEquals("2", attr(page, "amount", "decimalPlaces"));
		assertEquals("amount", attr(page, "amount", "name"));
		assertEquals("com.ibm.btt.dijit.StringTextBox", attr(page, "nothing", "dojoType"));
		// Data missing from the context gives no value attribute at all, not an empty one.
		assertNull(attr(page, "nothing", "value"));
	}

	@Test
	public void aSelectListHoldsTheListOfTheContextAndTheChosenValue() throws Exception {
		String page = start("dojoTagsFlow");
		assertEquals("com.ibm.btt.dijit.Select", attr(page, "country", "dojoType"));
		assertEquals("{'Spain':'ES','France':'FR'}", attr(page, "country", "storeData"));
		assertEquals("FR", attr(page, "country", "value"));
	}

	@Test
	public void theFormCarriesTheFlowsParametersAndAValueItsTypeRefusesComesBackAsTheFieldsError() throws Exception {
		String page = start("dojoTagsFlow");
		assertEquals("ChangeFlowEvent", attr(page, "tagsForm", "bttAction"));
		Map<String, String> form = params(page, "tagsForm");
		assertEquals(form.toString(), "dojoTagsFlow", form.get("dse_operationName"));
		assertEquals("tags", form.get("dse_processorState"));
		assertEquals("next", form.get("dse_nextEventName"));
		// The processor and page ids are generated, so only their presence is checked.
		assertTrue(form.toString(), form.get("dse_processorId").length() > 0 && form.get("dse_pageId").length() > 0);
		assertEquals("xhtml", params(page, "xhtml").get("dse_nextEventName"));
		// what the form posts: its parameters and the amount
		form.put("amount", "abc");
		page = post(form);
		// The error attribute is an array of one quoted text that mentions the refused value.
		assertTrue(page, attr(page, "amount", "singleFieldErrorMessage").matches("\\[\".*abc.*\"\\]"));
		// The box keeps the context's formatted value rather than the refused input.
		assertEquals("1,234.50", attr(page, "amount", "value"));
	}

	@Test
	public void aTableHasAColumnForEachColumnTagAndTheRowsOfItsList() throws Exception {
		String page = start("dojoTagsFlow");
		assertEquals("com.ibm.btt.dijit.Grid", attr(page, "accountTable", "dojoType"));
		String structure = attr(page, "accountTable", "structure");
		// The structure is one row of column cells, and the regex also checks order: number with
		// its header Number before balance.
		assertTrue(structure, structure.matches("\\[\\[\\{.*'field':'number'.*'name':'Number'.*\\},\\{.*'field':'balance'.*\\}\\]\\]"));
		assertEquals("[{\"number\":\"1234\",\"balance\":\"99.5\"},{\"number\":\"1234\",\"balance\":\"99.5\"}]",
				attr(page, "accountTable", "storeData"));
		assertTrue(attr(page, "accountTable", "comparatorMap").contains("\"balance\" : com.ibm.btt.dijit.GridComparer.instance.compareNumber("));
	}

	@Test
	public void aTreeHoldsTheNodesOfItsTreeModel() throws Exception {
		String page = start("dojoTagsFlow");
		assertEquals("com.ibm.btt.dijit.Tree", attr(page, "kinds", "dojoType"));
		assertEquals("savings", attr(page, "kinds", "value"));
		assertEquals("{\"accountKinds\":{\"label\":\"Accounts\",\"value\":\"all\",\"children\":{"
				+ "\"savings\":{\"label\":\"Savings\",\"value\":\"savings\"},\"checking\":{\"label\":\"Checking\",\"value\":\"checking\"}}}}",
				attr(page, "kinds", "storeData"));
	}

	@Test
	public void theXhtmlPageHasPlainElementsAndItsWidgetsConfiguredFromTheContext() throws Exception {
		// The xhtml widget's parameters form the request of the event that leads to the XHTML
		// page.
		Map<String, String> event = params(start("dojoTagsFlow"), "xhtml");
		event.put("amount", "7");
		String page = post(event);
		// The posted 7 comes back formatted to two decimal places as 7.00.
		assertTrue(page, page.contains("<input id=\"amount\" class=\"field\" name=\"amount\" value=\"7.00\">"));
		assertTrue(page, page.contains("<select id=\"country\" name=\"country\">") && page.contains("<div id=\"accountTable\">"));
		assertFalse(page, page.contains("dojoType=\""));
		// The configuration is the literal assigned to widgets, up to the semicolon just before
		// the closing script tag.
		Matcher config = Pattern.compile("var widgets = (.*);\n</script>").matcher(page);
		assertTrue(page, config.find());
		JSONArray widgets = JSONArray.parse(config.group(1));
		JSONObject amount = (JSONObject) widgets.get(0);
		assertEquals("7.00", amount.get("value"));
		assertEquals("2", amount.get("decimalPlaces"));
		// a widget a row of the accounts (XHTMLRepeat), then the list and the grid
		assertEquals(5, widgets.size());
		assertEquals("99.5", ((JSONObject) widgets.get(2)).get("value"));
		assertEquals("countries", ((JSONObject) widgets.get(3)).get("storeDataName"));
		JSONObject grid = (JSONObject) widgets.get(4);
		// Unlike the Dojo page's table, the grid's store here holds only the number column.
		assertEquals("[{\"number\":\"1234\"},{\"number\":\"1234\"}]", grid.get("storeData"));
		assertFalse(grid.toString(), grid.containsKey("sortEnabled"));
	}
}
