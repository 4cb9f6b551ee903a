/*
 * Servlet for script-client requests. It marks each request with the attribute "ajax_channel" set
 * to "ajax", then hands it to CSReqServlet's normal service handling. It supplies
 * AjaxChannelRequest as the request wrapper that the base servlet reads from.
 */
package com.ibm.btt.cs.ajax;

import com.ibm.btt.channel.ChannelRequest;
import com.ibm.btt.cs.servlet.CSReqServlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * servlet handles JSON type request
 */
public class AjaxRequestServlet
extends CSReqServlet {
  public static final String COPYRIGHT = "SAMPLECO(R) Multichannel Bank Transformation Toolkit Source Materials "
+ "Copyright(C) 2010 - 2017 Sampleco Ltd. - All Rights Reserved "
+ "Highly Confidential Material - All Rights Reserved "
+ "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLECO LTD. "
+ "ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT "
+ "WRITTEN PERMISSION OF SAMPLECO LTD. "
+ "555-010-0100 ";

    private static final long serialVersionUID = -518196508480114453L;

    /*
     * (non-Javadoc)
     * @see com.ibm.btt.cs.servlet.CSReqServlet#getChannelRequest(javax.servlet.http.HttpServletRequest)
     */
    @Override
    protected ChannelRequest getChannelRequest(HttpServletRequest req) {
        // The base servlet uses this wrapper to read the incoming request for the channel.
        return new AjaxChannelRequest(req);
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.btt.cs.servlet.CSReqServlet#service(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    protected void service(HttpServletRequest req, HttpServletResponse res) throws ServletException,
                                                                                   IOException {

      // The attribute is set before delegating, so code that runs during the base service can tell
      // that the request came through this servlet.
      req.setAttribute("ajax_channel", "ajax");
      super.service(req, res);
    }

}
