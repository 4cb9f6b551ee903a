/*
 * Produces a select element with the Select dojoType. The current data value, width and isEditable
 * are added as attributes on top of those AbstractListTag supplies.
 */
package com.ibm.btt.dojo.tag;

public class DojoSelectListTag extends AbstractListTag {
	public static final String COPYRIGHT = "Example Toolkit Source Materials - All Rights Reserved";

	private String width;
	private String isEditable;

	public String getIsEditable() {
		return isEditable;
	}

	public void setIsEditable(String isEditable) {
		this.isEditable = isEditable;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	@Override
	protected void initAttributes() {
		super.initAttributes();

		attributes.put("dojoType", "com.ibm.btt.dijit.Select");

		String value = getStringValue(dataName);
		// When isEmpty reports the value as empty, no value attribute is written.
		if (!isEmpty(value)) {
			attributes.put("value", value);
		}

		// Width is skipped when null or "", and otherwise goes through escapeForWidthAndHeight
		// before being stored.
		if (getWidth() != null && !"".equals(getWidth())) {
			attributes.put("width", StrEscapeUtil.escapeForWidthAndHeight(getWidth()));
		}

		if (isEditable != null) {
			attributes.put("isEditable", isEditable);
		}
	}

	@Override
	protected boolean hasLabelOnly() {
		return false;
	}

	@Override
	protected String getTagName() {
		return "select";
	}
}
