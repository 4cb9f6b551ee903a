/*
 * Turns an inbound SMS HTTP request into channel request data. parseRequestData reads the
 * InboundHandlerConfiguration stored as a request attribute. It then either uses the parent HTTP
 * parsing or feeds the body through a SAX reader. After that it checks that the from, message and
 * message ID fields resolved, and appends the phone number and an empty reply field. One
 * SAXParserFactory is shared by every instance, while each XML parse gets its own parser; session
 * checks are skipped.
 */
package com.ibm.btt.channel.sms;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DataField;
import com.ibm.btt.channel.sms.config.InboundHandlerConfiguration;
import com.ibm.btt.channel.sms.inbound.InboundRequestSAXReader;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.DSECSSessionNotEstablishedException;
import com.ibm.btt.http.HttpChannelRequest;
import com.ibm.btt.utils.StringUtils;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * This is the SMS channel Request handler<br>
 */
public class SMSChannelRequest extends HttpChannelRequest
{
	public final static String COPYRIGHT = "Acme(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Acme Labs Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME LABS LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME LABS LTD. 555-0100 ";
	
	/**
	 * Built on the first XML request and kept for all later ones, with external general and
	 * parameter entities turned off before it is stored.
	 */
	private static SAXParserFactory sf = null;  
	private SAXParser saxp = null; 
	
	private static BTTLog log = BTTLogFactory.getLog(SMSChannelRequest.class.getName());

    /**
     * Constructor.
     *
     * @param request  a HTTP request
     */

    public SMSChannelRequest(HttpServletRequest request)
    {
        super(request);
    }
    
    public void parseRequestData(ChannelContext channelContext) throws Exception
    {

    	if(log.doDebug())
    		log.debug(StringUtils.contactString(new Object[]{"parseRequestData :", (((HttpServletRequest)channelContext.getChannelRequest().getRequest()).getParameterMap())})); 
		// The configuration must already be set under INBOUND_CONFIGID by an earlier step; if it
		// is absent, config is null and the getXmlHttp call below throws a NullPointerException.
		InboundHandlerConfiguration config =(InboundHandlerConfiguration) ((HttpServletRequest)channelContext.getChannelRequest().getRequest()).getAttribute(SMSHandlerConstant.INBOUND_CONFIGID);
		
		if(!config.getXmlHttp()){
			super.parseRequestData(channelContext);
		}else{

			// An XML parse failure is logged and then rethrown to the caller.
			try{
				this.handleRequestXMLContent(channelContext);

			}catch(Exception e)
			{
				if(log.doError())
					log.error("handleRequestXMLContent error :" , e);
				throw e;
			}

		}
		
		// Runs after either parse path and throws if a field is missing, so the lookup of the from
		// field below is known to resolve.
		this.validateData(channelContext,config);
		
		// Add Phone_Number to Request Data: 	
		DataField newElement = new DataField();
		newElement.setName(SMSHandlerConstant.PHONE_NUMBER);
		// The sender value is read from the data context under the configured from-parameter name
		// and copied into the new Phone_Number field.
		String toPhoneNumber = (String) channelContext.getRequestData().getValueAt("data." + config.getParameterNames().getFromParamName());
		newElement.setValue(toPhoneNumber);
		channelContext.getRequestData().addElement(newElement);
		// Initialize the reply message
		newElement = new DataField();
		newElement.setName(SMSHandlerConstant.REPLYMSG);
		// Added with a null value so the reply field already exists in the request data.
		newElement.setValue(null);
		channelContext.getRequestData().addElement(newElement);
    }

	
	  private void handleRequestXMLContent(ChannelContext channelContext) throws Exception
	  {   
		  if(SMSChannelRequest.sf == null) {
			  SAXParserFactory factory = SAXParserFactory.newInstance();
			  // Do not resolve external entities from the request body
			  factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			  factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			  SMSChannelRequest.sf = factory;
		  }
		  // A fresh parser comes from the shared factory on each call; the field is cleared after
		  // a parse that completes.
		  this.saxp = SMSChannelRequest.sf.newSAXParser(); 
		  InboundRequestSAXReader reader = new InboundRequestSAXReader(channelContext);
		  this.saxp.parse(request.getInputStream(), reader);
		  this.saxp=null;
	  }
    
    /**
     * Session check is not applicable to SMS requests.
     * 
     * @param channelContext the channel context
     */
    protected void checkSession(ChannelContext channelContext) throws
					DSECSSessionNotEstablishedException {
        //Session validation is not applicable
        return;
    }
    
	/**
	 * Each of the three configured names is looked up under "data.". A failed lookup records that
	 * field, and a later failure overwrites an earlier one, so only the last missing field in the
	 * order from, message, messageID is reported. For example, with from and messageID both
	 * missing, the exception names messageID.
	 */
	private void validateData(ChannelContext channelContext, InboundHandlerConfiguration config) throws SMSHandlerException
	{
		String pname = null;
		try{
			channelContext.getRequestData().getValueAt("data." + config.getParameterNames().getFromParamName());
		}catch(Exception e)
		{
			pname = "from";
		}		
		try{
			 channelContext.getRequestData().getValueAt("data." + config.getParameterNames().getMessageParamName());
		}catch(Exception e)
		{
			pname = "message";
		}
		try{
			channelContext.getRequestData().getValueAt("data." + config.getParameterNames().getMessageIDParamName());
		}catch(Exception e)
		{
			pname = "messageID";
		}
		if(pname != null)
		{
			throw new SMSHandlerException(" BTTInboundMessageHandler can not obtain the value for field: [" + pname + "].  Please check if the configuration of corresponding : [" + pname +"ParamName] is matched with the inbound request data");
		}
		
	}
    
}
