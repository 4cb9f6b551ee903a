/*
 * Text box tag that, after the parent's attribute setup, strips every attribute not listed for its
 * tag name in tagAttrsMap.
 */
package com.ibm.btt.dojo.tag.xhtml;

import com.ibm.btt.dojo.tag.DojoTextBoxTag;

public class XHTMLTextBoxTag extends DojoTextBoxTag {

	public static final String COPYRIGHT = "Example(R) Toolkit Source Materials Copyright(C) 2010 - 2017 Example Vendor Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR CORP. 555-555-0100 ";

	@Override
	protected void initAttributes() {
		super.initAttributes();
		// getTagName() must return a tagAttrsMap key, or the filter fails on a null set.
		XHTMLTagUtil.removeInvalidAttrs(getTagName(), attributes);
	}
}
