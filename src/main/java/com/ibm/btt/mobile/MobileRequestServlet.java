/*
 * Bridges an HTTP request from a mobile client into the channel framework, then tidies up an
 * expired session. Each request, whatever its HTTP method, ends in execute. execute wraps the
 * servlet request and response as MobileRequest and MobileResponse, builds a ChannelContext from
 * them through a fresh BTTChannelDriver and lets the driver service it. Only after the driver
 * returns does execute look at the HttpSession. A session marked expired during servicing is then
 * pruned, dropped from the session handler and invalidated before the response completes.
 */
package com.ibm.btt.mobile;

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
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class MobileRequestServlet extends HttpServlet {

    public static final String COPYRIGHT =
        "ACME(R) Multichannel Bank Transformation "
            + "Toolkit Source Materials "
            + "Copyright(C) 2009 - 2017 Acme Software Corp. - All Rights Reserved "
            + "Highly Confidential Material "
            + "- All Rights Reserved "
            + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED "
            + "WORK OF ACME SOFTWARE CORP. ALL RIGHTS RESERVED. "
            + "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR "
            + "EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME SOFTWARE CORP. 555-0100 ";

    private static final long serialVersionUID = -2903001324014047132L;

    private static final BTTLog log =
        BTTLogFactory.getLog(MobileRequestServlet.class.getName());

    /**
     * @see HttpServlet#doPost (HttpServletRequest, HttpServletResponse)
     */
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
        this.execute(request, response);
    }

    /**
     * @see HttpServlet#doGet (HttpServletRequest,HttpServletResponse)
     */
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
        this.execute(request, response);
    }
    /**
     * Overriding service sends GET, POST and every other method straight to execute, bypassing the
     * per-method dispatch that HttpServlet would otherwise do.
     */
    protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException{
    	   
        this.execute(request, response);
    }

    protected void execute(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
        ChannelDriver driver;
        ChannelRequest cRequest;
        ChannelResponse cResponse;
        ChannelContext ctx;

        if (log.doDebug()) {
            log.debug("Processing Mobile HTTP request starts");
        }

        // A new driver and new wrappers are made on each call, so no channel state lives in
        // servlet fields between requests.
        driver = new BTTChannelDriver();
        cRequest = new MobileRequest(request);

        cResponse = new MobileResponse(response);

        ctx = driver.createChannelContext(cRequest, cResponse);
        driver.service(ctx);

        // Passing false means no session is created here; a request without a session skips all of
        // the cleanup below.
        HttpSession session = request.getSession(false);
        if(log.doDebug() && session != null){
           log.debug("SessionId is :"+session.getId());
        }
        if (session != null) {
            // The session_state attribute is read after servicing, so a value set during
            // driver.service on this same request takes effect at once.
            String status = (String) session.getAttribute("session_state");
            if ("session_state_expired".equals(status)) {
                if(log.doDebug()){
                    log.debug("Invalid the session context and HttpSession");
                }
                try {
                    Context sessionCtx = SessionHandler.findCurrentContextForSession(session.getId());
                if(sessionCtx != null)  {
                    sessionCtx.prune();
                }
                CSSessionHandler.removeSession(session.getId());
                } catch (Exception e) {
                    if(log.doError()){
                       log.error("Error occured during remove session context",e);
                    }
                } finally {
                    // Invalidation sits in finally so the HttpSession ends even if finding,
                    // pruning or removing the context throws; such failures are only logged, never
                    // rethrown to the container.
                    session.invalidate();
                }
            }
        }
        if (log.doDebug()) {
            log.debug("Processing Mobile HTTP request ends successfully");
        }
    }
}
