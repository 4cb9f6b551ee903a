/*
 * Fills a message widget from the data field named by dataName and sets its severity level. The
 * field dse_errorMessages is read as a String array and serialized into a JavaScript array literal
 * under messageArray. Any other field's string value goes into text. The widget is changed in
 * place and returned.
 */
package com.ibm.btt.dojo.tag.xhtml.config;

import com.ibm.btt.dojo.tag.StrEscapeUtil;
import com.ibm.btt.dojo.tag.xhtml.DojoConfigTag;
import com.ibm.json.java.JSONObject;

public class MessageAttrs extends WidgetAttrsConfig
{
    public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Acme Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 555-010-0199 ";

    @Override
    public JSONObject evaluateWidgetAttributes(JSONObject widget, DojoConfigTag configTag)
    {
        // get attributes
        String displayText = "";
        String dataName = (String)widget.get("dataName");
        widget.remove("dataName");
        
        // set the message text
        if(!isEmpty(dataName))
        {
            // Here the context value must be a String[]; the cast fails on any other type, and a
            // null value leaves messageArray unset.
            if("dse_errorMessages".equals(dataName))
            {
                String[] messageArray = (String[])configTag.getJspContextServices().getValue(dataName);
                if(messageArray != null)
                {
                    StringBuilder tempSB = new StringBuilder("[");
                    for(int i = 0; i < messageArray.length; i++)
                    {
                        if(i != 0)
                        {
                            tempSB.append(",");
                        }
                        tempSB.append("\"");
                        // Each entry is HTML-escaped, then JS-escaped, so it fits inside the
                        // double quotes. Entries a and b give ["a","b"], and a null entry becomes
                        // the text null.
                        tempSB.append(StrEscapeUtil.escapeForJS(StrEscapeUtil.escapeForHTML(String.valueOf(messageArray[i]))));
                        tempSB.append("\"");
                    }
                    tempSB.append("]");
                    displayText = tempSB.toString();
                    widget.put("messageArray", displayText);
                }
            }
            else
            {
                displayText = configTag.getConfigUtil().getStringValue(dataName);
                widget.put("text", displayText);
            }
        }
        
        // name is written even when dataName was empty, carrying that empty or null value.
        widget.put("name", dataName);
        
        // get the level if set
        String level = (String)widget.get("level");
        // A missing or empty level defaults to ERROR.
        if(isEmpty(level))
        {
            level = "ERROR";
        }
        
        widget.put("level", level);
        
        return widget;
    }
}
