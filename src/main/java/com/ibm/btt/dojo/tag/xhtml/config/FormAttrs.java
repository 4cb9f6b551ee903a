/*
 * Prepares a form. It always uses post and always carries bttParams, using defaults when no flow
 * event, flow id or operation id is set. It then drops those three keys and falls back to the
 * channel's configured action URL when no action is given.
 */
package com.ibm.btt.dojo.tag.xhtml.config;

import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.channel.ChannelInitializer;
import com.ibm.btt.cs.html.DSEJspContextServices;
import com.ibm.btt.dojo.tag.ChannelParameterHelper;
import com.ibm.btt.dojo.tag.xhtml.DojoConfigTag;
import com.ibm.json.java.JSONObject;

public class FormAttrs extends WidgetAttrsConfig {

    public static final String COPYRIGHT = "EXAMPLE VENDOR(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Example Vendor Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR CORP. 000-000-0000 ";

    @Override
	public JSONObject evaluateWidgetAttributes(JSONObject widget, DojoConfigTag tlt) {

        DSEJspContextServices utb = (DSEJspContextServices) tlt
                .getJspContextServices();

        // Overrides any method the tag set.
        widget.put("method", "post");

        String flowEvent = (String) widget.get("flowEvent");
        String flowId = (String) widget.get("flowId");
        String operationId = (String) widget.get("operationId");

        // Default parameters are used only when all three are empty. Any one value switches to
        // getParameters, with the other two passed as they are, possibly null or empty.
        if (isEmpty(flowEvent) && isEmpty(flowId) && isEmpty(operationId)) {
            widget.put("bttParams", ChannelParameterHelper.getDefaultParameters(utb));
        } else {
            widget.put(
                    "bttParams",
                    ChannelParameterHelper.getParameters(utb, flowEvent, flowId,
                            operationId));
        }

        widget.remove("flowEvent");
        widget.remove("flowId");
        widget.remove("operationId");

        String action = (String) widget.get("action");
        // Unlike the anchor, this fallback runs whether or not flow values were given, since
        // bttParams was already set above.
        if (isEmpty(action)) {
            try {
                action = (String) ChannelInitializer.getSettings().getValueAt(
                        "HTMLClient.actionUrl");
            } catch (DSEObjectNotFoundException e) {
                // A missing setting leaves the form's action key as the tag supplied it.
                action = null;
            }
        }
        if (!isEmpty(action)) {
            widget.put("action", action);
        }

        String errorPage = (String) widget.get("bttErrorPage");
        if (!isEmpty(errorPage)) {
            widget.put("bttErrorPage", errorPage);
        }
        return widget;

    }

}
