/*
 * Renders a form element set up as a Dojo form widget that posts to the server. initAttributes
 * picks the single navigation action the form triggers from the flow event, flow id and operation
 * id attributes. It attaches the parameters built from those ids. It takes the submit URL from the
 * tag's own action or, failing that, from the channel settings, and passes the error page on as a
 * widget attribute when one is given.
 */
package com.ibm.btt.dojo.tag;

import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.channel.ChannelInitializer;
import com.ibm.btt.cs.html.DSEJspContextServices;

public class DojoFormTag extends AbstractBodyTag
{
	public static final String COPYRIGHT = "Sample Vendor(R) Multichannel Bank Transformation Toolkit "
		  	+ "Source Materials "
		  	+ "Copyright(C) 2010 - 2017 Sample Vendor Corp. - All Rights Reserved "
		  	+ "Highly Confidential Material - All Rights Reserved "
		  	+ "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK "
		  	+ "OF SAMPLE VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM "
		  	+ "THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN "
		  	+ "PERMISSION OF SAMPLE VENDOR CORP. 555-0100 ";
	
	private String flowEvent = null;

	private String flowId = null;

	private String operationId = null;

	private String action = null;
	
	private String errorPage = null;

	public String getErrorPage()
	{
		return errorPage;
	}

	public void setErrorPage(String errorPage)
	{
		this.errorPage = errorPage;
	}

	public String getFlowEvent()
	{
		return flowEvent;
	}

	public void setFlowEvent(String flowEvent)
	{
		this.flowEvent = flowEvent;
	}

	public void setFlowId(String flowId)
	{
		this.flowId = flowId;
	}

	public String getFlowId()
	{
		return flowId;
	}

	public void setOperationId(String operationId)
	{
		this.operationId = operationId;
	}

	public String getOperationId()
	{
		return operationId;
	}

	public String getAction()
	{
		return action;
	}

	public void setAction(String action)
	{
		this.action = action;
	}

	protected void initAttributes()
	{
		super.initAttributes();
		// The parameter helper below is passed this DSE-typed reference, so a context services
		// object of any other type raises ClassCastException here.
		DSEJspContextServices utb = (DSEJspContextServices)getJspContextServices();
		attributes.put("dojoType", "com.ibm.btt.dijit.Form");
		attributes.put("method","post");
		// Only one action is chosen, in priority order: a non-empty flow event wins over a flow
		// id, which wins over an operation id. For example, flowEvent "next" with flowId "f1"
		// yields ChangeFlowEvent, and with none set the form is marked NoAction.
		if(flowEvent!=null && !"".equals(getFlowEvent())){
			attributes.put("bttAction","ChangeFlowEvent");
		}
		else if(flowId!=null && !"".equals(flowId)){
			attributes.put("bttAction", "LaunchFlow");
		}
		else if(operationId!=null && !"".equals(operationId)){
			attributes.put("bttAction", "LaunchOperation");
		}
		else{
			attributes.put("bttAction", "NoAction");
		}
		// The parameters are added in every case, including NoAction, and all three ids are handed
		// to the helper whether or not they are null.
		attributes.put("bttParams", ChannelParameterHelper.getParameters(utb, flowEvent, flowId, operationId));	
			
		// Without an explicit action, the URL comes from the HTMLClient.actionUrl setting and is
		// stored in the action field. If that setting is missing, the action stays null and no
		// action attribute is rendered.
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
	      }

	      if (!isEmpty(action))
	      {
	         attributes.put("action", action);
	      }
	      
	      if (!isEmpty(errorPage))
	      {
	         attributes.put("bttErrorPage", errorPage);
	      }
	}
	
	/**
    * @see com.ibm.btt.dojo.tag.AbstractTag#getTagName()
    */
   protected String getTagName()
   {
      return "form";
   }

}
