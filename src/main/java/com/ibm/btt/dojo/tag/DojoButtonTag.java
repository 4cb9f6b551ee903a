package com.ibm.btt.dojo.tag;

import com.ibm.btt.cs.html.DSEJspContextServices;

/**
 * This is a JSP tag that generates a dojo button html element.
 * It displays the text specified in the text field and, when the user
 * presses it, fires the action with the parameters built from the
 * flowEvent, flowId and operationId attributes.
 */
public class DojoButtonTag extends AbstractSimpleTag {

    public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Acme Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 555-0100 "; 

    // Holds the name of next action that will be fired when
    // the button is pressed
    private String flowEvent = null;
    private String flowId = null;
    private String operationId = null;
    private String style = null;

    // Holds the text that will be associated with the button
    private String text = null;

    /**
     * @return Returns the style.
     */
    public String getStyle() {
        return style;
    }
    
    /**
     * @param style The style to set.
     */
    public void setStyle(String style) {
        this.style = style;
    }

    
    /**
     * @return Returns the flowEvent.
     */
    public String getFlowEvent() {
        return flowEvent;
    }
    
    /**
     * @param nextAction The flowEvent to set.
     */
    public void setFlowEvent(String nextAction) {
        this.flowEvent = nextAction;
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
     * Unlike the anchor tag, there is no action and there are no extra params. bttParams is
     * written when any one of flowEvent, flowId or operationId is non-blank.
     */
    protected void initAttributes() {
        super.initAttributes();

        attributes.put("dojoType", "com.ibm.btt.dijit.Button");
            
        // handle style.
        if(getStyle() == null || "".equals(getStyle())) {
        	// The margin reset always comes first. Example: style "color:red" gives
        	// "margin:0px;color:red", and a margin in the given style overrides it because it
        	// comes later.
        	attributes.put("style", "margin:0px;");
        } else {
            attributes.put("style", "margin:0px;" + getStyle());
        }
 
        
        // handle text.
        if (!isEmpty(text)) {
            attributes.put("text", StrEscapeUtil.escapeForHTML(getNLSMesssageAfterParseKey(text)));
        }
        
        //flowId and event stuff
        DSEJspContextServices utb = (DSEJspContextServices) getJspContextServices();
        if (!(isEmpty(flowEvent) && isEmpty(flowId) && isEmpty(operationId))) {

            attributes.put("bttParams", ChannelParameterHelper.getParameters(utb, flowEvent, flowId, operationId));
        }        

    }

    /**
     * Rendered as a div, not a button element.
     */
    protected String getTagName() {
        return "div";
    }

}
