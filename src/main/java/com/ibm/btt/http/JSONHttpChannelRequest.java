/*
 * A JSON variant of XmlHttpChannelRequest that reports the fixed user type "web2_json" instead of
 * one taken from the request. All parsing, session handling and delegation to the servlet request
 * are inherited unchanged.
 */
package com.ibm.btt.http;

import com.ibm.btt.clientserver.ChannelContext;

import javax.servlet.http.HttpServletRequest;

public class JSONHttpChannelRequest extends XmlHttpChannelRequest {

    public static final String COPYRIGHT = "Example Vendor(R) Multichannel Bank Transformation Toolkit "
            + "Source Materials " + "Copyright(C) 2007 - 2017 Example Vendor Corp. - All Rights Reserved "
            + "Highly Confidential Material - All Rights Reserved " + "THE INFORMATION CONTAINED HEREIN CONSTITUTES "
            + "AN UNPUBLISHED WORK OF EXAMPLE VENDOR CORP. ALL RIGHTS RESERVED. " + "NO MATERIAL FROM THIS WORK MAY "
            + "BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF " + "EXAMPLE VENDOR CORP. " +
            "555-0100 ";

    /**
                 * JSONHttpChannelRequest constructor.
                 * 
                 * @param request the http servlet request.
                 * 
                 *
                 */
    public JSONHttpChannelRequest(HttpServletRequest request) {
        super(request);
    }

    /* (non-Javadoc)
                 * @see HttpChannelRequest#getUserType(ChannelContext)
                 */
    @Override
    public String getUserType(ChannelContext channelContext) {
        // Returned regardless of the User-Agent header or the channel context, so every request
        // built with this class is classified the same way.
        return "web2_json";
    }

}
