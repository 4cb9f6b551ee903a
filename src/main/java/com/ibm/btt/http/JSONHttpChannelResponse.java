/*
 * Response adapter for JSON clients: it behaves exactly like HttpChannelResponse, except that
 * sendResult marks the body as text/plain before writing it.
 */
package com.ibm.btt.http;

import com.ibm.btt.clientserver.ChannelContext;

import javax.servlet.http.HttpServletResponse;

public class JSONHttpChannelResponse extends HttpChannelResponse {

    public static final String COPYRIGHT = "Example Vendor(R) Multichannel Bank Transformation Toolkit "
            + "Source Materials " + "Copyright(C) 2007 - 2017 Example Vendor Corp. - All Rights Reserved "
            + "Highly Confidential Material - All Rights Reserved " + "THE INFORMATION CONTAINED HEREIN CONSTITUTES "
            + "AN UNPUBLISHED WORK OF EXAMPLE VENDOR CORP. ALL RIGHTS RESERVED. " + "NO MATERIAL FROM THIS WORK MAY "
            + "BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF " + "EXAMPLE VENDOR CORP. " +
            "555-0100 ";

    /**
                 * JSONHttpChannelResponse constructor.
                 * 
                 * @param response the http servlet response.
                 * 
                 *
                 */
    public JSONHttpChannelResponse(HttpServletResponse response) {
        super(response);
    }

    @Override
    public void sendResult(ChannelContext channelContext, String result) throws Exception {
        // Must run before super.sendResult calls getWriter. The writer's character encoding is
        // fixed once the writer is obtained, so content settings made after that call no longer
        // affect it.
        response.setContentType("text/plain");
        super.sendResult(channelContext, result);
    }

}
