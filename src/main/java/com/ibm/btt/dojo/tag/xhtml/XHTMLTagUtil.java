/*
 * Adjusts a tag's attribute map in place: it turns width and height into a style value and drops
 * names outside the tag's whitelist.
 */
package com.ibm.btt.dojo.tag.xhtml;

import com.ibm.btt.dojo.tag.StrEscapeUtil;

import java.util.HashSet;
import java.util.Map;

public class XHTMLTagUtil implements XHTMLDojoConstants {

	public static final String COPYRIGHT = "Example(R) Toolkit Source Materials Copyright(C) 2010 - 2017 Example Vendor Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR CORP. 555-555-0100 ";

	/**
	 * When either escaped value is non-null, any existing style is replaced, not merged. For
	 * example, if escaping leaves width 100px and height 50px unchanged, the result is
	 * "width:100px;height:50px;".
	 */
	public static void initAttributes(Map<String, String> attributes) {
		
		String width = StrEscapeUtil.escapeForWidthAndHeight(attributes.get(XHTMLTagAttributeSets.ATTR_WIDTH));
		String height = StrEscapeUtil.escapeForWidthAndHeight(attributes.get(XHTMLTagAttributeSets.ATTR_HEIGHT));
		String style = "";
		if (width != null) {
			style += "width:" + width + ";";
		}
		if (height != null) {
			style += "height:" + height + ";";
		}
		if (!"".equals(style)) {
			attributes.put(XHTMLTagAttributeSets.ATTR_STYLE, style);
		}
	}

	public static void removeInvalidAttrs(String tagName,
			Map<String, String> attributes) {

		// tagName must be a tagAttrsMap key; otherwise tagAttrs is null and the contains call
		// throws.
		HashSet<String> tagAttrs = XHTMLTagAttributeSets.tagAttrsMap.get(tagName);
		// Keys are copied to an array first, because removing map entries while iterating the live
		// key set would throw ConcurrentModificationException.
		Object[] attrs = attributes.keySet().toArray();
		for (Object attr : attrs) {
			if (!tagAttrs.contains(attr)) {
				attributes.remove(attr);
			}
		}

		// Exactly "true" becomes disabled="disabled", and exactly "false" removes the key. Any
		// other value is left as it is.
		String disabled = attributes.get(XHTMLTagAttributeSets.ATTR_DISABLED);
		if (Boolean.TRUE.toString().equals(disabled)) {
			attributes.put(XHTMLTagAttributeSets.ATTR_DISABLED, XHTMLTagAttributeSets.ATTR_DISABLED);
		} else if (Boolean.FALSE.toString().equals(disabled)) {
			attributes.remove(XHTMLTagAttributeSets.ATTR_DISABLED);
		}

	}
}
