/*
 * Checks how XHTMLTagUtil turns tag attributes into XHTML ones. For an input, initAttributes then
 * removeInvalidAttrs drop dojoType, write disabled as disabled=disabled and move width and height
 * into a style. A form keeps action and accept-charset. LinkedHashMap keeps insertion order, so
 * the expected toString is fixed.
 */
package com.ibm.btt.dojo.tag.xhtml;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class XHTMLTagUtilTest {

	@Test
	public void anElementKeepsOnlyItsXhtmlAttributesAndItsSizeBecomesAStyle() {
		Map<String, String> attributes = new LinkedHashMap<String, String>();
		attributes.put("dojoType", "com.ibm.btt.dijit.StringTextBox");
		attributes.put("name", "amount");
		attributes.put("disabled", "true");
		attributes.put("width", "100");
		// The expected style shows the quotes and equals signs stripped from this height, and px
		// added only to the bare number 100.
		attributes.put("height", "2em\"onclick=\"x");
		XHTMLTagUtil.initAttributes(attributes);
		XHTMLTagUtil.removeInvalidAttrs("input", attributes);
		assertEquals("{name=amount, disabled=disabled, style=width:100px;height:2emonclickx;}", attributes.toString());
	}

	@Test
	public void aFormKeepsItsAcceptCharset() {
		Map<String, String> attributes = new LinkedHashMap<String, String>();
		attributes.put("action", "Request");
		attributes.put("accept-charset", "UTF-8");
		XHTMLTagUtil.removeInvalidAttrs("form", attributes);
		assertEquals("{action=Request, accept-charset=UTF-8}", attributes.toString());
	}
}
