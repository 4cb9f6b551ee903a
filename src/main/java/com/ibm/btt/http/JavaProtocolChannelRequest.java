/*
 * Decodes the binary body of a Java client operation request into named fields of the "data" keyed
 * collection. It uses CSDataSender and the character encoding from the "header" collection. Fields
 * are read in a fixed order that must match what the client writes: operation name, request format
 * name, formatted data, parent context name, operation id, application id. A session id follows
 * only when the request does not run in session. The inherited preProcessRequest later reads
 * dse_sessionId and applicationId from this collection to attach a channel session.
 */
package com.ibm.btt.http;

import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.cs.servlet.CSDataSender;

import java.io.DataInputStream;

import javax.servlet.http.HttpServletRequest;

public class JavaProtocolChannelRequest extends JavaHttpChannelRequest
{
  public static final String COPYRIGHT  = "EXAMPLEVENDOR(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2007 - 2017 Example Vendor Ltd - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR LTD. 555-010-0000 ";
  
  public JavaProtocolChannelRequest(HttpServletRequest request)
  {
    super(request);
  }
  
  
  public void parseRequestData(ChannelContext channelContext) throws Exception
  {
    HttpServletRequest req = request;
    KeyedCollection requestData = channelContext.getRequestData();
    // Both collections must already exist in requestData; this method only adds fields to "data".
    KeyedCollection kc = (KeyedCollection)requestData.getElementAt("data");
    
    DataInputStream in = new DataInputStream(req.getInputStream());
    CSDataSender sender = new CSDataSender();

    
    KeyedCollection kc2 = (KeyedCollection)requestData.getElementAt("header");
    DataField df = (DataField) kc2.getElementAt("char-encoding");
    String charEncod = (String)df.getValue();
    
    // Decoding is bounded by the declared content length.
    sender.beginReceive(in, req.getContentLength(),charEncod);
    
    DataElement operation = new DataField();
    operation.setName("operationName");
    // Wire names differ from the stored keys: serverOpName is kept as operationName, reqFormatName
    // as requestFormatName, parentCtxName as parentContextName.
    operation.setValue(sender.receiveString("serverOpName"));
    kc.addElement(operation);   
    
    DataElement requestFormatName = new DataField();
    requestFormatName.setName("requestFormatName");
    requestFormatName.setValue(sender.receiveString("reqFormatName"));
    kc.addElement(requestFormatName);
    
    DataElement formattedData = new DataField();
    formattedData.setName("formattedData");
    formattedData.setValue(sender.receiveString("formattedData"));
    kc.addElement(formattedData);    

    DataElement parentContextName = new DataField();
    parentContextName.setName("parentContextName");
    parentContextName.setValue(sender.receiveString("parentCtxName"));
    kc.addElement(parentContextName);    
    
    DataElement operationId = new DataField();
    operationId.setName("operationId");
    // The operation id is the only field read as an integer; every other field is read as a
    // string.
    operationId.setValue(sender.receiveInteger("operationId"));
    kc.addElement(operationId);    
    
    DataElement applicationId = new DataField();
    applicationId.setName("applicationId");
    applicationId.setValue(sender.receiveString("applicationId"));
    kc.addElement(applicationId);    

    
    // The session id appears in the body only for requests that do not run in session, and it is
    // read last, after applicationId.
    if (!runInSession(channelContext))
    {
      DataElement sessionId = new DataField();
      sessionId.setName("dse_sessionId");
      sessionId.setValue(sender.receiveString("sessionId"));
      kc.addElement(sessionId);   
    }
    
    sender.endReceive();
  }
}
