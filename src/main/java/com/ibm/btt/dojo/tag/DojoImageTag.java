/*
 * Renders an img element as a Dojo image widget. initAttributes localizes the prompt message and
 * alt text and turns extraParams into a map of extra request parameters. When a flow event, flow
 * id or operation id is set, it also resolves the action URL and the navigation parameters. The
 * image location comes from the bound data element when a data name is given, otherwise from the
 * location attribute.
 */
package com.ibm.btt.dojo.tag;

import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.channel.ChannelInitializer;
import com.ibm.btt.cs.html.DSEJspContextServices;

import java.util.HashMap;
import java.util.Map;

public class DojoImageTag extends AbstractSimpleTag
{
   public static final String COPYRIGHT = "Sample Vendor(R) Multichannel Bank Transformation Toolkit "
	  	+ "Source Materials "
	  	+ "Copyright(C) 2010 - 2017 Sample Vendor Corp. - All Rights Reserved "
	  	+ "Highly Confidential Material - All Rights Reserved "
	  	+ "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK "
	  	+ "OF SAMPLE VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM "
	  	+ "THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN "
	  	+ "PERMISSION OF SAMPLE VENDOR CORP. 555-0100 ";

	private String location;
	
	private String flowEvent = null;

	private String flowId = null;

	private String operationId = null;

	private String action = null;
	
	private String alt = null;
	
	private String extraParams = null;
	
	private String promptMessage;

	public String getLocation()
	{
		return location;
	}

	public void setLocation(String location)
	{
		this.location = location;
	}
	
	public String getPromptMessage()
	{
		return promptMessage;
	}

	public void setPromptMessage(String promptMessage)
	{
		this.promptMessage = promptMessage;
	}
	
	public String getFlowEvent()
	{
		return flowEvent;
	}

	public void setFlowEvent(String flowEvent)
	{
		this.flowEvent = flowEvent;
	}

	public String getFlowId()
	{
		return flowId;
	}

	public void setFlowId(String flowId)
	{
		this.flowId = flowId;
	}

	public String getOperationId()
	{
		return operationId;
	}

	public void setOperationId(String operationId)
	{
		this.operationId = operationId;
	}

	public String getAction()
	{
		return action;
	}

	public void setAction(String action)
	{
		this.action = action;
	}

	public String getExtraParams()
	{
		return extraParams;
	}

	public void setExtraParams(String extraParams)
	{
		this.extraParams = extraParams;
	}
	
	public String getAlt()
	{
		return alt;
	}
	
	public void setAlt(String alt)
	{
		this.alt = alt;
	}
	/**
	 * 
	 * @see com.ibm.btt.dojo.tag.AbstractSimpleTag#initAttributes()
	 */
	protected void initAttributes(){
		super.initAttributes();
		DSEJspContextServices utb = (DSEJspContextServices)getJspContextServices();
		attributes.put("dojoType", "com.ibm.btt.dijit.Image");
		if (!isEmpty(promptMessage))
	      {
	         
	         // The prompt message is treated as a message key and replaced by its localized text.
	         attributes.put("promptMessage", getNLSMesssageAfterParseKey(promptMessage));
	      }
		
		// Split extraParams given as param=value pairs joined by '&' into a map.
		Map<String, String> paramsMap = new HashMap<String, String>();
		if(!isEmpty(extraParams)){
			 String[] paramsArray = extraParams.split("&");
			 for(String paramPair: paramsArray){
				// A pair is kept only when it splits into exactly two parts. For "a=1&b&c=2=3"
				// only a=1 is stored, and "d=" splits into a single part and is dropped. A
				// repeated name keeps its last value.
				String[] params = paramPair.split("=");
				if(null != params && params.length == 2){
					paramsMap.put(params[0], params[1]);
				}
			 }
		}
		// The action and parameters are considered only when at least one navigation target is
		// set; otherwise the image carries neither.
		if(!isEmpty(flowEvent) || !isEmpty(flowId) || !isEmpty(operationId)){
			// When no action is given, the URL is read from the HTMLClient.actionUrl setting and
			// left null if that setting is absent. bttParams, including the extra pairs, is added
			// inside this same branch.
			if (isEmpty(action))
		      {
		         try
		         {
		            action = (String) ChannelInitializer.getSettings().getValueAt(
		                  "HTMLClient.actionUrl");
		         }
		         catch (DSEObjectNotFoundException ex)
		         {
		            action = null;
		         }
		         attributes.put("bttParams", ChannelParameterHelper.getParameters(utb, flowEvent, flowId, operationId, paramsMap));	
		      }
		         
		      if (!isEmpty(action))
		      {
		         attributes.put("action", action);
		      }
		}
		
		if (!isEmpty(alt))
	      {
	         // Like the prompt message, alt is resolved as a message key before it is rendered.
	         attributes.put("alt", getNLSMesssageAfterParseKey(alt));
	      }
		
		
		// A data name takes precedence: the location is the element's string value, even when the
		// location attribute is also set. With neither, no location attribute is rendered.
		if(!isEmpty(dataName)){
			String path = getJspContextServices().getStringValue(dataName);
			attributes.put("location",path);
		}
		else if(!isEmpty(location)){
			attributes.put("location",location);
		}
		
	}
	
	/**
	 * @see com.ibm.btt.dojo.tag.AbstractTag#getTagName()
	 */
	protected String getTagName() {
		return "img";
	}
}
