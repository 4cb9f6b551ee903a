/*
 * Attaches a channel session to the ChannelContext for a Java client request, or rejects the
 * request. When the request does not run in session, it only writes a trace and returns. Otherwise
 * it reuses the current servlet HttpSession if there is one, or else builds a DSEChannelSession
 * from the client's dse_sessionId. With neither present, the request passes only if its
 * applicationId is "dse_ignore". Trace text gathered in aMessage is written only when debug
 * logging is on, and the two resource bundles are shared with subclasses.
 */
package com.ibm.btt.http;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.FunctionalTraceHelper;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.ChannelSession;
import com.ibm.btt.clientserver.DSECSSessionNotEstablishedException;
import com.ibm.btt.clientserver.DSEChannelSession;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class JavaHttpChannelRequest extends HttpChannelRequest
{
  public static final String           COPYRIGHT            = "EXAMPLEVENDOR(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2007 - 2017 Example Vendor Ltd - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR LTD. 555-010-0000 ";

  private static final BTTLog                 log                    = BTTLogFactory
                                                                              .getLog(JavaHttpChannelRequest.class.getName());

  /**
   * Both bundles are loaded once during class initialization; if one is missing, getBundle throws
   * and the class cannot be initialized.
   */
  protected static final ResourceBundle javaClientTrace = ResourceBundle
      .getBundle("javaclient_trace");

  protected static final ResourceBundle javaClientException = ResourceBundle
      .getBundle("javaclient_exception");

  /**
   * The constructor.
   * 
   * @param request
   *            The Servlet request.
   */
  public JavaHttpChannelRequest(HttpServletRequest request)
  {
    super(request);
  }

  /**
   * Pre-process the request.
   * 
   * @throws DSECSSessionNotEstablishedException
   *             The session not established exception.
   */
  public void preProcessRequest(ChannelContext channelContext)
    throws DSECSSessionNotEstablishedException
  {
    if (log.doDebug())
      log.entry();

    // Used as a MessageFormat pattern with one argument, filled below either with the session flag
    // or with a second trace text.
    String aMessage = javaClientTrace.getString("JAVACLIENTINFO0006I");
    // Placeholders kept when no id is found, so the final trace line still ends with a value.
    String id = "???";
    String appId = "???";

    if (!runInSession(channelContext))
    {

      if (log.doDebug())
      {
        MessageFormat msgFormat = new MessageFormat(aMessage);
        aMessage = msgFormat.format(new Object[]
        { javaClientTrace.getString("JAVACLIENTINFO0007I") });
        String print = aMessage;
        log.debug(print);
      }
      return;
    }

    boolean produce = runInSession(channelContext);

    MessageFormat msgFormat = new MessageFormat(aMessage);
    
    if (produce)
    {
      aMessage = msgFormat.format(new Object[]
      { "true" });

    }
    else
    {

      aMessage = msgFormat.format(new Object[]
      { "false" });

    }

    KeyedCollection requestData = channelContext.getRequestData();
    FunctionalTraceHelper.pageRequest(requestData);
    if (produce)
    {
      // getSession(false) never creates a session, so null here means the container holds none for
      // this request.
      HttpSession session = request.getSession(false);

      if (session == null)
      {
        
        // A null result sends the request to the applicationId check below instead of building a
        // channel session.
        id = (String)requestData.tryGetValueAt("data.dse_sessionId");
        
        if(id != null)
        {
            DSEChannelSession channelSession = new DSEChannelSession(
                    id);
            channelContext.setChannelSession(channelSession);
        }
        else
        {
          try
          {
            appId = (String)requestData.getValueAt("data.applicationId");
          }
          catch (DSEObjectNotFoundException e)
          {
            aMessage = aMessage
                + (javaClientException.getString("JAVACLIENTERR0016F"));

            throw new DSECSSessionNotEstablishedException(e);
          }
          // Only the marker value lets a request with no session go on: applicationId "app1"
          // throws DSECSSessionNotEstablishedException, while "dse_ignore" adds a trace note and
          // returns with no channel session set.
          if (!appId.equals("dse_ignore"))
          {
            aMessage = aMessage
                + (javaClientException.getString("JAVACLIENTERR0018F"));
            throw new DSECSSessionNotEstablishedException();
          }
          else
            aMessage = aMessage
                + (javaClientException.getString("JAVACLIENTERR0017F"));
        }
      }
      else
      {
        // An existing servlet session takes priority over any dse_sessionId the client sent.
        ChannelSession cSession = new HttpChannelSession(session);
        channelContext.setChannelSession(cSession);
        id = session.getId();
      }
    }
    else
    {
      try
      {
        // A missing session id is not fatal on its own here; applicationId decides as above, and
        // the exceptions thrown carry the trace text gathered so far.
        id = (String)requestData.getValueAt("data.dse_sessionId");

        DSEChannelSession channelSession = new DSEChannelSession(
            id);
        channelContext.setChannelSession(channelSession);
      }
      catch (DSEObjectNotFoundException e1)
      {
        try
        {
          appId = (String)requestData.getValueAt("data.applicationId");
        }
        catch (DSEObjectNotFoundException e2)
        {
          aMessage = aMessage
              + (javaClientException.getString("JAVACLIENTERR0020F"));
          throw new DSECSSessionNotEstablishedException(aMessage, e2);
        }
        if (!appId.equals("dse_ignore"))
        {
          aMessage = aMessage
              + (javaClientException.getString("JAVACLIENTERR0021F"));

          throw new DSECSSessionNotEstablishedException(aMessage, e1);

        }
        else
          aMessage = aMessage
              + (javaClientException.getString("JAVACLIENTERR0017F"));
      }

    }
    if (log.doDebug())
    {

      // The id, or "???" when none was found, ends the trace line.
      aMessage += id;
      String tid = Settings.getTID();
      log.debug("TID:" + tid + "MSG:" + aMessage);
    }
    if (log.doDebug())
      log.exit();
  }

}
