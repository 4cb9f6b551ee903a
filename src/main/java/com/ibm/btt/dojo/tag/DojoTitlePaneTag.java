/*
 * Renders a div with the TitlePane dojoType. Its title comes from the dataName value when dataName
 * is set, and otherwise from any existing title attribute; either way it passes through
 * getNLSMesssageAfterParseKey.
 */
package com.ibm.btt.dojo.tag;

public class DojoTitlePaneTag extends AbstractBodyTag {
	public static final String COPYRIGHT = "Example Toolkit Source Materials - All Rights Reserved";

	private String dataName;

	@Override
	public String getDataName() {
		return dataName;
	}

	@Override
	public void setDataName(String dataName) {
		this.dataName = dataName;
	}

	@Override
	protected void initAttributes() {
		super.initAttributes();

		attributes.put("dojoType", "com.ibm.btt.dijit.TitlePane");
		attributes.put("name", dataName);
		String titleValue = "";
		if (!isEmpty(dataName)) {
			titleValue = getStringValue(dataName);
		} else {
			titleValue = attributes.get("title");
		}

		if (!isEmpty(titleValue)) {
			titleValue = getNLSMesssageAfterParseKey(titleValue);
		}

		// A null or empty title is stored as "", so the title attribute is always present.
		attributes.put("title", isEmpty(titleValue) ? "" : titleValue);
	}

	@Override
	protected String getTagName() {
		return "div";
	}
}
