/*
 * Runs one HTTP request of a remote flow. It wraps the servlet request and response in the remote
 * channel types, and RemoteChannelDriver builds a channel context from them and executes the flow.
 * When the flow returns, the servlet tears down the session if it is marked expired. The
 * "session_state" attribute is read only after driver.service returns, so a flow can mark expiry
 * during the same request.
 */
package com.ibm.btt.cs.html.remote;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.channel.ChannelRequest;
import com.ibm.btt.channel.ChannelResponse;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.ChannelDriver;
import com.ibm.btt.cs.html.util.SessionHandler;
import com.ibm.btt.cs.servlet.CSReqServlet;
import com.ibm.btt.http.HttpChannelResponse;
import com.ibm.btt.sm.CSSessionHandler;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class CSRemoteServlet extends CSReqServlet {

    public static final String COPYRIGHT = "Acme(R) Multichannel Bank Transformation Toolkit " + ///$NON-NLS-1$    
            "Source Materials " + ///$NON-NLS-1$
            "Copyright(C) 2011 - 2017 Acme Software Ltd. - " + ///$NON-NLS-1$
            "All Rights Reserved "+ ///$NON-NLS-1$
            "Highly Confidential Material - "+ ///$NON-NLS-1$
            "All Rights Reserved "+ ///$NON-NLS-1$
            "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED "+ ///$NON-NLS-1$ 
            "WORK OF ACME SOFTWARE LTD. ALL RIGHTS RESERVED. NO MATERIAL "+ ///$NON-NLS-1$ 
            "FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT "+ ///$NON-NLS-1$ 
            "WRITTEN PERMISSION OF ACME SOFTWARE LTD. "+ ///$NON-NLS-1$ 
            "555-010-0100 "; ///$NON-NLS-1$     
	private static final BTTLog log = BTTLogFactory.getLog(CSRemoteServlet.class.getName());

	/**
	 * @see com.ibm.btt.cs.servlet.CSReqServlet#service(HttpServletRequest,
	 *      HttpServletResponse)
	 */
	protected void service(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		// With debug enabled, getSession() without an argument creates an HttpSession if none
		// exists, so this log line can itself start a session before the flow runs.
		if (log.doDebug())
			log.debug("start BTT remote flow, session id= " + req.getSession().getId());
		ChannelDriver driver = new RemoteChannelDriver();
		ChannelRequest request = new RemoteChannelRequest(req);
		ChannelResponse response = new HttpChannelResponse(res);
		// The context is kept after service returns because the expiry cleanup below reads the BTT
		// session id from it.
		ChannelContext ctx = driver.createChannelContext(request, response);
		driver.service(ctx);

		// Invalidate the session context if the session has been marked expired
		HttpSession session = req.getSession(false);
		if (session != null) {
			String status = (String) session.getAttribute("session_state");
			if ("session_state_expired".equals(status)) {
				if (log.doDebug())
					log.debug("Invalid the session context and HttpSession");
				try {
					// Two classes named SessionHandler are used. The imported one maps the context
					// to its session id and stored session object, and the fully qualified channel
					// one finds the data context to prune.
					String sessionId = SessionHandler.getSessionId(ctx);
					Context sessionCtx = com.ibm.btt.channel.SessionHandler.findCurrentContextForSession(sessionId);
					if(sessionCtx != null) {
						sessionCtx.prune();
					}
					HttpSession sessionObj = SessionHandler.getSessionObjectForSession(sessionId);
					CSSessionHandler.removeSession(sessionId);
					// The stored session object is invalidated here only when its id differs from
					// the BTT session id. The request's own session is invalidated in the finally
					// block even if a lookup above throws, and such errors are only logged.
					if (!sessionObj.getId().equals(sessionId)) {
						sessionObj.invalidate();
					}
				} catch (Exception e) {
					if (log.doError())
						log.error("Error occured during remove session context", e);
				} finally{
					// Invalidate the HttpSession
					session.invalidate();
				}
			}
		}
		if (log.doDebug())
			log.debug("start BTT remote flow HTTP request ends successfully");
	}

}
