/*
 * Writes a fixed error reply to a Java client in the binary form CSDataSender uses: two name/value
 * string pairs, status=ERROR and exception=" The server was not initialized". The strings are
 * encoded with the character encoding taken from the request header, so the reply uses the same
 * encoding the client declared.
 */
package com.ibm.btt.http;

import com.ibm.btt.base.DataField;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.cs.servlet.CSDataSender;

import java.io.DataOutputStream;

import javax.servlet.http.HttpServletResponse;

public class JavaAssignChannelResponse extends HttpChannelResponse
{  
  public static final String COPYRIGHT = "EXAMPLEVENDOR(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2007 - 2017 Example Vendor Ltd - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR LTD. 555-010-0000 ";
  
  public JavaAssignChannelResponse(HttpServletResponse response)
  {
    super(response);
  }
  
  @Override
  public void handleServerException(ChannelContext channelContext, Exception e) throws Exception
  {
    
    CSDataSender sender = new CSDataSender();

    HttpServletResponse res = response;

    res.setContentType("application/octet-plain");
    DataOutputStream out = new DataOutputStream(res.getOutputStream());
    
    
    KeyedCollection requestData = channelContext.getRequestData();
    KeyedCollection kc2 = (KeyedCollection)requestData.getElementAt("header");
    DataField df = (DataField) kc2.getElementAt("char-encoding");
    String charEncod = (String)df.getValue();
    
    // Each string is encoded once up front so that its byte length is known before the
    // Content-Length header is set.
    byte[] statusBytes       = sender.getBytes("status",charEncod); 
    byte[] ERRORBytes        = sender.getBytes("ERROR",charEncod); 

    byte[] exceptionBytes     = sender.getBytes("exception",charEncod); 
    byte[] descriptionBytes   = sender.getBytes(" The server was not initialized",charEncod); 

    
    // The sum must equal what beginSend and the two sendString calls write, so it has to change
    // whenever a string or the encoding changes. With one byte per character: 8 + (6+4+4) + (5+4)
    // + (9+4+4) + 31 = 79.
    int responseLength = 8 //the int bytes number
                       + statusBytes.length + 4 + 4 
                       + ERRORBytes.length + 4 

                       + exceptionBytes.length + 4+ 4 
                       + descriptionBytes.length;
    res.setContentLength(responseLength);
    
    // Two pairs are sent below, and the same count is passed here.
    sender.beginSend(out, 2);
    
    sender.sendString(statusBytes, ERRORBytes,charEncod);
    
    sender.sendString(exceptionBytes, descriptionBytes,charEncod); 
    
    sender.endSend();

  }
}
