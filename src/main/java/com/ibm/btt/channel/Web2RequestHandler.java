/*
 * Runs one server operation per web request. The "action" value names the operation, which is
 * checked for permission and then read by name. If the request runs in a session, the operation is
 * chained to the session context. The "data" value is then unformatted into it with the
 * "data_formatter" format. After execution, the operation's context is formatted with
 * "response_formatter" into the returned string. The operation is closed in finally whatever the
 * outcome.
 */
package com.ibm.btt.channel;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.BTTOperation;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.ServerOperation;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.DSERequestHandler;

/**
 * The Request handler handles the request from a web2 client.
 * 
 */
public class Web2RequestHandler extends DSERequestHandler {

	public static final String COPYRIGHT = "Examplesoft(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2007 - 2017 Examplesoft Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLESOFT CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLESOFT CORP. 555-0100 ";

	private static final BTTLog log = BTTLogFactory.getLog(Web2RequestHandler.class.getName());

	/**
	 * Executes the requested server operation and formats its context as the
	 * response.
	 * 
	 * @return Response of the transaction
	 */
	@Override
	protected Object executeRequest(ChannelContext channelContext) throws Exception {
		KeyedCollection allRequestData = channelContext.getRequestData();
		// The "data" element must be a keyed collection, since dse_applicationId is read from it.
		KeyedCollection requestData = (KeyedCollection) allRequestData.getElementAt("data");
		String serverOpName = getRequestValue(channelContext, "action");
		String data = getRequestValue(channelContext, "data");
		String requestFormatterName = getRequestValue(channelContext, "data_formatter");
		String responseFormatterName = getRequestValue(channelContext, "response_formatter");
		String sessionId = getSessionId(channelContext);
		String applicationId;
		try {
			// Any failure reading the application ID yields "-1", which is then passed to
			// getSessionContext.
			applicationId = (String) requestData.getValueAt("dse_applicationId");
		} catch (Exception e) {
			// This should only be reached if an error occured
			applicationId = "-1";
		}

		// Permission is checked before the operation is created.
		checkExecutionPermission(sessionId, serverOpName, channelContext);

		ServerOperation oper = (ServerOperation) BTTOperation.readObject(serverOpName);

		String responseData;
		try {
			boolean runInSession = runInSession(channelContext);
			if (runInSession) {
				// Chaining comes before unformatting and execution, so the operation's context is
				// linked to the session context during both.
				Context sessionCtx = getSessionContext(sessionId, applicationId);
				oper.chainTo(sessionCtx);
			}

			unFormatRequest(oper, channelContext, requestFormatterName, data);

			if (runInSession)
				oper.runInSession(sessionId);
			else
				oper.execute();

			responseData = formatOpContext(oper, channelContext, responseFormatterName);

			if (log.doDebug())
				log.debug("Response Data: '" + responseData + "'");
		} finally {
			// Close runs even when unformatting, execution or formatting throws. The exception
			// still propagates to the caller.
			if (oper != null) {
				oper.close();
			}
		}
		return responseData;
	}

}
