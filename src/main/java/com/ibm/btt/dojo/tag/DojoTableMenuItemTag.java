/*
 * Represents one entry of a table menu, possibly with nested sub-entries, and serialises it as a
 * JavaScript object literal. In doTag each item registers with its enclosing menu or item through
 * addMenuItem, which builds a tree. writeCode later walks that tree recursively.
 */
package com.ibm.btt.dojo.tag;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.JspFragment;
import javax.servlet.jsp.tagext.JspTag;

public class DojoTableMenuItemTag extends AbstractBodyTag {
	public static final String COPYRIGHT = "Example Toolkit Source Materials - All Rights Reserved";

	/**
	 * Children added by nested item tags, in the order their doTag calls addMenuItem.
	 */
	private List<DojoTableMenuItemTag> menuItems = new ArrayList<DojoTableMenuItemTag>();

	public String getFlowEvent() {
		return flowEvent;
	}

	public void setFlowEvent(String flowEvent) {
		this.flowEvent = flowEvent;
	}

	public String getFlowId() {
		return flowId;
	}

	public void setFlowId(String flowId) {
		this.flowId = flowId;
	}

	public String getOperationId() {
		return operationId;
	}

	public void setOperationId(String operationId) {
		this.operationId = operationId;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	private String flowEvent = null;
	private String flowId = null;
	private String operationId = null;
	private String text = null;

	@Override
	protected String getTagName() {
		// No element name, because this tag writes no markup of its own, only the literal text
		// that writeCode produces.
		return null;
	}

	@Override
	public void doTag() throws JspException {
		JspFragment body = getJspBody();
		if (body != null) {
			super.doTag();
		}
		JspTag parent = getParent();

		// Any other parent, including none, ends rendering with a JspException.
		if ((parent instanceof DojoTableMenuTag) || (parent instanceof DojoTableMenuItemTag)) {

			if (parent instanceof DojoTableMenuTag) {
				DojoTableMenuTag tableMenuTag = (DojoTableMenuTag) parent;
				tableMenuTag.addMenuItem(this);
			} else if (parent instanceof DojoTableMenuItemTag) {
				DojoTableMenuItemTag tableMenuItemTag = (DojoTableMenuItemTag) parent;
				tableMenuItemTag.addMenuItem(this);
			}
		} else {
			throw new JspException(
					"Invalid JSP tag structure. A table menu or menuitem tag can only be a child of a table class");
		}
	}

	public void writeCode(StringBuilder sb) {
		initAttributesMap();
		writeJsonToParent(sb);
	}

	private void initAttributesMap() {
		// An unset text property falls back to a "text" entry already in the attributes. A
		// non-empty result is replaced by its NLS message and stored back under "text".
		if (isEmpty(text)) {
			text = attributes.get("text");
		}

			if (!isEmpty(text)) {
				attributes.put("text", getNLSMesssageAfterParseKey(text));
			}
	}

	private void writeJsonToParent(StringBuilder sb) {
		sb.append("{");

		boolean isFirstAttribute = true;

		// Values must be non-null, since getJsonField calls toString on them.
		for (Map.Entry<String, String> entry : attributes.entrySet()) {
			if (isFirstAttribute) {
				isFirstAttribute = false;
			} else {
				sb.append(",");
			}

			String key = entry.getKey();
			String value = entry.getValue();

			sb.append(getJsonField(key, value));
		}

		// if has menu items
		String menuItems = generateMenuItems();
		// An item without children leaves menuItems out, giving {text: 'Open'} rather than {text:
		// 'Open',menuItems: []}. The comma is needed only when an attribute came before it.
		if (!"[]".equals(menuItems)) {
			if (!isFirstAttribute) {
				sb.append(",");
			}
			sb.append(getJsonField("menuItems", generateMenuItems(), true));
		}

		sb.append("}");
	}

	private String getJsonField(String field, Object value) {
		// Keys are written bare and values single-quoted after escapeForJS, e.g. text: 'Open'.
		return field + ": '" + StrEscapeUtil.escapeForJS(value.toString()) + "'";
	}

	// add child menu item to this menu item
	public void addMenuItem(DojoTableMenuItemTag menuItem) {
		menuItems.add(menuItem);
	}


	private String generateMenuItems() {
		StringBuilder buffer = new StringBuilder();

		buffer.append("[");

		int menuItemCount = 0;

		// Each child appends its own literal, recursing through its descendants. Commas go between
		// children, so two children give [{...},{...}] and none gives [].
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
	
	private String getJsonField(String field, Object value, boolean isValueNaked) {
		// Naked values, such as the menuItems array text, are inserted unquoted and unescaped.
		if (isValueNaked) {
			return field + ": " + value;
		} else {
			return field + ": '" + StrEscapeUtil.escapeForJS(value.toString()) + "'";
		}
	}

}
