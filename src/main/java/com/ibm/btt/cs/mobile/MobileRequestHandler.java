package com.ibm.btt.cs.mobile;

import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.cs.html.HtmlRequestHandler;

/**
 * This class is RequestHandler for CS technique for mobile devices
 */
public class MobileRequestHandler extends HtmlRequestHandler {

  /* Copyright */
  public static final String COPYRIGHT = "Sample Vendor(R) Multichannel Bank Transformation Toolkit Source Materials " //$NON-NLS-1$
      + "Copyright(C) 2007 - 2017 Sample Vendor Ltd. - All Rights Reserved " //$NON-NLS-1$
      + "Highly Confidential Material - All Rights Reserved " //$NON-NLS-1$
      + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR LTD. ALL RIGHTS RESERVED. " //$NON-NLS-1$
      + "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF SAMPLE VENDOR LTD. " //$NON-NLS-1$
      + "555-010-0100 "; //$NON-NLS-1$

  /**
   * Instantiates a new mobile MobileRequestHandler.
   */
  public MobileRequestHandler() {
    // No mobile-specific state is set up. All initialisation is done by the HTML request handler.
    super();
  }

  /**
   * Executes the request by delegating to the HTML request handler.
   * 
   * @param channelContext
   *          ChannelContext object for this
   *          request-response exchange
   * @return the result of the superclass handling
   */
  @Override
  public Object executeRequest(ChannelContext channelContext) throws Exception {
    // This adds no mobile behaviour. The result and any exception are exactly those of the HTML
    // request handler.
    return super.executeRequest(channelContext);
  }
}
