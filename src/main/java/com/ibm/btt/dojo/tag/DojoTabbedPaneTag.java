/*
 * Marks a body tag's div with the TabbedPane dojoType; every other attribute comes from
 * AbstractBodyTag's initAttributes.
 */
package com.ibm.btt.dojo.tag;

public class DojoTabbedPaneTag extends AbstractBodyTag {
	public static final String COPYRIGHT = "Example Toolkit Source Materials - All Rights Reserved";

	@Override
	protected void initAttributes() {
		super.initAttributes();
		attributes.put("dojoType", "com.ibm.btt.dijit.TabbedPane");
	}
	
	@Override
	protected String getTagName() {
		return "div";
	}
}
