/*
 * Prepares a hidden field: the data name becomes the field name. The value is taken from the model
 * when it holds a non-empty string, and otherwise from the tag's value used as a message key.
 */
package com.ibm.btt.dojo.tag.xhtml.config;

import com.ibm.btt.dojo.tag.xhtml.DojoConfigTag;
import com.ibm.json.java.JSONObject;

public class HiddenAttrs extends WidgetAttrsConfig {

    public static final String COPYRIGHT = "EXAMPLE VENDOR(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Example Vendor Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR CORP. 000-000-0000 ";

    @Override
	public JSONObject evaluateWidgetAttributes(JSONObject widget, DojoConfigTag tlt) {
        String dataName = (String) widget.get("dataName");
        widget.remove("dataName");
        if (!isEmpty(dataName)) {
            widget.put("name", dataName);
        }
        String displayText = "";
        String value = (String) widget.get("value");
        // With dataName "acct" and model value "123", the value is "123". If the model value is
        // null or "", the configured value is passed to getNLSMessage and its result replaces the
        // original value.
        if (isEmpty(dataName) || tlt.getConfigUtil().getStringValue(dataName) == null || "".equals(tlt.getConfigUtil()
                        .getStringValue(dataName))) {
            displayText = tlt.getConfigUtil().getNLSMessage(value);
        } else {
            displayText = tlt.getConfigUtil().getStringValue(dataName);
        }
        widget.put("value", displayText);
        return widget;
    }

}
