/*
 * Handles every HTTP request, whatever its method, by wrapping the servlet request and response in
 * the JavaAssign channel adapters and passing them to a newly created BTTChannelDriver. The driver
 * builds a channel context from that pair and then services it, so all protocol work happens
 * inside the driver.
 */
package com.ibm.btt.cs.servlet;

import com.ibm.btt.channel.BTTChannelDriver;
import com.ibm.btt.channel.ChannelRequest;
import com.ibm.btt.channel.ChannelResponse;
import com.ibm.btt.clientserver.ChannelContext;

public class CSAssignServiceIdAndServerTIDProtocolServlet extends
		javax.servlet.http.HttpServlet {
	/**
	 * Copyright notice.
	 */
	static public final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2005 - 2017 Acme Software Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME SOFTWARE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME SOFTWARE CORP. 555-555-0100 ";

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
	protected void service(javax.servlet.http.HttpServletRequest req,
			javax.servlet.http.HttpServletResponse res)
			throws javax.servlet.ServletException, java.io.IOException {
		// Each call builds its own driver instance, so no driver object is shared between
		// concurrent requests.
		com.ibm.btt.clientserver.ChannelDriver driver = new BTTChannelDriver();
		ChannelRequest request = new com.ibm.btt.http.JavaAssignChannelRequest(
				req);
		ChannelResponse response = new com.ibm.btt.http.JavaAssignChannelResponse(
				res);
		// The context must be built from the request/response pair first, because service receives
		// only the context.
		ChannelContext ctx = driver.createChannelContext(request, response);
		driver.service(ctx);
	}
}
