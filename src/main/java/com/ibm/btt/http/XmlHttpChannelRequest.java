/*
 * Reads the whole body of an XML HTTP request as text and hands it to the message processor
 * registered for the channel's device type. It reports the fixed user type "web2_xml".
 */
package com.ibm.btt.http;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.channel.HandlerUtils;
import com.ibm.btt.channel.MessageProcessor;
import com.ibm.btt.clientserver.ChannelContext;

import java.io.BufferedReader;

import javax.servlet.http.HttpServletRequest;

/**
 * Extends the HttpChannelRequest to support different user type.
 * 
 */
public class XmlHttpChannelRequest extends HttpChannelRequest {
   public static final String COPYRIGHT = "PLACEHOLDER(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2007 - 2017 Placeholder Vendor Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF PLACEHOLDER VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF PLACEHOLDER VENDOR CORP. 555-0100 ";
   private static final BTTLog log = BTTLogFactory
            .getLog(XmlHttpChannelRequest.class.getName());

   /**
    * Construct a new XmlHttpChannelRequest
    * 
    * @param request HttpServletRequest
    */
   public XmlHttpChannelRequest(HttpServletRequest request) {
      super(request);
   }

   /**
    * @see com.ibm.btt.http.HttpChannelRequest#getUserType(com.ibm.btt.clientserver.ChannelContext)
    */
   public String getUserType(ChannelContext channelContext) {
      // The same value is returned whatever the channel context holds.
      return "web2_xml";
   }

   /**
    * @see com.ibm.btt.http.HttpChannelRequest#parseRequestData(com.ibm.btt.clientserver.ChannelContext)
    */
   public void parseRequestData(ChannelContext channelContext) throws Exception {
      if (log.doDebug()) {
         log.entry();
      }

      StringBuffer msg = new StringBuffer();
      BufferedReader in = request.getReader();
      String line;
      while ((line = in.readLine()) != null) {
         // Each line, including the last, is rejoined with '\n', so a body "a\r\nb" becomes
         // "a\nb\n".
         msg.append(line).append('\n');
      }
      if (log.doDebug()) {
         log.debug("The xml request data is :[" + msg.toString() + "]");
      }

      // A body of only whitespace, such as "\n\n", has length 2 but trims to "", so no processor
      // is looked up and nothing from the body enters the request data.
      if (0 < msg.length() && !"".equals(msg.toString().trim())) {
         String deviceType = channelContext.getDeviceType();
         // The processor is found under the "processor" key of the device type's registry entry,
         // and the cast fails if another kind of object is registered there.
         MessageProcessor processor = (MessageProcessor)HandlerUtils
                  .getRegistryValue(deviceType, "processor");
         processor.process(channelContext, msg.toString());
      }

      if (log.doDebug()) {
         log.exit();
      }
   }

}
