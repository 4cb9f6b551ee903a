/*
 * Emits a div with the RichTextEditor dojoType, named by dataName, whose inner content is the
 * string value of dataName; a null value leaves the div empty.
 */
package com.ibm.btt.dojo.tag;

public class DojoRichTextEditorTag extends AbstractSimpleTag {
	public static final String COPYRIGHT = "Example Toolkit Source Materials - All Rights Reserved";

	@Override
	protected void initAttributes() {
		super.initAttributes();
		attributes.put("dojoType", "com.ibm.btt.dijit.RichTextEditor");
		attributes.put("name", dataName);
	}

	@Override
	protected void generateBodyTag(StringBuffer buffer) {
		String value = getStringValue(dataName);
		if (value != null) {
			buffer.append(value);
		}
	}

	@Override
	protected String getTagName() {
		return "div";
	}
}
