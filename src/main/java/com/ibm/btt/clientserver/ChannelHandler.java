/*
 * Pairs a request handler with a presentation handler for one channel and keeps free-form keyed
 * settings beside them. Other code reads those settings by key; for example,
 * DSEPresentationHandler.usingCookies reads "cookies".
 */
package com.ibm.btt.clientserver;

import com.ibm.btt.base.Hashtable;

public class ChannelHandler {

	public static final String COPYRIGHT = "EXAMPLECORP(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2005 - 2017 Examplecorp Ltd. - All Rights Reserved " +
	"Highly Confidential Material - All Rights Reserved " +
	"THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF " +
	"EXAMPLECORP LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE " +
	"REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF " +
	"EXAMPLECORP LTD. 555-0100 ";

	private RequestHandler fieldRequestHandler;
	private PresentationHandler fieldPresentationHandler;
	/**
	 * Created in the constructor, so getValueAt and setValueAt can use it without a null check.
	 */
	private Hashtable ht;

	public ChannelHandler() 
	{
		super();
		ht = new Hashtable();
	}

	public PresentationHandler getPresentationHandler() 
	{
		return fieldPresentationHandler;
	}

	public RequestHandler getRequestHandler() 
	{
		return fieldRequestHandler;
	}

	/**
	 * Returns whatever the toolkit Hashtable's get yields for the key; DSEPresentationHandler
	 * compares that result with the string "true".
	 */
	public Object getValueAt(String key) 
	{
		return ht.get(key);
	}

	public void setPresentationHandler(PresentationHandler aHandler) 
	{
		fieldPresentationHandler = aHandler;
	}

	public void setRequestHandler(RequestHandler aHandler) 
	{
		fieldRequestHandler = aHandler;
	}

	public void setValueAt(String key, Object value) 
	{
		ht.put(key, value);
	}
}
