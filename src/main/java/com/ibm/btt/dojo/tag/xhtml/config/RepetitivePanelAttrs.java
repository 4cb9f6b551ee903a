package com.ibm.btt.dojo.tag.xhtml.config;

import com.ibm.btt.dojo.tag.xhtml.DojoConfigTag;
import com.ibm.json.java.JSONObject;

/**
 * The Repetitive Panel keeps every attribute except dataNameForList. That key is removed so it is
 * not passed on in the returned widget.
 */
public class RepetitivePanelAttrs extends WidgetAttrsConfig
{
    public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2013 - 2017 Acme Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 555-010-0199 ";

    /**
     * evaluates the attributes needed for the Repetitive Panel widget
     * 
     * @param widget the RepetitivePanel element
     * @param configTag the dojo config tag
     * @return the evaluated widget JSON object
     */
    @Override
    public JSONObject evaluateWidgetAttributes(JSONObject widget, DojoConfigTag configTag)
    {
        widget.remove("dataNameForList");
        
        return widget;
    }
}
