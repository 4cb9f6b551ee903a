/*
 * Prepares a select list widget. The shared list handling runs first. Then the current value of
 * the field named by dataName becomes the widget's value, and labelField and valueField are
 * written back. The widget is changed in place and returned.
 */
package com.ibm.btt.dojo.tag.xhtml.config;

import com.ibm.btt.dojo.tag.xhtml.DojoConfigTag;
import com.ibm.json.java.JSONObject;

public class SelectListAttrs extends WidgetAttrsConfig
{
    public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Acme Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 555-010-0199 ";

    @Override
    public JSONObject evaluateWidgetAttributes(JSONObject widget, DojoConfigTag configTag)
    {
        // handle the list widget attributes
        evaluateListWidgetAttributes(widget, configTag);
        
        // The inherited list handling above runs while dataName is still present; it is removed
        // only after that call.
        String dataName = (String)widget.get("dataName");
        widget.remove("dataName");
        
        if(!isEmpty(dataName))
        {
            // read the default value
            String value = configTag.getConfigUtil().getStringValue(dataName);
            // An empty field value leaves any value attribute already on the widget in place.
            if(!isEmpty(value))
            {
                widget.put("value", value);
            }
        }
        
        // handle labelField and valueField names
        String labelField = (String)widget.get("labelField");
        String valueField = (String)widget.get("valueField");
        
        /* 
         * create labelField and valueField attributes to add to the option element
         * for the view to use
         */
        widget.put("labelField", labelField);
        widget.put("valueField", valueField);
        
        return widget;
    }
}
