/*
 * Prepares an image widget's attributes before rendering. NLS keys in promptMessage and alt are
 * replaced by their translated messages. Flow attributes are turned into an action URL and a
 * bttParams value, and the location can come from a context data field. The single method changes
 * the passed JSONObject in place and returns the same object. extraParams is parsed into a map
 * that is used only when bttParams gets built.
 */
package com.ibm.btt.dojo.tag.xhtml.config;

import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.channel.ChannelInitializer;
import com.ibm.btt.cs.html.DSEJspContextServices;
import com.ibm.btt.dojo.tag.ChannelParameterHelper;
import com.ibm.btt.dojo.tag.xhtml.DojoConfigTag;
import com.ibm.json.java.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class ImageAttrs extends WidgetAttrsConfig
{
    public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Acme Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 555-010-0199 ";

    /**
     * evaluates the attributes needed for the Image widget
     * 
     * @param widget the Image element
     * @param configTag the dojo config tag
     * @return the evaluated widget
     */
    @Override
    public JSONObject evaluateWidgetAttributes(JSONObject widget, DojoConfigTag configTag)
    {
        DSEJspContextServices utb = (DSEJspContextServices)configTag.getJspContextServices();
        
        // get the message from NLS
        String promptMessage = (String)widget.get("promptMessage");
        if(!isEmpty(promptMessage))
        {
            widget.put("promptMessage", configTag.getConfigUtil().getNLSMessage(promptMessage));
        }
        
        // split the extra params ("name=value" pairs joined by "&") into a map
        Map<String, String> paramsMap = new HashMap<String, String>();
        String extraParams = (String)widget.get("extraParams");
        
        if(!isEmpty(extraParams))
        {
            // Each pair must contain exactly one "=": "a=1&b=2" gives {a=1, b=2}. "x", "a=b=c" and
            // "a=" are skipped, since split drops the trailing empty part and leaves one element.
            // A repeated name keeps its last value.
            String[] paramsArray = extraParams.split("&");
            
            for(String paramPair : paramsArray)
            {
                String[] params = paramPair.split("=");
                
                if(null != params && params.length == 2)
                {
                    paramsMap.put(params[0], params[1]);
                }
            }
        }
        
        String flowEvent = (String)widget.get("flowEvent");
        String flowId = (String)widget.get("flowId");
        String operationId = (String)widget.get("operationId");
        
        // The three flow attributes are removed right after being read, so none of them appears in
        // the returned widget, whichever branch follows.
        widget.remove("flowEvent");
        widget.remove("flowId");
        widget.remove("operationId");
        
        // Build the action URL if it is not supplied
        String action = (String)widget.get("action");
        
        // Flow handling runs only when at least one of flowEvent, flowId or operationId is
        // non-empty; otherwise any action attribute is left as given.
        if(!isEmpty(flowEvent) || !isEmpty(flowId) || !isEmpty(operationId))
        {
            // bttParams is built only when no action attribute was supplied, so an explicit action
            // is kept without bttParams.
            if(isEmpty(action))
            {
                // look for the attribute on settings
                try
                {
                    // If the settings key is missing, action stays null and no action attribute is
                    // written, but bttParams is still added.
                    action = (String)ChannelInitializer.getSettings().getValueAt("HTMLClient.actionUrl");
                }
                catch(DSEObjectNotFoundException e)
                {
                    // not able to find action on settings so default to null
                    action = null;
                }
                
                widget.put("bttParams", ChannelParameterHelper.getParameters(utb,
                                                                             flowEvent,
                                                                             flowId,
                                                                             operationId,
                                                                             paramsMap));
            }
            
            // action is passed by attribute
            if(!isEmpty(action))
            {
                widget.put("action", action);
            }
        }
        
        String alt = (String)widget.get("alt");
        
        if(!isEmpty(alt))
        {
            widget.put("alt", configTag.getConfigUtil().getNLSMessage(alt));
        }
        
        //This is to handle override of location using datatype
        String location = (String)widget.get("location");
        String dataName = (String)widget.get("dataName");
        widget.remove("dataName");
        
        // A non-empty dataName wins: location becomes that field's string value from the JSP
        // context, replacing any given location.
        if(!isEmpty(dataName))
        {
            String path = configTag.getJspContextServices().getStringValue(dataName);
            widget.put("location", path);
        }
        else if(!isEmpty(location))
        {
            widget.put("location", location);
        }
        
        return widget;
    }
}
