/*
 * Wraps an HttpSession as a ChannelSession, so channel code can obtain the session identifier
 * without the servlet API. HttpChannelRequest creates one whenever it binds a session to a channel
 * context.
 */
package com.ibm.btt.http;

import com.ibm.btt.clientserver.ChannelSession;

import javax.servlet.http.HttpSession;

public class HttpChannelSession implements ChannelSession {


    public static final String COPYRIGHT = "Example Vendor(R) Multichannel Bank Transformation Toolkit "
            + "Source Materials " + "Copyright(C) 2007 - 2017 Example Vendor Corp. - All Rights Reserved "
            + "Highly Confidential Material - All Rights Reserved " + "THE INFORMATION CONTAINED HEREIN CONSTITUTES "
            + "AN UNPUBLISHED WORK OF EXAMPLE VENDOR CORP. ALL RIGHTS RESERVED. " + "NO MATERIAL FROM THIS WORK MAY "
            + "BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF " + "EXAMPLE VENDOR CORP. " +
            "555-0100 ";

    /**
     * A reference to the live session, so getId reports that session's current identifier.
     */
    protected HttpSession session;

    /**
                 * HttpChannelSession constructor.
                 * 
                 * @param session the http session.
                 * 
                 */
    public HttpChannelSession(HttpSession session) {
        super();
        this.session = session;
    }

    @Override
    public String getId() {
        return session.getId();
    }

}
