/*
 * Fills in an anchor widget's attributes before it is rendered. It forces the widget type. When
 * the tag gives no action, it takes the channel's configured action URL and, if a flow event, flow
 * id or operation id is set, builds bttParams from them plus the extraParams pairs. It then drops
 * the three flow keys and escapes the link text.
 */
package com.ibm.btt.dojo.tag.xhtml.config;

import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.channel.ChannelInitializer;
import com.ibm.btt.cs.html.DSEJspContextServices;
import com.ibm.btt.dojo.tag.ChannelParameterHelper;
import com.ibm.btt.dojo.tag.StrEscapeUtil;
import com.ibm.btt.dojo.tag.xhtml.DojoConfigTag;
import com.ibm.json.java.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class AnchorAttrs extends WidgetAttrsConfig {

    public static final String COPYRIGHT = "EXAMPLE VENDOR(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Example Vendor Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR CORP. 000-000-0000 ";
    
    @Override
	public JSONObject evaluateWidgetAttributes(JSONObject widget, DojoConfigTag tlt) {
        DSEJspContextServices utb = (DSEJspContextServices) tlt.getJspContextServices();
        // Overwrites any dojoType the tag supplied, so every anchor gets this widget class.
        widget.put("dojoType", "com.ibm.btt.dijit.Anchor");
        
        Map<String, String> paramsMap = new HashMap<String, String>();
        String extraParams = (String) widget.get("extraParams");
        if(!isEmpty(extraParams)){
        	// "a=1&b&c=x=y" becomes a=1, b="" and c=x. A pair with no '=' gets an empty value, and
        	// anything after a second '=' is dropped because only params[1] is read. A repeated
        	// key keeps its last value.
        	String[] paramsArray = extraParams.split("&");
        	for(String paramPair : paramsArray){
        		String[] params = paramPair.split("=", -1);
        		paramsMap.put(params[0], params.length > 1 ? params[1] : "");
        	}
        }
        
        String action = (String) widget.get("action");
        // bttParams is built only on this branch, so an anchor with an explicit action gets no
        // bttParams even when flow fields are set.
        if ( isEmpty(action) ) {
            try {
                action = (String) ChannelInitializer.getSettings().getValueAt("HTMLClient.actionUrl");
            } catch (DSEObjectNotFoundException e) {
                // A missing setting leaves action null, and the check below then leaves the
                // widget's action key as the tag gave it.
                action = null;
            }
            String flowEvent = (String) widget.get("flowEvent");
            String flowId = (String) widget.get("flowId");
            String operationId = (String) widget.get("operationId");
            if ((flowEvent != null && !"".equals(flowEvent))
                    || (flowId != null && !"".equals(flowId))
                    || (operationId != null && !"".equals(operationId))) {
                widget.put("bttParams", ChannelParameterHelper
                        .getParameters(utb, flowEvent, flowId, operationId, paramsMap));
            }
        }

        if (!isEmpty(action)) {
            widget.put("action", action);
        }

        // These keys are removed on every path, so the returned widget never carries them;
        // extraParams is left in place.
        widget.remove("flowEvent");
        widget.remove("flowId");
        widget.remove("operationId");

        String text = (String) widget.get("text");
        if (!isEmpty(text)) {
            widget.put("text", StrEscapeUtil.escapeForHTML(text));
        }
        return widget;
    }
}
