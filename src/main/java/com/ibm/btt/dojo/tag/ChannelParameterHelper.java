package com.ibm.btt.dojo.tag;

import com.ibm.btt.automaton.html.HtmlProcessorInfo;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.cs.html.DSEJspContextServices;
import com.ibm.btt.cs.html.JSPUtil;
import com.ibm.btt.cs.html.RequestValidationServices;
import com.ibm.btt.cs.html.util.SessionHandler;

import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpSession;

/**
 * Builds the channel parameters (session, application, page, processor and operation data)
 * as a Java Script object literal string for use by the dojo widgets.
 */
public class ChannelParameterHelper implements DojoConstants {

    public static final String COPYRIGHT =
        "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Acme Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 555-0100 ";
    
    private static final BTTLog LOG = BTTLogFactory.getLog(ChannelParameterHelper.class.getName());
    
    /**
     * Convenience overload with no extra parameters.
     */
    public static String getParameters(DSEJspContextServices utb, String flowEvent, String flowId, String operationId) {
        return getParameters(utb, flowEvent, flowId, operationId, null);
    }
    
    /**
     * Returns "{}" when utb has no session id. Extra params are written first, so if one uses a
     * dse_ name, the generated entry comes later and wins in the object literal.
     */
    public static String getParameters(DSEJspContextServices utb, String flowEvent, String flowId, String operationId, Map<String, String> params) {
        if (utb != null && (utb.getSessionId() == null)) {
            return "{}";
        }
        
        StringBuffer buffer = new StringBuffer();
        // Add names specified in extra params
        if (params != null) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                generateKeyValuePair(buffer, key, params.get(key));
            }
        }
        // Session and application ids always follow the extra params, in every branch.
        generateKeyValuePair(buffer, "dse_sessionId", utb.getSessionId());
        generateKeyValuePair(buffer, "dse_applicationId", utb.getApplicationSessionId());
        // No operation specified, try to render necessary fields from JSP.
        if (isEmpty(operationId) && isEmpty(flowId)) {
            String opName = "";
            try {
                // The processor info is looked up first in dse_procInfoTable and then in the HTTP
                // session under procId. With a null procId neither lookup runs and no operation
                // name is written.
                String procId = (String) utb.getValue("dse_processorId");
                HtmlProcessorInfo procInfo = null;

                // get the processors info object
                if (utb.getValue("dse_procInfoTable") == null) {
                    HttpSession hs = SessionHandler.getSessionObjectForSession(utb.getSessionId() );
                    if (procId != null) {
                        procInfo = (HtmlProcessorInfo)hs.getAttribute(procId);
                    }           	
                } else {
                    if (procId != null) {
                        procInfo = (HtmlProcessorInfo)((Hashtable)utb.getValue("dse_procInfoTable")).get(procId);

                        // If not found in the table, try to find it in the session
                        if (procInfo == null) {
                            HttpSession hs = SessionHandler.getSessionObjectForSession(utb.getSessionId() );
                            procInfo = (HtmlProcessorInfo)hs.getAttribute(procId);
                        }
                    }
                }

                // extract the info
                if (procInfo != null) {
                    // getProcessorName may return null, which the check below skips.
                    opName = procInfo.getProcessorName();
                }

                // is there a name?
                if (opName != null && opName.length() > 0) {

                    // write the operation name
                    generateKeyValuePair(buffer, "dse_operationName", opName);
                }
                
                // write the page id
                String pageId = ""; // In case pageId is not found.
                try {
                    // For application session id "-1" the page id is read from the session context
                    // instead. If that context is null, pageId stays "".
                    if (!utb.getApplicationSessionId().equals("-1")) {
                        pageId = (String) utb.getApplicationSessionContext().getValueAt("dse_pageId");
                    } else if (utb.getSessionContext() != null) {
                        pageId = (String) utb.getSessionContext().getValueAt("dse_pageId");
                    }
                } catch (DSEObjectNotFoundException nf) {
                    /* Use page id from RequestValidationServices if fails to fetch from 
                     * operation context.
                     * */
                    try {
                        // Used only when dse_pageId is not found. If this also fails, pageId stays
                        // "" and an empty page id is still written.
                        pageId = RequestValidationServices.getNextPageId(utb.getSessionId());
                        if (LOG.doDebug()) {
                            LOG.debug("Page id not present in operation context. Using page id from RequestValidationServices.");
                        }
                    } catch (Exception e) {
                        if (LOG.doDebug()) {
                            LOG.debug("Probably the session has expired.", e);
                        }
                    }
                }
                generateKeyValuePair(buffer, "dse_pageId", pageId);         
                
                generateKeyValuePair(buffer, "dse_webURL", JSPUtil.getWebContextRootUrl() );  

                // If a default set of the required parameters exist set them.
                if (!isEmpty((String)utb.getValue("dse_processorId"))) {
                    generateKeyValuePair(buffer, "dse_processorState", (String)utb.getValue("dse_processorState"));
                    generateKeyValuePair(buffer, "dse_processorId", (String)utb.getValue("dse_processorId"));

                }

                // If the event name can be rendered, render it.
                if (!isEmpty(flowEvent)) {
                    generateKeyValuePair(buffer, "dse_nextEventName", flowEvent);
                } else {
                    generateKeyValuePair(buffer, "dse_nextEventName", "");                     
                }
            } catch (Exception e) {
                if (LOG.doError()) {
                    String error = "Could not render necessary fields to the JSP.";
                    LOG.error(error,e);
                }
            }
        } else {
            // Page id comes from the dse_pageId element and the processor state is fixed to
            // "initial".
            generateKeyValuePair(buffer, "dse_pageId", utb.getElement("dse_pageId").getValue().toString());         
            generateKeyValuePair(buffer, "dse_processorState", "initial"); 
                      
            // Operation specified, render necessary fields.
            if (!isEmpty(flowId)) {
                generateKeyValuePair(buffer, "dse_operationName", flowId);
                
                // If an event name is explicitly specified, use it. Else set to start.
                if (!isEmpty(flowEvent)) {
                    generateKeyValuePair(buffer, "dse_nextEventName", flowEvent); 
                }
                else {
                    generateKeyValuePair(buffer, "dse_nextEventName", "start");                     
                }
            } else {
                generateKeyValuePair(buffer, "dse_operationName", operationId);
            }
        }
        // Example: {'dse_sessionId':'s1','dse_applicationId':'-1','dse_pageId':'p2',...}
        return "{" + buffer.toString() + "}";
    }
    
    /**
     * Writes only session, application and processor ids. A missing processor id is written as
     * null.
     */
    public static String getDefaultParameters(DSEJspContextServices utb) {
    	if (utb != null && (utb.getSessionId() == null)) {
    		return "{}";
    	} else {
    		StringBuffer buffer = new StringBuffer();
    		generateKeyValuePair(buffer, "dse_sessionId", utb.getSessionId());
    		generateKeyValuePair(buffer, "dse_applicationId", utb.getApplicationSessionId());
    		generateKeyValuePair(buffer, "dse_processorId", (String)utb.getValue("dse_processorId"));
            return "{" + buffer.toString() + "}";		
    	}
    }
    
    /**
     * Checks if a string is empty including null;
     * 
     * @param str
     * @return
     */
    public static boolean isEmpty(String str) {
        // "  " counts as empty, just like null and "".
        return ((str == null) || ("".equals(str.trim())));
    }
    
    /**
     * Helper method. Appends a quoted, escaped key/value pair; a null value is written as null.
     * 
     * @param buffer
     * @param name
     * @param value
     */
    public static void generateKeyValuePair(StringBuffer buffer, String name, String value) {
        // A comma goes only between pairs. Example: buffer "'a':'1'" plus (b, null) gives
        // "'a':'1','b':null".
        if (buffer.length() != 0) {
            buffer.append(",");
        }
        buffer.append("'");
        buffer.append(StrEscapeUtil.escapeForJS(name));
        buffer.append("'");
        buffer.append(":");
        if (value != null) {
            buffer.append("'");
            buffer.append(StrEscapeUtil.escapeForJS(value));
            buffer.append("'");
        } else {
            buffer.append("null");
        }
    }
}
