/*
 * Prepares a content pane by attaching bttParams built from its flow event, flow id and operation
 * id.
 */
package com.ibm.btt.dojo.tag.xhtml.config;

import com.ibm.btt.cs.html.DSEJspContextServices;
import com.ibm.btt.dojo.tag.ChannelParameterHelper;
import com.ibm.btt.dojo.tag.xhtml.DojoConfigTag;
import com.ibm.json.java.JSONObject;

public class ContentPaneAttrs extends WidgetAttrsConfig {

    public static final String COPYRIGHT = "EXAMPLE VENDOR(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Example Vendor Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR CORP. 000-000-0000 ";
    
    @Override
	public JSONObject evaluateWidgetAttributes(JSONObject widget, DojoConfigTag tlt) {
    	String id = (String)widget.get("id");		
		widget.put("id", id);
        DSEJspContextServices utb = (DSEJspContextServices) tlt
                .getJspContextServices();
        String flowEvent = (String) widget.get("flowEvent");
        String flowId = (String) widget.get("flowId");
        String operationId = (String) widget.get("operationId");
        // Unlike the button and the anchor, this sets bttParams even when all three values are
        // missing, and it leaves the three keys in the widget afterwards.
        widget.put("bttParams", ChannelParameterHelper.getParameters(utb,
                flowEvent, flowId, operationId));
        return widget;
    }
}
