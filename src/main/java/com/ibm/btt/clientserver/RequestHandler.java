package com.ibm.btt.clientserver;

/**

    An object that adheres to this protocol is responsible for processing
    information from any device.
	@see ChannelContext
*/
public interface RequestHandler {

	/**
	 * Neither method declares exceptions, so failures must be reported through the reply;
	 * DSERequestHandler routes them to a presentation handler or to the log.
	 */
	public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2005 - 2017 Acme Software Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED " +
	"WORK OF ACME SOFTWARE LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME SOFTWARE LTD. 555-0100 ";

	/**
	    This method is called when processing a business operation request.
	    
	    @param channelContext The channel context for the request
	*/
	public void processRequest(ChannelContext channelContext);

	/**
	    This method is called when processing a trust session request.

	    @param channelContext channelContext The channel context for the request
	*/
	public void processSessionRequest(ChannelContext channelContext);

}
