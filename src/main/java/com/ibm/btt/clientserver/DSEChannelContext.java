/*
 * Default channel context that a driver builds around one request and response, then fills in with
 * a session, device type and request data. Every reference field except the device type is
 * transient, so after deserialization the request, response, driver, session, request data and
 * servlet are null. The three-argument constructor prepares an empty request-data tree, while the
 * no-argument constructor leaves the request data null until setRequestData is called.
 */
package com.ibm.btt.clientserver;

import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.channel.ChannelRequest;
import com.ibm.btt.channel.ChannelResponse;

import java.io.Serializable;

import javax.servlet.Servlet;

/**
 * DSEChannelContext holds the request, response, session, driver and
 * request data of a channel request.
 */
public class DSEChannelContext implements ChannelContext, Serializable
{
	public static final String COPYRIGHT = "EXAMPLECORP(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2005 - 2017 Examplecorp Ltd. - All Rights Reserved " +
			"Highly Confidential Material - All Rights Reserved " +
			"THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF " +
			"EXAMPLECORP LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE " +
			"REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF " +
			"EXAMPLECORP LTD. 555-0100 ";

	/**
	 * A fixed version id, so serialized forms stay compatible as long as the class's serial layout
	 * does.
	 */
	private static final long serialVersionUID = -8111432402477201761L;
    private transient ChannelRequest     fieldChannelRequest;
    private transient ChannelResponse    fieldChannelResponse;
    private transient ChannelSession     fieldChannelSession;
    private transient ChannelDriver      fieldChannelDriver;
    /**
     * The only non-static field that survives serialization.
     */
    private String 			fieldDeviceType;
    private transient KeyedCollection fieldRequestData;
    public transient Servlet 	reqServlet;
    
    public DSEChannelContext()
    {
    }

    /**
     * Constructor for drivers: the session and device type stay null until they are set, and the
     * request data receives its empty request/data/header tree.
     */
    public DSEChannelContext(ChannelRequest req, ChannelResponse res, ChannelDriver driver)
    {    
    	super(); 
    	this.fieldChannelRequest = req;
    	this.fieldChannelResponse = res;
		this.fieldChannelDriver = driver;
		initializeRequestData();
    }

	public ChannelDriver getChannelDriver() 
	{  
		return fieldChannelDriver;
	}

	public ChannelRequest getChannelRequest() 
	{  
		return fieldChannelRequest;
	}

	public ChannelResponse getChannelResponse() 
	{  
		return fieldChannelResponse;
	}

	public ChannelSession getChannelSession() 
	{  
		return fieldChannelSession;
	}

	public String getDeviceType() 
	{  
		return fieldDeviceType;
	}

	public KeyedCollection getRequestData() 
	{  
		return fieldRequestData;
	}
	
	/**
	 * Builds a collection named "request" that holds two empty child collections, "data" and then
	 * "header", and replaces any existing request data with it.
	 */
	protected void initializeRequestData()
	{
		 KeyedCollection requestkc = new KeyedCollection();
		 requestkc.setName("request");
		 KeyedCollection datakc = new KeyedCollection();
		 datakc.setName("data");
		 KeyedCollection headerkc = new KeyedCollection();
		 headerkc.setName("header");
		 requestkc.addElement(datakc);
		 requestkc.addElement(headerkc);
		 fieldRequestData = requestkc;
	}

	public void setChannelDriver(ChannelDriver channelDriver) 
	{
		fieldChannelDriver = channelDriver;
	}
	
	public void setChannelSession(ChannelSession channelSession) 
	{
		fieldChannelSession = channelSession;
	}

	public void setDeviceType(String device) 
	{
		fieldDeviceType = device;
	}

	/**
	 * Replaces the whole tree; passing null makes getRequestData return null.
	 */
	public void setRequestData(KeyedCollection kColl) 
	{
		fieldRequestData = kColl;
	}
}
