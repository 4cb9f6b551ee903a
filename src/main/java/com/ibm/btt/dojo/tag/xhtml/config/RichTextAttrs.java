package com.ibm.btt.dojo.tag.xhtml.config;

import com.ibm.btt.dojo.tag.xhtml.DojoConfigTag;
import com.ibm.json.java.JSONObject;

public class RichTextAttrs extends WidgetAttrsConfig
{
    public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Acme Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 555-010-0199 ";

    /**
     * evaluates the attributes needed for the RichText widget
     * 
     * @param widget the RichText element
     * @param configTag the dojo config tag
     * @return the evaluated widget
     */
    @Override
    public JSONObject evaluateWidgetAttributes(JSONObject widget, DojoConfigTag configTag)
    {
        // dataName is copied to name only when it is non-empty, and removed in both cases. Without
        // it, any existing name attribute is kept.
        String dataName = (String)widget.get("dataName");
        
        if(!isEmpty(dataName))
        {
            widget.put("name", dataName);
        }
        
        widget.remove("dataName");
        
        return widget;
    }
}
