/*
 * Prepares a button widget: it escapes the text, turns any flow event, flow id or operation id
 * into a bttParams entry, and strips those three keys from the widget.
 */
package com.ibm.btt.dojo.tag.xhtml.config;

import com.ibm.btt.cs.html.DSEJspContextServices;
import com.ibm.btt.dojo.tag.ChannelParameterHelper;
import com.ibm.btt.dojo.tag.StrEscapeUtil;
import com.ibm.btt.dojo.tag.xhtml.DojoConfigTag;
import com.ibm.json.java.JSONObject;

public class ButtonAttrs extends WidgetAttrsConfig{
    public static final String COPYRIGHT = "EXAMPLE VENDOR(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Example Vendor Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR CORP. 000-000-0000 ";

    @Override
	public JSONObject evaluateWidgetAttributes(JSONObject widget, DojoConfigTag tlt) {
        // html escape to text
        String text = (String) widget.get("text");
        if (!isEmpty(text)) {
            widget.put("text", StrEscapeUtil.escapeForHTML(text));
        }
        DSEJspContextServices utb = (DSEJspContextServices) tlt
                .getJspContextServices();
        String flowEvent = (String) widget.get("flowEvent");
        String flowId = (String) widget.get("flowId");
        String operationId = (String) widget.get("operationId");

        // A button with none of the three values set gets no bttParams at all, unlike a form,
        // which falls back to default parameters.
        if (!isEmpty(flowEvent) || !isEmpty(flowId) || !isEmpty(operationId)) {
            widget.put("bttParams", ChannelParameterHelper.getParameters(
                    utb, flowEvent, flowId, operationId));
        }
        // Runs whether or not bttParams was set, so the raw flow keys are never in the returned
        // widget.
        widget.remove("flowEvent");
        widget.remove("flowId");
        widget.remove("operationId");
        
        return widget;
    }
}
