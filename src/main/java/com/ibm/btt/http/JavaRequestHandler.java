package com.ibm.btt.http;

import com.ibm.btt.base.BTTOperation;
import com.ibm.btt.base.ServerOperation;
import com.ibm.btt.channel.HandlerUtils;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.DSERequestHandler;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.SessionEntry;

import javax.servlet.http.HttpServletRequest;

/**
 * The request handler of the Java client (device java).
 * <p>
 * A session request runs the device's start-up operation (setting startUpOp) and registers the
 * session with the parent of its context as the session context.
 * <p>
 * An operation request runs the server operation the client names (data.operationName) on the
 * data it sent (data.formattedData, unformatted by the format data.requestFormatName, or by the
 * operation's default request format when it names none); when the device runs in session and the
 * request has a session, the operation is chained to the session context (of the application
 * data.applicationId, unless it is -1 or dse_ignore) and run in the session. The result is the
 * operation's context formatted by its default reply format.
 */
public class JavaRequestHandler extends DSERequestHandler {

	@Override
	protected Object executeRequest(ChannelContext channelContext) throws Exception {
		String serverOpName = getRequestValue(channelContext, "operationName");
		String requestFormatName = getRequestValue(channelContext, "requestFormatName");
		String formattedData = getRequestValue(channelContext, "formattedData");
		String applicationId = getRequestValue(channelContext, "applicationId");
		if (applicationId == null || "dse_ignore".equals(applicationId)) {
			applicationId = "-1";
		}
		String sessionId = getSessionId(channelContext);

		checkExecutionPermission(sessionId, null, channelContext);

		ServerOperation oper = (ServerOperation) BTTOperation.readObject(serverOpName);
		try {
			boolean inSession = sessionId != null && runInSession(channelContext);
			if (inSession) {
				oper.chainTo(getSessionContext(sessionId, applicationId));
			}
			unFormatRequest(oper, channelContext, requestFormatName, formattedData);
			if (inSession) {
				oper.runInSession(sessionId);
			} else {
				oper.execute();
			}
			return formatOpContext(oper, channelContext, null);
		} finally {
			oper.close();
		}
	}

	@Override
	protected void executeSession(ChannelContext channelContext) throws Exception {
		String startUpOp = (String) HandlerUtils.getRegistryValue(channelContext.getDeviceType(), "startUpOp");
		ServerOperation oper = (ServerOperation) BTTOperation.readObject(startUpOp);
		try {
			oper.execute();
		} catch (Exception e) {
			oper.close();
			throw e;
		}

		HttpServletRequest request = (HttpServletRequest) channelContext.getChannelRequest().getRequest();
		SessionEntry entry = new SessionEntry(request.getSession());
		entry.setSessionId(getSessionId(channelContext));
		entry.setTID((String) channelContext.getRequestData().tryGetValueAt("data.TID"));
		entry.setCurrentContext(oper.getParent());
		// the session context stays; the start-up operation's own context ends here
		oper.close();
		CSSessionHandler.addSession(entry);
	}
}
