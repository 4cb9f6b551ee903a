package com.ibm.btt.dojo.tag.xhtml.config;

import com.ibm.btt.dojo.tag.StrEscapeUtil;
import com.ibm.btt.dojo.tag.xhtml.DojoConfigTag;
import com.ibm.json.java.JSONObject;

/**
 * Resolves the Label text from a data field or NLS, then HTML-escapes it.
 */
public class LabelAttrs extends WidgetAttrsConfig
{
    public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Acme Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 555-010-0199 ";

    @Override
    public JSONObject evaluateWidgetAttributes(JSONObject widget, DojoConfigTag configTag)
    {
        // get attributes
        String displayText = "";
        String dataName = (String)widget.get("dataName");
        widget.remove("dataName");
        
        // if a dataName is present retrieve the field value otherwise get the text
        // from the repository
        if(!isEmpty(dataName))
        {
            // The field name becomes the element name, so the label is tied to that field.
            widget.put("name", dataName);
            displayText = configTag.getConfigUtil().getStringValue(dataName);
        }
        else
        {   
            // get the text from nls
            displayText = configTag.getConfigUtil().getNLSMessage((String)widget.get("text"));
        }
        
        // escape for html if the text is not null
        if(("text") != null)
        {
            // If neither the data field nor NLS yields text, an empty string is written instead of
            // a null.
            if(displayText != null)  
            {
                // Escaping makes field or message content render as text, not as markup.
                widget.put("text", StrEscapeUtil.escapeForHTML(displayText));
            }
            else
            {
                widget.put("text", "");
            }
        }
        
        return widget;
    }
}
