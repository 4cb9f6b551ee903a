/*
 * Prepares a combo box. It first evaluates the attributes shared by list widgets, then turns the
 * bound data name into the current value read from the model. When no value field is set, the
 * label field is used in its place.
 */
package com.ibm.btt.dojo.tag.xhtml.config;

import com.ibm.btt.dojo.tag.xhtml.DojoConfigTag;
import com.ibm.json.java.JSONObject;

public class ComboBoxAttrs extends WidgetAttrsConfig {

    public static final String COPYRIGHT = "EXAMPLE VENDOR(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Example Vendor Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR CORP. 000-000-0000 ";

    @Override
	public JSONObject evaluateWidgetAttributes(JSONObject widget, DojoConfigTag tlt) {
        evaluateListWidgetAttributes(widget, tlt);

        String dataName = (String) widget.get("dataName");
        widget.remove("dataName");
        if (!isEmpty(dataName)) {
            String value = tlt.getConfigUtil().getStringValue(
                    dataName);
            // A null model value leaves any value set on the tag in place.
            if (value != null) {
                widget.put("value", value);
            }
        }
        String labelField = (String) widget.get("labelField");
        if (labelField != null && !"".equals(labelField)) {
            widget.put("labelField", labelField);
        }
        String valueField = (String) widget.get("valueField");
        // A blank value field such as "  " with labelField "code" becomes "code". If both fields
        // are unset, no valueField is written and the original key, if any, stays as it was.
        if (valueField == null || "".equals(valueField.trim())) {
            valueField = labelField;
        }
        if (valueField != null && !"".equals(valueField)) {
            widget.put("valueField", valueField);
        }
        return widget;
    }
}
