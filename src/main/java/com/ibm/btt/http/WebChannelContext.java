package com.ibm.btt.http;

import com.ibm.btt.channel.ChannelContextContainer;
import com.ibm.btt.channel.ChannelRequest;
import com.ibm.btt.channel.ChannelResponse;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>
 * Provides the context container for the Web2 Channel of the BTT system
 * </p>
 * 
 */
public class WebChannelContext extends ChannelContextContainer {
   public static final String COPYRIGHT = "PLACEHOLDER(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2007 - 2017 Placeholder Vendor Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF PLACEHOLDER VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF PLACEHOLDER VENDOR CORP. 555-0100 ";
   private static final long serialVersionUID = 7315383178506803658L;

   /**
    * Retrieve the internal HttpServletRequest from the thread
    * 
    * @return HttpServletRequest, it is possible return a null object.
    */
   public static HttpServletRequest getHttpServletRequest() {
      ChannelRequest request = getChannelRequest();
      return (HttpServletRequest)request.getRequest();
   }

   /**
    * Retrieve the internal HttpServletResponse from the thread
    * 
    * @return HttpServletResponse, it is possible return a null object.
    */
   public static HttpServletResponse getHttpServletResponse() {
      ChannelResponse response = getChannelResponse();
      return (HttpServletResponse)response.getResponse();
   }

}
