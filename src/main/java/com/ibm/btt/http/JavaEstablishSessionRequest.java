/*
 * Starts a fresh session for a Java client request. The create-session flag on the ChannelContext
 * is forced on for every request. When the request runs in session, any existing HTTP session that
 * is not new is dropped and a container session is obtained. The channel session is then built in
 * one of two ways: from a newly generated id when the session handler rewrites session ids and
 * cookies are not in use, or else by wrapping the servlet HttpSession. The result is stored on the
 * ChannelContext for later steps.
 */
package com.ibm.btt.http;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.JavaExtensions;
import com.ibm.btt.base.Settings;
import com.ibm.btt.cache.CacheFactory;
import com.ibm.btt.channel.HandlerUtils;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.ChannelSession;
import com.ibm.btt.clientserver.DSECSSessionNotEstablishedException;
import com.ibm.btt.clientserver.DSEChannelSession;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.HttpSessionInfoHolder;

import java.text.MessageFormat;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class JavaEstablishSessionRequest extends JavaHttpChannelRequest
{
  public static final String COPYRIGHT = "EXAMPLEVENDOR(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2007 - 2017 Example Vendor Ltd - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR LTD. 555-010-0000 ";
  private static final BTTLog log = BTTLogFactory.getLog(JavaEstablishSessionRequest.class.getName());
  
  public JavaEstablishSessionRequest(HttpServletRequest request)
  {
    super(request);
  }

  public void preProcessRequest(ChannelContext channelContext)
    throws DSECSSessionNotEstablishedException
  {
    if (log.doDebug())
      log.entry();
    
    // The flag is set whenever it reads false, so later handlers see a request that asks for a
    // session in every case.
    boolean newSession = HandlerUtils.getCreateSessionValue(channelContext);
    
    if (newSession == false)   
      HandlerUtils.setCreateSessionValue(channelContext);
    
    HttpServletRequest req = request;
    HttpSession session = null;
    if (runInSession(channelContext))
    {      
      // The old session is dropped only when the container session is the one that will be
      // wrapped; invalidating a non-new session makes getSession(true) below return a different
      // session.
      if(!CSSessionHandler.isBTTRewritingEnabled() || usingCookies(channelContext))
      {        
        session = req.getSession(false);
        
        if (session != null && session.isNew() == false)
        {
          if (log.doDebug())
            log.debug("The session id is :" + session.getId() + 
                       ",isNew:" + session.isNew() + ", so invalidate this session and get a new one.");

          session.invalidate();
        }
      }
      // A container session is obtained in both modes, even when the channel session built below
      // does not wrap it.
      session = req.getSession(true);
      
      if(CSSessionHandler.isBTTRewritingEnabled() && !usingCookies(channelContext))
      {        
        // A registered cache callback may replace the generated id before it becomes the channel
        // session id.
        String id = JavaExtensions.getAlphaUniqueCode();
        if(CacheFactory.getCallBackImp()!=null)
          id = CacheFactory.getCallBackImp().onGenerateSessionId(id);
        DSEChannelSession channelSession = new DSEChannelSession(id);
        channelContext.setChannelSession(channelSession);
      }
      else
      {
        // The session is also handed to HttpSessionInfoHolder before being wrapped for the channel
        // context.
        HttpSessionInfoHolder.setHttpSession(session);
        ChannelSession cs = new HttpChannelSession(session);
        channelContext.setChannelSession(cs);
      }

      if(log.doDebug())
      {
        String msgOut = javaClientTrace.getString("JAVACLIENTINFO0010I");
        MessageFormat msgFormat = new MessageFormat(msgOut);
        String tid = Settings.getTID();

        msgOut = msgFormat.format(new Object[]
          { tid });
        String print = "TID:" + Settings.getTID() + " MSG:" + msgOut;
        log.debug(print);
      }
    }
    if (log.doDebug())
      log.exit();
  }
}
