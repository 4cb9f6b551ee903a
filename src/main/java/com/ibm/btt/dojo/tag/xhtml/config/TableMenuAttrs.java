/*
 * Turns a table menu's JSON configuration into a JavaScript object literal whose menuItems entry
 * holds one nested literal per item. evaluateWidgetAttributes must run first: it stores the widget
 * JSON and the config tag, and it builds a TableMenuItemAttrs child for each element of the
 * menuItems array, which writeCode then reads. writeCode writes every other attribute as a
 * single-quoted, JS-escaped string, followed by the children's output joined into an array.
 */
package com.ibm.btt.dojo.tag.xhtml.config;

import com.ibm.btt.dojo.tag.StrEscapeUtil;
import com.ibm.btt.dojo.tag.xhtml.DojoConfigTag;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class TableMenuAttrs extends WidgetAttrsConfig {

    public static final String COPYRIGHT = "Sample Vendor(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Sample Vendor, Inc. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR, INC. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF SAMPLE VENDOR, INC. 555-0100 ";

    private TableAttrs parentTable = null;
    private JSONObject attributes = null;
    private DojoConfigTag configTag = null;
    /**
     * Children built from the menuItems array, in array order; generateMenuItems serializes them
     * in the same order.
     */
    private List<TableMenuItemAttrs> menuItems = new ArrayList<TableMenuItemAttrs>();

    public TableAttrs getParentTable() {
        return this.parentTable;
    }

    public void setParentTable(TableAttrs parentTable) {
        this.parentTable = parentTable;
    }

    @Override
    public JSONObject evaluateWidgetAttributes(JSONObject widget,
                                               DojoConfigTag configTag) {
        this.attributes = widget;
        this.configTag = configTag;
        // Children are built here, while the menuItems array is still in attributes;
        // writeJsonToParent later drops that key from the key set.
        this.initiateMenuItems();
        return this.attributes;
    }

    public void writeCode(StringBuilder sb) {
        initAttributesMap();
        writeJsonToParent(sb);
    }

    private void initAttributesMap() {
    }

    private void writeJsonToParent(StringBuilder sb) {
        sb.append("{");

        // generate attributes for menus
        boolean isFirstAttribute = true;
        Set<Object> keys = attributes.keySet();
        // menuItems is taken out of the key set so the raw array is not written as a quoted
        // string; it is written once, unquoted, after the loop.
        keys.remove("menuItems");
        Object[] attrs = (Object[]) attributes.keySet().toArray();
        for (Object attr : attrs) {
            // The flag puts a comma before every attribute except the first.
            if (isFirstAttribute == true) {
                isFirstAttribute = false;
            } else {
                sb.append(",");
            }
            Object value = attributes.get(attr);
            sb.append(getJsonField(attr.toString(), value, false));
        }

        // A comma separates the attributes from menuItems only when at least one attribute was
        // written; with none the result is {menuItems: [...]}.
        if (!isFirstAttribute) {
            sb.append(",");
        }
        // menuItems is always written, as menuItems: [] when there are no children; e.g. id m1
        // with two children gives {id: 'm1',menuItems: [{...},{...}]}.
        sb.append(getJsonField("menuItems", generateMenuItems(), true));

        // finish off
        sb.append("}");
    }

    /**
     * Generate json field string
     */
    private String getJsonField(String field, Object value,
                                boolean isValueNaked) {
        // Naked values are appended as they are, for text that is already JavaScript such as the
        // menu item array; other values go through escapeForJS and single quotes, e.g. label Open
        // gives label: 'Open'.
        if (isValueNaked) {
            return field + ": " + value;
        } else {
            return field + ": '" + StrEscapeUtil.escapeForJS(value.toString())
                    + "'";
        }
    }

    private String generateMenuItems() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("[");

        int menuItemCount = 0;
        Iterator<TableMenuItemAttrs> itMenuItems = this.menuItems.iterator();
        while (itMenuItems.hasNext()) {
            TableMenuItemAttrs menuItem = itMenuItems.next();
            menuItem.writeCode(buffer);
            menuItemCount++;

            // Comma after each item except the last: with three items the counts 1 and 2 are below
            // the size, and 3 is not.
            if (menuItemCount < this.menuItems.size()) {
                buffer.append(",");
            }
        }

        buffer.append("]");
        return buffer.toString();
    }

    private void initiateMenuItems() {
        JSONArray menuItems = (JSONArray) attributes.get("menuItems");
        // Without a menuItems entry the menu has no children.
        if (menuItems != null) {
            for (Object element : menuItems.toArray()) {
                JSONObject itemAttributes = (JSONObject) element;
                TableMenuItemAttrs item = new TableMenuItemAttrs();
                // Each child records this menu as its parent and receives the same config tag,
                // then evaluates its own attributes, including any sub-menu items, before it is
                // added.
                item.setParentTableMenu(this);
                item.evaluateWidgetAttributes(itemAttributes, this.configTag);
                this.menuItems.add(item);
            }
        }
    }
}
