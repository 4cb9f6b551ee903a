package com.ibm.btt.dojo.tag;

import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.channel.ChannelInitializer;
import com.ibm.btt.cs.html.DSEJspContextServices;

import java.util.HashMap;
import java.util.Map;

/**
 * This is a JSP tag that generates a dojo anchor html element.
 * It displays the text specified in the text field and, when the user
 * presses it, fires the action with the parameters built from the
 * flowEvent, flowId, operationId and extraParams attributes.
 */
public class DojoAnchorTag extends AbstractSimpleTag {

    public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Acme Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 555-0100 "; 

    // Holds the name of next action that will be fired when
    // the link is invoked
    private String flowEvent = null;
    private String flowId = null;
    private String operationId = null;
    
    private String action = null;
    
    // Holds the text that will be associated with the anchor
    private String text = null;

    // hold the extra parameters for this action
    private String extraParams = null;

    /**
     * @return Returns the flowEvent.
     */
    public String getFlowEvent() {
        return flowEvent;
    }
    /**
     * @param flowEvent The flowEvent to set.
     */
    public void setFlowEvent(String flowEvent) {
        this.flowEvent = flowEvent;
    }    
    
    /**
     * @return Returns the flowId.
     */
    public String getFlowId() {
        return flowId;
    }
    
    /**
     * @param flowId The flowId to set.
     */
    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }
    
    /**
     * @return Returns the operationId.
     */
    public String getOperationId() {
        return operationId;
    }

    /**
     * @param operationId The operationId to set.
     */
    public void setOperationId(String operationId) {
        this.operationId = operationId;
    }


    
    public String getAction() {
		return action;
	}
    
    public void setAction(String action) {
		this.action = action;
	}
    
    /**
     * @return Returns the text.
     */
    public String getText() {
        return text;
    }
    /**
     * @param text The text to set.
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * @return Returns the extraParams.
     */
   public String getExtraParams() {
      return extraParams;
   }
   /**
    * @param extraParams The extraParams to set.
    */
   public void setExtraParams(String extraParams) {
      this.extraParams = extraParams;
   }    

    protected String getTagName() {
        return "a";
    }
    

    /**
     * The extra params are parsed before the action is resolved, because they are only used when
     * no action is given.
     */
    protected void initAttributes() {
        super.initAttributes();


        DSEJspContextServices utb = (DSEJspContextServices) getJspContextServices();

        attributes.put("dojoType", "com.ibm.btt.dijit.Anchor");
        
        // extraParams has the form "name1=value1&name2=value2"
        Map<String, String> paramsMap = new HashMap<String, String>();
        if (!isEmpty(extraParams)) {
            // "a=1&b=2" gives {a=1, b=2}. A pair without a value gets "". For a repeated name the last
            // pair wins, and "a=1=2" keeps only "1".
            String[] paramsArray = extraParams.split("&");
            for (String paramPair : paramsArray) {
                String[] params = paramPair.split("=");
                paramsMap.put(params[0], params.length > 1 ? params[1] : "");
            }
        }
        // bttParams is built only in this branch. An explicit action never carries channel
        // parameters.
        if (isEmpty(action)) {
            try {
                // Falls back to the HTMLClient.actionUrl setting. If the setting is missing, the
                // action stays null and no action attribute is written.
                action = (String)ChannelInitializer.getSettings().getValueAt("HTMLClient.actionUrl");
            } catch (DSEObjectNotFoundException noAction) {
                action = null;
            }
            // Only add parameters when a flow event, flow id or operation id is given
            if ((!(flowEvent == null || "".equals(getFlowEvent()))) || 
                    (!(flowId == null || "".equals(flowId))) ||
                    (!(operationId == null || "".equals(operationId)))) {
                attributes.put("bttParams", ChannelParameterHelper.getParameters(utb, flowEvent, flowId, operationId, paramsMap));
            }
        }
        else if (!isEmpty(dataName) && ("#".equals(action))) {
        	// "#" means the action url is taken from the data element
        	action = getJspContextServices().getStringValue(dataName);
        }
        // A blank action leaves the attribute out.
        if (!isEmpty(action)){
            attributes.put("action", action);
        }
 
        // handle text.
        if (!isEmpty(text)) {
            // The text is localized first and then HTML-escaped.
            attributes.put("text", StrEscapeUtil.escapeForHTML(getNLSMesssageAfterParseKey(text)));
        }
        
    }
}
