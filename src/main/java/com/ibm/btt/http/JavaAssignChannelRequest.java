/*
 * Handles a Java client request that assigns a channel: it reads session fields from the binary
 * request body and decides whether the client's existing session can be kept or a new one must be
 * set up. parseRequestData lets the inherited parsing run first. It then reads four values in a
 * fixed order through CSDataSender and adds them to the "data" collection. preProcessRequest reads
 * two of those values back by key. It refuses the request once the session table has reached the
 * configured workgroup user count. It falls back to the parent session setup when the client sends
 * "-1" as its session id or names another server id.
 */
package com.ibm.btt.http;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.DSECSSessionNotEstablishedException;
import com.ibm.btt.config.InitManager;
import com.ibm.btt.cs.servlet.CSDataSender;
import com.ibm.btt.cs.servlet.CSServer;
import com.ibm.btt.sm.CSSessionHandler;

import java.io.DataInputStream;
import java.text.MessageFormat;

import javax.servlet.http.HttpServletRequest;

public class JavaAssignChannelRequest extends JavaEstablishSessionRequest
{  
  public static final String COPYRIGHT = "EXAMPLEVENDOR(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2007 - 2017 Example Vendor Ltd - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR LTD. 555-010-0000 ";
  private static final BTTLog log = BTTLogFactory.getLog(JavaAssignChannelRequest.class.getName()); 
  
  public JavaAssignChannelRequest(HttpServletRequest request)
  {
    super(request);
  }

  @Override
  public void parseRequestData(ChannelContext channelContext) throws Exception
  {
    if(log.doDebug())
        log.entry();
    
    // Inherited parsing runs first; the code below casts the "data" and "header" entries of
    // requestData straight to KeyedCollection, so they must be present by now.
    super.parseRequestData(channelContext); 
    HttpServletRequest req = request;
    KeyedCollection requestData = channelContext.getRequestData();
    KeyedCollection kc = (KeyedCollection)requestData.getElementAt("data");
    
    DataInputStream in = new DataInputStream(req.getInputStream());
    CSDataSender sender = new CSDataSender();
    
    KeyedCollection kc2 = (KeyedCollection)requestData.getElementAt("header");
    // The character encoding declared in the header is used to decode every string read from the
    // body.
    DataField df = (DataField) kc2.getElementAt("char-encoding");
    String charEncod = (String)df.getValue();
    
    // Reading is bounded by the declared content length, and the fields must be received in the
    // order the client wrote them: sessionID, serverID, TID, createSession.
    sender.beginReceive(in, req.getContentLength(),charEncod);
    
    DataElement sessionID = new DataField();
    sessionID.setName("dse_sessionId");
    // Stored under dse_sessionId, the key that preProcessRequest and the parent session logic read
    // back.
    sessionID.setValue(sender.receiveString("sessionID"));
    kc.addElement(sessionID);
 
    
    DataElement serverID = new DataField();
    serverID.setName("serverID");
    // Read as a long because preProcessRequest casts this value to Long and compares it with the
    // id of the running CSServer.
    serverID.setValue(sender.receiveLong("serverID"));
    kc.addElement(serverID);
    
    DataElement TID = new DataField();
    TID.setName("TID");
    TID.setValue(sender.receiveString("TID"));
    
    kc.addElement(TID);
    
    DataElement createSession = new DataField();
    createSession.setName("createSession");
    createSession.setValue(sender.receiveString("createSession"));
    kc.addElement(createSession);
    
    sender.endReceive();
    if(log.doDebug())
        log.exit();
  }
  
  @Override
  public void preProcessRequest(ChannelContext channelContext) throws DSECSSessionNotEstablishedException
  {
    if(log.doDebug())
        log.entry();
    try
    {
      KeyedCollection requestData = channelContext.getRequestData();
      
      // Both lookups throw DSEObjectNotFoundException when a field is absent; that case is handled
      // by the catch below, which logs it and lets the method return normally.
      String clientSessionID = (String)requestData.getValueAt("data.dse_sessionId");
      Long   clientServerID  = (Long)requestData.getValueAt("data.serverID");
      
      if(log.doDebug())
      {
        String msgOut = javaClientTrace.getString("JAVACLIENTINFO0008I");
        MessageFormat msgFormat = new MessageFormat(msgOut);
        String tid = Settings.getTID();
        
        msgOut = msgFormat.format(new Object[]
        { clientSessionID, clientServerID});
        String print = "TID:" + tid + " MSG:" + msgOut;
        log.debug(print);
      }

      // The capacity check comes before any branch, so it also applies to requests that would keep
      // an existing session; with a limit of 50 workgroup users and 50 entries in the session
      // table, 50 >= 50 and the request is refused.
      if(CSSessionHandler.getSessionTable().size() >= InitManager.getNumWorkgroupUsers())
      {
          String errMsg = "User session have exceeded Example Vendor License maximum number ! Session can not be established !";
          String print = "User session have exceeded Example Vendor License maximum number ! Session can not be established !";
          log.debug(print);
          throw new DSECSSessionNotEstablishedException(print);
      }
      
      // A session id of "-1" is treated as having no session, so the parent class sets up a new
      // one.
      if(new String("-1").equals(clientSessionID))
      {
        super.preProcessRequest(channelContext);
      }
      else
      {
        CSServer aCSServer = CSServer.getInstance();
        // A matching server id keeps the client's session as it is, and only a trace line is
        // written. Any other id goes through the parent setup, which invalidates a non-new HTTP
        // session and starts another.
        if(clientServerID.longValue() == aCSServer.getServerId())
        {
          if(log.doDebug())
          {
            String msgOut = javaClientTrace.getString("JAVACLIENTINFO0009I");
            MessageFormat msgFormat = new MessageFormat(msgOut);
            String tid = Settings.getTID();
            
            msgOut = msgFormat.format(new Object[]
            { clientSessionID});
            String print = "TID:" + tid + " MSG:" + msgOut;
            log.debug(print);
          }
        }
        else
          super.preProcessRequest(channelContext);
      }
    }
    catch(DSEObjectNotFoundException e)
    {
      // The exception is not rethrown; it is only logged, and only when error logging is enabled.
      String aMessage;
      if(log.doError())
      {
        aMessage = javaClientException.getString("JAVACLIENTERR0023F");
        String aTID = Settings.getTID();
        log.error("TID:" + aTID + " MSG:" + aMessage, e);
      }

    }
    if(log.doDebug())
        log.exit();
  }  
}
