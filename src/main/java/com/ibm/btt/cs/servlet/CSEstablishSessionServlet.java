/*
 * Handles session-establishment requests by passing them through a BTTChannelDriver, with
 * JavaEstablishSessionRequest adapting the input and a plain HttpChannelResponse adapting the
 * output. Requests whose referer header ends with their own request URI are logged and dropped
 * before any driver work. When the driver produces a DSEChannelContext, this servlet is stored on
 * it as reqServlet before service runs, so later processing can reach the servlet.
 */
package com.ibm.btt.cs.servlet;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.channel.BTTChannelDriver;
import com.ibm.btt.channel.ChannelRequest;
import com.ibm.btt.channel.ChannelResponse;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.ChannelDriver;
import com.ibm.btt.clientserver.DSEChannelContext;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CSEstablishSessionServlet extends CSReqServlet {
	static public final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2005 - 2017 Acme Software Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME SOFTWARE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME SOFTWARE CORP. 555-555-0100 ";

	/**
	 * Logger of this servlet.
	 */
	private static final BTTLog log = BTTLogFactory.getLog(CSEstablishSessionServlet.class.getName());

	/**
	 * The service method.
	 * 
	 * @param req
	 *            javax.servlet.http.HttpServletRequest
	 * @param res
	 *            javax.servlet.http.HttpServletResponse
	 * @exception javax.servlet.ServletException
	 *                ServletException
	 * @exception java.io.IOException
	 *                IOException
	 */
	@Override
	protected void service(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		// a request that refers to itself is ignored
		String referer = req.getHeader("referer");
		if (referer != null &&
				referer.endsWith(req.getRequestURI())){
			log.info("Invalid request for establish session , may cause by chrome defect, will ignore it! ");
			return;
		}
		ChannelDriver driver = new BTTChannelDriver();
		ChannelRequest request = new com.ibm.btt.http.JavaEstablishSessionRequest(
				req);
		ChannelResponse response = new com.ibm.btt.http.HttpChannelResponse(
				res);
		ChannelContext ctx = driver.createChannelContext(request, response);
		// The back-reference is set only on DSEChannelContext instances, and it must be set before
		// driver.service so that processing can see it. Other context types are serviced without
		// it.
		if (ctx instanceof DSEChannelContext) {
			((DSEChannelContext) ctx).reqServlet = this;
		}
		driver.service(ctx);
	}
}
