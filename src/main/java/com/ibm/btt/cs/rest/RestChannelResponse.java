package com.ibm.btt.cs.rest;

import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.http.HttpChannelResponse;

import javax.servlet.http.HttpServletResponse;

/**
 * Implementation of the ChannelResponse interface for REST HTTP based
 * communications between the REST Client Channel and REST Server Channel.
 * 
 */
public class RestChannelResponse extends HttpChannelResponse {
  
  /* Copyright */
  public static final String COPYRIGHT = "Sample Vendor(R) Multichannel Bank Transformation Toolkit Source Materials " //$NON-NLS-1$
      + "Copyright(C) 1998 - 2017 Sample Vendor Ltd. - All Rights Reserved " //$NON-NLS-1$
      + "Highly Confidential Material - All Rights Reserved " //$NON-NLS-1$
      + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR LTD. ALL RIGHTS RESERVED. " //$NON-NLS-1$
      + "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF SAMPLE VENDOR LTD. " //$NON-NLS-1$
      + "555-010-0100 "; //$NON-NLS-1$

  /**
   * Construct a new RestChannelResponse instance.
   */
  public RestChannelResponse(HttpServletResponse response) {
    // The servlet response is handed to the HTTP channel response, which is what REST replies are
    // written through.
    super(response);
  }

  /**
   * Handles a server exception by delegating to the superclass.
   */
  @Override
  public void handleServerException(ChannelContext channelContext, Exception e) throws Exception {
    // REST server exceptions are handled exactly as for HTTP. Any exception thrown by the
    // superclass reaches the caller unchanged.
    super.handleServerException(channelContext, e);
  }
}
