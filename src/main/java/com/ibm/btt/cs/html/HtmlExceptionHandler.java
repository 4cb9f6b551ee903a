package com.ibm.btt.cs.html;

import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.channel.ChannelInitializer;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.cs.DefaultExceptionHandler;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Exception Handler for CS BTT HTML.
 */

public class HtmlExceptionHandler extends DefaultExceptionHandler {
  public static final String COPYRIGHT = "Acme(R) Multichannel Bank Transformation Toolkit Source Materials "
		+ "Copyright(C) 2009 - 2017 Acme Corp. - All Rights Reserved "
		+ "Highly Confidential Material - All Rights Reserved "
		+ "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. "
		+ "ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED "
		+ "WITHOUT WRITTEN PERMISSION OF ACME CORP. "
		+ "555-010-0100 ";

  /**
   * Returns the HTTPServletRequest object in a channel context
   * @param context the channel context object
   * @return the HTTP request encapsulated in the channel context
   */
  public static HttpServletRequest getHTTPRequest(ChannelContext context) {
    return (HttpServletRequest) context.getChannelRequest().getRequest();
  }
  
  /**
   * Returns the HTTPServletResponse object in a channel context
   * @param context the channel context object
   * @return the HTTP response encapsulated in the channel context
   */
  public static HttpServletResponse getHTTPResponse(ChannelContext context) {
    return (HttpServletResponse) context.getChannelResponse().getResponse();
  }
  
  /**
   * Method sets a different error page than the default
   * @param errorPage the error page name to set
   * @throws DSEInvalidArgumentException 
   * @throws DSEObjectNotFoundException 
   */
  public static void setErrorPage(String errorPage) throws DSEInvalidArgumentException, DSEObjectNotFoundException {
	  ChannelInitializer.getSettings().setValueAt("HTMLClient.errorPage", errorPage);
  }
}
