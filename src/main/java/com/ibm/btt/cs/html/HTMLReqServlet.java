/*
 * Request servlet whose only change is the request factory: getChannelRequest wraps each HTTP
 * request in ExtendHttpChannelRequest. That class reads the JSON body of ajax or mobile requests
 * and leaves the others to its parent's parsing.
 */
package com.ibm.btt.cs.html;

import com.ibm.btt.channel.ChannelRequest;
import com.ibm.btt.cs.servlet.CSReqServlet;

import javax.servlet.http.HttpServletRequest;

/**
 * <code>HTMLReqServlet</code>
 *
 * Request servlet that handles requests as {@link ExtendHttpChannelRequest}.
 */
public class HTMLReqServlet extends CSReqServlet {
    public static final String COPYRIGHT =
            "Examplesoft(R) Multichannel Bank Transformation Toolkit Source Materials "
                    + "Copyright(C) 2011 - 2017 Examplesoft Corp. - All Rights Reserved "
                    + "Highly Confidential Material - All Rights Reserved "
                    + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED "
                    + "WORK OF EXAMPLESOFT CORP. "
                    + "ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, "
                    + "COPIED, OR EXTRACTED "
                    + "WITHOUT WRITTEN PERMISSION OF EXAMPLESOFT CORP. " + "555-0100 ";
	private static final long serialVersionUID = 1L;
	
	@Override
	protected ChannelRequest getChannelRequest(HttpServletRequest req) {
		// A new channel request is built per call, and the servlet keeps no per-request state of
		// its own.
		return new ExtendHttpChannelRequest(req);
	}
}
