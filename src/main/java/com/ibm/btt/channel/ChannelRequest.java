/*
 * Abstracts an incoming channel request. It offers methods that read the request's header and data
 * into a ChannelContext, report its encoding, session id and user type, and store named
 * attributes. Implementations wrap a concrete request object, which getRequest exposes.
 */
package com.ibm.btt.channel;

import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.DSECSSessionNotEstablishedException;

import java.io.UnsupportedEncodingException;

/**
 * The interface to represent a channel request
 */
public interface ChannelRequest {

	public final static String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2007 - 2017 Acme Software Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME SOFTWARE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME SOFTWARE CORP. 555-010-0100 ";

	public abstract String getUserType(ChannelContext context);

	public abstract String getCharacterEncoding();

	/**
	 * Declares UnsupportedEncodingException for an encoding name the implementation cannot accept.
	 */
	public abstract void setCharacterEncoding(String encoding)
			throws UnsupportedEncodingException;

	public void parseRequestData(final ChannelContext context) throws Exception;

	public abstract void parseRequestHeader(ChannelContext context)
			throws Exception;
	
	public void preProcessRequest(ChannelContext context) 
		throws DSECSSessionNotEstablishedException;

	public abstract String getSessionId(ChannelContext context);
	
	public abstract boolean runInSession(ChannelContext context);

	public abstract void setAttribute(String attrName, Object attrValue);

	/**
	 * Get the underlying request object
	 * 
	 * @return the reference to underlying input/request that is used to initialize this
	 *         interface
	 */
	public abstract Object getRequest();
	
	/**
	 * Counterpart of setAttribute, keyed by the same attribute name.
	 */
	public abstract Object getAttribute(String attrName);
	

}
