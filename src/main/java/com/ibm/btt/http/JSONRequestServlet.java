/*
 * Processes one JSON request by wrapping the servlet request and response in the JSON channel
 * adapters. BTTChannelDriver creates a channel context from them and services it. Afterwards, if
 * processing marked the HTTP session expired through the "session_state" attribute, the servlet
 * cleans up. It prunes the session's toolkit context, removes the session from CSSessionHandler
 * and invalidates the HttpSession. execute overrides the XmlRequestServlet entry point, so all
 * servlet plumbing is inherited.
 */
package com.ibm.btt.http;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.channel.BTTChannelDriver;
import com.ibm.btt.channel.ChannelRequest;
import com.ibm.btt.channel.ChannelResponse;
import com.ibm.btt.channel.SessionHandler;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.ChannelDriver;
import com.ibm.btt.sm.CSSessionHandler;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class JSONRequestServlet extends XmlRequestServlet {

    public static final String COPYRIGHT = "Example Vendor(R) Multichannel Bank Transformation Toolkit "
            + "Source Materials " + "Copyright(C) 2007 - 2017 Example Vendor Corp. - All Rights Reserved "
            + "Highly Confidential Material - All Rights Reserved " + "THE INFORMATION CONTAINED HEREIN CONSTITUTES "
            + "AN UNPUBLISHED WORK OF EXAMPLE VENDOR CORP. ALL RIGHTS RESERVED. " + "NO MATERIAL FROM THIS WORK MAY "
            + "BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF " + "EXAMPLE VENDOR CORP. " +
            "555-0100 ";

    private static final BTTLog log = BTTLogFactory.getLog(JSONRequestServlet.class.getName());


    /**
                 * Process JSON HTTP request
                 * 
                 * 
                 * 
                 */
    @Override
    protected void execute(HttpServletRequest request, HttpServletResponse response) throws ServletException,
            IOException {
        if (log.doDebug()) {
            log.debug("Processing JSON HTTP request starts");
        }
        // A new driver and context for every request, so no driver state is shared between
        // requests.
        ChannelDriver driver = new BTTChannelDriver();
        ChannelRequest cRequest = new JSONHttpChannelRequest(request);

        ChannelResponse cResponse = new JSONHttpChannelResponse(response);
        ChannelContext ctx = driver.createChannelContext(cRequest, cResponse);

        driver.service(ctx);

        // getSession(false) keeps cleanup from creating a session, and requests without one skip
        // cleanup entirely.
        HttpSession session = request.getSession(false);
        if (session != null) {
            String status = (String) session.getAttribute("session_state");
            // Only the exact value "session_state_expired" triggers cleanup; any other state
            // leaves the session untouched.
            if ("session_state_expired".equals(status)) {
                if (log.doDebug()) {
                    log.debug("Invalid the session context and HttpSession");
                }
                try {
                    // Pruning and removal use the session and its ID, so they run before the
                    // session is invalidated.
                    Context sessionCtx = SessionHandler.findCurrentContextForSession(session.getId());
                    if (sessionCtx != null) {
                        sessionCtx.prune();
                    }
                    CSSessionHandler.removeSession(session);
                } catch (Exception e) {
                    if (log.doError()) {
                        log.error("Error occured during remove session context", e);
                    }
                } finally {
                    // Invalidation sits in finally, so the HttpSession is discarded even when
                    // pruning or removal throws.
                    session.invalidate();
                }
            }
        }
        if (log.doDebug()) {
            log.debug("Processing JSON HTTP request ends successfully");
        }
    }
}
