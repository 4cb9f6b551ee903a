/*
 * Handles each HTTP request by wrapping the servlet request and response in Java-protocol channel
 * objects and running them through a new BTTChannelDriver. After the driver returns, it checks the
 * request's existing HttpSession for a "session_state" attribute equal to "session_state_expired".
 * If it matches, the session's context is pruned, the session is removed through CSSessionHandler,
 * and the HttpSession is invalidated. Apart from the static logger, nothing is kept between
 * requests.
 */
package com.ibm.btt.cs.servlet;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.channel.BTTChannelDriver;
import com.ibm.btt.channel.ChannelRequest;
import com.ibm.btt.channel.ChannelResponse;
import com.ibm.btt.channel.SessionHandler;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.ChannelDriver;
import com.ibm.btt.http.JavaProtocolChannelRequest;
import com.ibm.btt.http.JavaProtocolChannelResponse;
import com.ibm.btt.sm.CSSessionHandler;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class CSReqProtocolServlet extends HttpServlet
{
  public static final String COPYRIGHT = "Source Materials Copyright(C) 2005 - 2017 Example Vendor Corp. - All Rights Reserved ";

  private static final BTTLog log = BTTLogFactory
      .getLog(CSReqProtocolServlet.class.getName());
  
  protected void service(HttpServletRequest req, HttpServletResponse res)
      throws ServletException, IOException
  {
    if (log.doDebug())
    {
      log.debug("Processing HTTP request starts");
    }
    
    // A fresh driver and wrapper pair is built for every request, so these objects carry nothing
    // from one request to the next.
    ChannelDriver driver = new BTTChannelDriver();
    ChannelRequest request = new JavaProtocolChannelRequest(req);
    ChannelResponse response = new JavaProtocolChannelResponse(res);

    ChannelContext ctx = driver.createChannelContext(request, response);
    driver.service(ctx);  
    
    // Passing false means no session is created here; a request without a session skips the expiry
    // cleanup entirely.
    HttpSession session = req.getSession(false);
    if (session != null)
    {
      String status = (String)session.getAttribute("session_state");
      // Putting the constant first means a missing attribute (null) fails the test instead of
      // throwing.
      if ("session_state_expired".equals(status))
      {
        if (log.doDebug())
        {
          log.debug("Invalid the session context and HttpSession");
        }        
        
        try
        {                 
          Context sessionCtx = SessionHandler.findCurrentContextForSession(session.getId());
          if (sessionCtx != null)
            sessionCtx.prune();
          
          CSSessionHandler.removeSession(session);     
        }    
        catch (Exception e)
        {
          if (log.doError())
          {
            log.error("Error occured during remove session context", e);
          }
        }
        finally
        {
          // Invalidation is in finally, so the HttpSession ends even when pruning or removal
          // throws; those errors are only logged.
          session.invalidate();
        }
      }
    }    
    
    if (log.doDebug())
    {
      log.debug("Processing HTTP request ends successfully");
    }
    
  }
}
