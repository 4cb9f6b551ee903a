/*
 * Collects table-menu item tags from its body and hands itself to the enclosing DojoTableTag,
 * whose writeCode call then yields the menu as a JavaScript object literal. Item tags in the body
 * register through addMenuItem while the body is invoked, so menuItems is already filled when this
 * tag reaches addMenu.
 */
package com.ibm.btt.dojo.tag;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.JspFragment;
import javax.servlet.jsp.tagext.JspTag;

public class DojoTableMenuTag extends AbstractBodyTag {
	public static final String COPYRIGHT = "Example Toolkit Source Materials - All Rights Reserved";

	private List<DojoTableMenuItemTag> menuItems = new ArrayList<DojoTableMenuItemTag>();

	@Override
	protected String getTagName() {
		return null;
	}

	public void writeCode(StringBuilder sb) {
		initAttributesMap();
		writeJsonToParent(sb);
	}

	/**
	 * Empty, so writeCode serialises the attributes map as it stands.
	 */
	private void initAttributesMap() {

	}

	// add menu item to table menu surrounding it
	public void addMenuItem(DojoTableMenuItemTag menuItem) {
		menuItems.add(menuItem);
	}

	private void writeJsonToParent(StringBuilder sb) {
		sb.append("{");

		boolean isFirstAttribute = true;

		for (Map.Entry<String, String> entry : attributes.entrySet()) {
			if (isFirstAttribute) {
				isFirstAttribute = false;
			} else {
				sb.append(",");
			}

			String key = entry.getKey();
			String value = entry.getValue();

			sb.append(getJsonField(key, value, false));
		}

		// append menu items
		if (!isFirstAttribute) {
			sb.append(",");
		}
		sb.append(getJsonField("menuItems", generateMenuItems(), true));

		sb.append("}");
	}

	private String getJsonField(String field, Object value, boolean isValueNaked) {
		if (isValueNaked) {
			return field + ": " + value;
		} else {
			return field + ": '" + StrEscapeUtil.escapeForJS(value.toString()) + "'";
		}
	}

	@Override
	public void doTag() throws JspException {
		JspFragment body = getJspBody();
		StringWriter writer = new StringWriter();

		try {
			// add body
			if (body != null) {
				// The body's text output stays in writer only so the nested tags run; it never
				// reaches the page.
				body.invoke(writer);
			}
		} catch (IOException x) {
			throw new JspException(x);
		}

		initAttributes();
		JspTag parent = getParent();

		// Only a direct DojoTableTag parent is accepted; anything else, including no parent,
		// raises a JspException.
		if (parent instanceof DojoTableTag) {
			DojoTableTag tableTag = (DojoTableTag) parent;
			tableTag.addMenu(this);
		} else {
			throw new JspException("Invalid JSP tag structure. A table menu tag can only be a child of a table class");
		}

	}

	private String generateMenuItems() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("[");
		int menuItemCount = 0;

		for (DojoTableMenuItemTag menuItem : menuItems) {
			menuItem.writeCode(buffer);

			menuItemCount++;
			if (menuItemCount < menuItems.size()) {
				buffer.append(",");
			}
		}

		buffer.append("]");

		return buffer.toString();
	}

}
