/*
 * Marks the reply as XML and prefixes the result text with an XML declaration before the
 * superclass writes it.
 */
package com.ibm.btt.http;

import com.ibm.btt.clientserver.ChannelContext;

import javax.servlet.http.HttpServletResponse;

/**
 * Extends the HttpChannelResponse to support the xml format data.
 * 
 */
public class XmlHttpChannelResponse extends HttpChannelResponse {
   public static final String COPYRIGHT = "PLACEHOLDER(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2007 - 2017 Placeholder Vendor Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF PLACEHOLDER VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF PLACEHOLDER VENDOR CORP. 555-0100 ";

   /**
    * Construct a new XmlHttpChannelResponse.
    * 
    * @param response HttpServletResponse
    */
   public XmlHttpChannelResponse(HttpServletResponse response) {
      super(response);
   }

   /**
    * @see com.ibm.btt.http.HttpChannelResponse#sendResult(com.ibm.btt.clientserver.ChannelContext,
    *      java.lang.String)
    */
   public void sendResult(ChannelContext channelContext, String result)
            throws Exception {
      // The content type is set before delegating so that it is in place before the body is
      // written. For example, result "<r/>" is sent as "<?xml version=\"1.0\"?><r/>".
      response.setContentType("text/xml");
      super.sendResult(channelContext, "<?xml version=\"1.0\"?>" + result);
   }

}
