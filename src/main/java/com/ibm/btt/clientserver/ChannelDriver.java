/*
 * Declares the steps a channel driver offers for one request: build a context from a request and
 * response, parse its header and data, attach a channel handler, pre-process it, and service it.
 * The interface fixes no call order itself. Each step other than creation works on a context, such
 * as one returned by createChannelContext.
 */
package com.ibm.btt.clientserver;

import com.ibm.btt.channel.ChannelRequest;
import com.ibm.btt.channel.ChannelResponse;

public interface ChannelDriver
{
	public static final String COPYRIGHT = "EXAMPLECORP(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2005 - 2017 Examplecorp Ltd. - All Rights Reserved " +
   		   "Highly Confidential Material - All Rights Reserved " +
		   "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF " +
		   "EXAMPLECORP LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE " +
		   "REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF " +
		   "EXAMPLECORP LTD. 555-0100 ";	

	public ChannelContext createChannelContext(ChannelRequest aRequest, ChannelResponse aResponse);

	public void createChannelHandler(ChannelContext aChannelContext) throws Exception;

	public void parseRequestData(ChannelContext aChannelContext) throws Exception;

	public void parseRequestHeader(ChannelContext aChannelContext) throws Exception;

	/**
	 * The only step declared with a specific checked exception: it fails with a
	 * session-not-established exception rather than a general Exception.
	 */
	public void preProcessRequest(ChannelContext aChannelContext) throws DSECSSessionNotEstablishedException;

	public void service(ChannelContext aChannelContext);

}
