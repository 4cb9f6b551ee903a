/*
 * Reports a server-side exception to a Java client as plain text. The text is a heading from the
 * csservlet bundle, the exception's string form and its stack trace. It is built in memory first
 * so that the exact Content-Length can be set before any byte is written, and the output stream is
 * closed in the finally block.
 */
package com.ibm.btt.http;

import com.ibm.btt.clientserver.ChannelContext;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.PrintWriter;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletResponse;

public class JavaProtocolChannelResponse extends HttpChannelResponse
{
  public static final String COPYRIGHT      = "EXAMPLEVENDOR(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2007 - 2017 Example Vendor Ltd - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR LTD. 555-010-0000 ";

  private static final ResourceBundle res =  ResourceBundle.getBundle(
      "csservlet");

  public JavaProtocolChannelResponse(HttpServletResponse response)
  {
    super(response);
  }

  public void handleServerException(ChannelContext channelContext, 
                                    Exception ex) throws Exception
  {
    DataOutputStream out = null;
    try
    {
      response.setContentType("application/octet-plain");
      out = new DataOutputStream(response.getOutputStream());
      //sent exception to client
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      // Auto-flush is on and println flushes, so every line has reached the buffer before its size
      // is taken; no charset is given, so the platform default encodes the text.
      PrintWriter pw = new PrintWriter(bos, true);
      
      pw.println(res.getString("Fatal_Exception_occured_on"));
      pw.println(ex.toString());
      ex.printStackTrace(pw);
      // The length comes from the same buffer contents written on the next line, so header and
      // body agree.
      response.setContentLength(bos.toByteArray().length);
      out.write(bos.toByteArray());
      out.flush();
    } finally
    {
      if (out != null)
      {
        // A failure while closing is ignored, so it cannot replace an exception thrown while
        // writing.
        try
        {
          out.close();
        } catch (Exception ex2)
        {
      
        }
      }
    }
  }
}
