/*
 * Copies a multi-select widget's dataName into its name attribute and strips the data-binding
 * attributes before returning the same widget object.
 */
package com.ibm.btt.dojo.tag.xhtml.config;

import com.ibm.btt.dojo.tag.xhtml.DojoConfigTag;
import com.ibm.json.java.JSONObject;

public class MultiSelectAttrs extends WidgetAttrsConfig
{
    public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Acme Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 555-010-0199 ";

    @Override
    public JSONObject evaluateWidgetAttributes(JSONObject widget, DojoConfigTag configTag)
    {
        // Handling w.r.t. datatype
        String dataName = (String)widget.get("dataName");
        
        if(!isEmpty(dataName))
        {
            widget.put("name", dataName);
        }
        
        // These attributes are removed whether or not dataName was set, so none of the list
        // binding keys remain in the output.
        widget.remove("dataName");
        widget.remove("dataNameForList");
        widget.remove("labelField");
        widget.remove("valueField");
        widget.remove("selectedField");
        widget.remove("disabledField");
        
        return widget;
    }
}
