package com.ibm.btt.clientserver;

/**
	An object that adheres to this protocol is responsible for formatting and
	presenting return values to a client requestor
*/
public interface PresentationHandler {

/**
 * DSERequestHandler calls processReply after a successful request and processException on failure.
 * It calls processSessionReply after every session request, even when processException has already
 * run for it.
 */
public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2005 - 2017 Acme Software Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED " +
"WORK OF ACME SOFTWARE LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME SOFTWARE LTD. 555-0100 ";

/**
    Send an operation result to the device suitable to processing.

    @param channelContext Channel context for the reply being sent
    @param result Operation result to be formatted
*/
public void processReply(ChannelContext channelContext, Object result);

/**
    Handle an exception occurred in client request processing.

    @param channelContext Channel context of the session with exception
    @param anException Exception occurred
*/
public void processException(ChannelContext channelContext,Exception anException);
/**
    Handler for replying on session request.

    @param channelContext Channel context of the original request
*/
public void processSessionReply(ChannelContext channelContext);




}
