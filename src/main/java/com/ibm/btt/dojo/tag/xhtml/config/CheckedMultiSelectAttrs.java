/*
 * Adds no attributes of its own: it runs the evaluation inherited from the multi-select parent on
 * the same widget object and returns that object, ignoring whatever the parent call returns.
 * Subclasses inherit this behaviour unchanged.
 */
package com.ibm.btt.dojo.tag.xhtml.config;

import com.ibm.btt.dojo.tag.xhtml.DojoConfigTag;
import com.ibm.json.java.JSONObject;

public class CheckedMultiSelectAttrs extends MultiSelectAttrs {

    public static final String COPYRIGHT = "EXAMPLE VENDOR(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Example Vendor Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR CORP. 000-000-0000 ";

    @Override
    public JSONObject evaluateWidgetAttributes(JSONObject widget, DojoConfigTag tlt) {
        super.evaluateWidgetAttributes(widget, tlt);
        return widget;
    }

}
