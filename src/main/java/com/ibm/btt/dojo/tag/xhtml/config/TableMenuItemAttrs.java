/*
 * Models one entry of a table menu, and through its own menuItems array any depth of sub-menus,
 * then writes it as a JavaScript object literal. evaluateWidgetAttributes stores the entry's JSON
 * and recursively builds a child TableMenuItemAttrs for each sub-item. writeCode then writes every
 * plain attribute as a single-quoted, JS-escaped string and appends the children's literals as an
 * unquoted menuItems array. Unlike the top-level menu, an entry with no sub-items gets no
 * menuItems field at all.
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

public class TableMenuItemAttrs extends WidgetAttrsConfig {

    public static final String COPYRIGHT = "Sample Vendor(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Sample Vendor, Inc. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR, INC. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF SAMPLE VENDOR, INC. 555-0100 ";

    /**
     * Set only for top-level entries, by the owning TableMenuAttrs.
     */
    private TableMenuAttrs parentTableMenu = null;
    /**
     * Set only for sub-items, by the entry that built them; a top-level entry leaves it null.
     */
    private TableMenuItemAttrs parentTableMenuItem = null;
    private JSONObject attributes = null;
    private DojoConfigTag configTag = null;

    // sub-menu items
    private List<TableMenuItemAttrs> menuItems = new ArrayList<TableMenuItemAttrs>();

    public TableMenuAttrs getParentTableMenu() {
        return this.parentTableMenu;
    }

    public void setParentTableMenu(TableMenuAttrs parentTableMenu) {
        this.parentTableMenu = parentTableMenu;
    }

    public TableMenuItemAttrs getParentTableMenuItem() {
        return this.parentTableMenuItem;
    }

    public void setParentTableMenuItem(TableMenuItemAttrs parentTableMenuItem) {
        this.parentTableMenuItem = parentTableMenuItem;
    }

    @Override
    public JSONObject evaluateWidgetAttributes(JSONObject widget,
                                               DojoConfigTag configTag) {
        this.attributes = widget;
        this.configTag = configTag;
        this.initiateSubMenuItems();
        // Returns the same object stored in attributes, so later changes made through attributes
        // show in the returned widget.
        return widget;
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
        // Taking menuItems out of the key set keeps the nested array out of the quoted attributes;
        // the sub-items are rendered from the child objects instead.
        keys.remove("menuItems");
        Object[] attrs = (Object[]) attributes.keySet().toArray();
        for (Object attr : attrs) {
            if (isFirstAttribute == true) {
                isFirstAttribute = false;
            } else {
                sb.append(",");
            }
            Object value = attributes.get(attr);
            // value.toString() goes to the two-argument getJsonField, so every plain attribute is
            // quoted, e.g. label Open gives label: 'Open'.
            sb.append(getJsonField(attr.toString(), value.toString()));
        }

        // generate menuItems
        String menuItems = this.generateMenuItems();
        // An entry without sub-items renders "[]" and so gets no menuItems field, e.g. {label:
        // 'Open'}; otherwise the field follows the attributes, with a comma only when an attribute
        // came first.
        if (!"[]".equals(menuItems)) {
            if (!isFirstAttribute) {
                sb.append(",");
            }
            // Written naked, since the array text is already a JavaScript literal.
            sb.append(getJsonField("menuItems", this.generateMenuItems(), true));
        }

        // finish off
        sb.append("}");
    }

    /**
     * Generate json field string
     */
    private String getJsonField(String field, Object value) {
        // Always quotes and escapes; the three-argument overload below is the one that can leave a
        // value unquoted.
        return field + ": '" + StrEscapeUtil.escapeForJS(value.toString())
                + "'";
    }

    private String generateMenuItems() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("[");

        int menuItemCount = 0;
        Iterator<TableMenuItemAttrs> itMenuItems = this.menuItems.iterator();
        while (itMenuItems.hasNext()) {
            TableMenuItemAttrs menuItem = itMenuItems.next();
            // Each sub-item writes itself recursively, so deeper levels appear as nested menuItems
            // arrays.
            menuItem.writeCode(buffer);
            menuItemCount++;

            // Comma after every sub-item but the last, so two sub-items give [{...},{...}].
            if (menuItemCount < this.menuItems.size()) {
                buffer.append(",");
            }
        }

        buffer.append("]");
        return buffer.toString();
    }

    private String getJsonField(String field, Object value,
                                boolean isValueNaked) {
        if (isValueNaked) {
            return field + ": " + value;
        } else {
            return field + ": '" + StrEscapeUtil.escapeForJS(value.toString())
                    + "'";
        }
    }

    private void initiateSubMenuItems() {
        JSONArray menuItems = (JSONArray) attributes.get("menuItems");
        if (menuItems != null) {
            for (Object element : menuItems.toArray()) {
                JSONObject itemAttributes = (JSONObject) element;
                TableMenuItemAttrs item = new TableMenuItemAttrs();
                // Sub-items point back through parentTableMenuItem, not parentTableMenu, and share
                // this entry's config tag; evaluating them first builds their own sub-items, so
                // the whole tree exists before writeCode runs.
                item.setParentTableMenuItem(this);
                item.evaluateWidgetAttributes(itemAttributes, this.configTag);
                this.menuItems.add(item);
            }
        }
    }
}
