/*
 * Textarea tag that gives cols and rows a default of "1" when they are missing, then keeps only
 * the attributes the textarea whitelist allows.
 */
package com.ibm.btt.dojo.tag.xhtml;

import com.ibm.btt.dojo.tag.DojoTextAreaTag;

public class XHTMLTextAreaTag extends DojoTextAreaTag {

	public static final String COPYRIGHT = "Example(R) Toolkit Source Materials Copyright(C) 2010 - 2017 Example Vendor Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR CORP. 555-555-0100 ";

	@Override
	protected void initAttributes() {
		super.initAttributes();
		// Defaults fill only keys still absent after the parent's setup. They are added before
		// filtering, and both names are in textareaAttrs, so they survive it.
		if (null == attributes.get(XHTMLTagAttributeSets.ATTR_COLS)) {
			attributes.put(XHTMLTagAttributeSets.ATTR_COLS, "1");
		}
		if (null == attributes.get(XHTMLTagAttributeSets.ATTR_ROWS)) {
			attributes.put(XHTMLTagAttributeSets.ATTR_ROWS, "1");
		}

		XHTMLTagUtil.removeInvalidAttrs(getTagName(), attributes);
	}
}
