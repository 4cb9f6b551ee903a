/*
 * Runs each HTTP request through a channel driver, then cleans up the request's session if it has
 * been marked expired. The driver, request and response come from three overridable factory
 * methods, so subclasses can swap the wrapper types. After servicing, the session id is read from
 * the channel context and resolved to an HttpSession, falling back to the one held by
 * HttpSessionInfoHolder. Expiry is read either from the HttpSession attribute or from the BTT
 * session entry, depending on whether BTT rewriting is enabled. An expired session has its context
 * pruned and is removed by id.
 */
package com.ibm.btt.cs.servlet;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.channel.BTTChannelDriver;
import com.ibm.btt.channel.ChannelRequest;
import com.ibm.btt.channel.ChannelResponse;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.ChannelDriver;
import com.ibm.btt.clientserver.DSEChannelContext;
import com.ibm.btt.cs.html.util.SessionHandler;
import com.ibm.btt.http.HttpChannelResponse;
import com.ibm.btt.http.JavaHttpChannelRequest;
import com.ibm.btt.sm.BTTSMException;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.HttpSessionInfoHolder;
import com.ibm.btt.sm.SessionEntry;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This servlet processes the incoming HTTP(S) requests through the
 * channel driver and cleans up expired sessions afterwards.
 */
public class CSReqServlet extends HttpServlet
{
	private static final long serialVersionUID = 4233492125984269502L;

public static final String COPYRIGHT = "Source Materials Copyright(C) 2005 - 2017 Example Vendor Corp. - All Rights Reserved ";
  

  private static final BTTLog log = BTTLogFactory
      .getLog(CSReqServlet.class.getName());

  /**
   * Forwards all HTTP requests into the channel driver for processing.
   * 
   * @param req
   *           the HttpServletRequest.
   * @param res
   *           the HttpServletResponse.
   * @throws ServletException
   *            if an error occurs during processing.
   * @throws IOException
   *            if an error occurs during processing.
   */
  protected void service(HttpServletRequest req, HttpServletResponse res)
      throws ServletException, IOException
  {
    if (log.doDebug())
    {
      log.debug("Processing HTTP request starts");
    }

    // service calls all three factory methods once per request; overriding them changes the driver
    // and wrappers without touching the cleanup logic.
    ChannelDriver driver = getChannelDriver();

    ChannelRequest request = getChannelRequest(req);

    ChannelResponse response = getChannelResponse(res);

    ChannelContext ctx = driver.createChannelContext(request, response);
    
    // Only a DSEChannelContext receives a back-reference to this servlet; other context types are
    // serviced without one.
    if(ctx instanceof DSEChannelContext)
    {
      ((DSEChannelContext)ctx).reqServlet = this;
    }
    driver.service(ctx);

    //check the session and clean up if it is expired
    String sessionId = null;
    HttpSession sessionObj = null;
    // Lookup failures are swallowed, which leaves sessionObj null so the holder fallback below is
    // tried.
    try{
       sessionId = SessionHandler.getSessionId(ctx);
       sessionObj = SessionHandler.getSessionObjectForSession(sessionId);
    }
    catch(Exception e1){}
    if (sessionObj == null){
      // The held HttpSession is used only when its id matches the channel session id; for example,
      // a held session "A" with sessionId "B" is ignored and no cleanup runs.
      HttpSession hs = HttpSessionInfoHolder.getHttpSession();
      if (hs != null && hs.getId().equals(sessionId)){
        sessionObj = hs;
      }
    }
    
    if (sessionObj != null)
    {
      String status = null;
      // Both sources are mapped to the same status string, so one comparison below covers both
      // modes.
      if(!CSSessionHandler.isBTTRewritingEnabled())
      {
        status = (String)sessionObj.getAttribute("session_state");
      }
      else
      {
        try{
          SessionEntry se = CSSessionHandler.getSession(sessionId);
          if(se!=null && se.getExpired())
            status = "session_state_expired";
        }
        catch(BTTSMException e)
        {
          
        }
      }
      if ("session_state_expired".equals(status))
      {
        if (log.doDebug())
        {
          log.debug("Invalid the session context and HttpSession");
        }        
        
        try
        {                 
          // Fully qualified because the imported SessionHandler is the one from cs.html.util.
          Context sessionCtx = com.ibm.btt.channel.SessionHandler.findCurrentContextForSession(sessionId);
          if (sessionCtx != null)
            sessionCtx.prune();
          
          CSSessionHandler.removeSession(sessionId);     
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
          // Only when the HttpSession shares the BTT session id is it invalidated; otherwise just
          // the "session_state" attribute is dropped, so the HttpSession survives and later
          // requests no longer see the expired marker.
          if(sessionId.equals(sessionObj.getId())){
            sessionObj.invalidate();
          } else {
            sessionObj.removeAttribute("session_state");
          }
        }
      }
    }
    
    if (log.doDebug())
    {
      log.debug("Processing HTTP request ends successfully");
    }
    
  }


  /**
   * @return the appropriate ChannelRequest for the servlet
   */
  protected ChannelRequest getChannelRequest(HttpServletRequest req)
  {
    return new JavaHttpChannelRequest(req);
  }

  /**
   * @return the appropriate ChannelResponse for the servlet
   */
  protected ChannelResponse getChannelResponse(HttpServletResponse res)
  {
    return new HttpChannelResponse(res);
  }

  /**
   * @return the appropriate ChannelDriver for the servlet
   */
  protected ChannelDriver getChannelDriver()
  {
    return new BTTChannelDriver();
  }
}
