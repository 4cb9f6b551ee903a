package com.ibm.btt.dojo.tag.xhtml.config;

import com.ibm.btt.dojo.tag.xhtml.DojoConfigTag;
import com.ibm.json.java.JSONObject;

/**
 * Sets the RadioButton name and value, and marks it checked when the bound field matches.
 */
public class RadioButtonAttrs extends WidgetAttrsConfig
{
    public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Acme Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 555-010-0199 ";

    /**
     * evaluates the attributes needed for the Radio Button widget
     * 
     * @param widget the RadioButton element
     * @param configTag the dojo config tag
     * @return the evaluated widget
     */
    @Override
    public JSONObject evaluateWidgetAttributes(JSONObject widget, DojoConfigTag configTag)
    {
        String text = (String)widget.get("text");
        if(!isEmpty(text))
        {
            widget.put("text", text);
        }
        
        String dataName = (String)widget.get("dataName");
        String value = (String)widget.get("value");
        widget.remove("dataName");
        
        // Without a dataName, any existing name attribute is kept as it is.
        if(!isEmpty(dataName))
        {
            widget.put("name", dataName);
        }
        
        widget.put("value", value);
        
        //Check if the current value is equal to the value
        String fieldValue = configTag.getConfigUtil().getStringValue(dataName);
        // The button is checked only when the field value equals this button's value exactly. A
        // null field value leaves it unchecked. isChecked is the string "true" or "false", not a
        // boolean.
        if(fieldValue != null && fieldValue.equals(value))
        {
            widget.put("isChecked", "true");
        }
        else
        {
            widget.put("isChecked", "false");
        }
        
        return widget;
    }
}
