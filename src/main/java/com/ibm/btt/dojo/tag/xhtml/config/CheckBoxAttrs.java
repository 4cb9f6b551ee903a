/*
 * Prepares a check box: it escapes the text and, when the box is bound to a data name, renames
 * that to the field name and sets the checked state by comparing the model value with the checked
 * value.
 */
package com.ibm.btt.dojo.tag.xhtml.config;

import com.ibm.btt.dojo.tag.StrEscapeUtil;
import com.ibm.btt.dojo.tag.xhtml.DojoConfigTag;
import com.ibm.json.java.JSONObject;

public class CheckBoxAttrs extends WidgetAttrsConfig {

    public static final String COPYRIGHT = "EXAMPLE VENDOR(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Example Vendor Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR CORP. 000-000-0000 ";

    @Override
	public JSONObject evaluateWidgetAttributes(JSONObject widget, DojoConfigTag tlt) {
        String text = (String) widget.get("text");

        if (!isEmpty(text)) {
            widget.put("text", StrEscapeUtil.escapeForHTML(text));
        }

        String dataName = (String) widget.get("dataName");
        // dataName is removed even when it is empty, so a check box without one gets neither name
        // nor isChecked.
        widget.remove("dataName");
        if (!isEmpty(dataName)) {
            widget.put("name", dataName);
            String value = tlt.getConfigUtil().getStringValue(dataName);
            String checkedValue = (String) widget.get("checkedValue");
            // The default checked value is "true", so a model value of "true" checks the box,
            // while "yes" or a null model value gives isChecked "false". The flag is stored as a
            // string, not a boolean.
            if (checkedValue == null) {
                checkedValue = "true";
            }
            if (checkedValue.equals(value)) {
                widget.put("isChecked", "true");
            } else {
                widget.put("isChecked", "false");
            }
        }
        return widget;
    }
}
