/*
 * Binds a text area widget to a data element: when the widget JSON names a data element, its
 * dataName key is renamed to name, and the element's string value, HTML-escaped, is stored as the
 * widget's value.
 */
package com.ibm.btt.dojo.tag.xhtml.config;

import com.ibm.btt.dojo.tag.StrEscapeUtil;
import com.ibm.btt.dojo.tag.xhtml.DojoConfigTag;
import com.ibm.json.java.JSONObject;

/**
 * Generates BTT defined attributes and values to <code>TextArea</code>
 */

public class TextAreaAttrs extends WidgetAttrsConfig {
    public static final String COPYRIGHT = "Sample Vendor(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Sample Vendor, Inc. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR, INC. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF SAMPLE VENDOR, INC. 555-0100 ";

    @Override
    public JSONObject evaluateWidgetAttributes(final JSONObject widget,
                                               final DojoConfigTag configTag) {
        String value = "";
        final String dataName = (String) widget.get("dataName");

        // Without a dataName the widget is returned unchanged, with no name or value added.
        if (!isEmpty(dataName)) {
            widget.remove("dataName");
            widget.put("name", dataName);
            value = configTag.getConfigUtil().getStringValue(dataName);
            widget.put("value", StrEscapeUtil.escapeForHTML(value));
        }

        return widget;
    }
}
