/*
 * Wraps the HTTP servlet response for the SMS channel and adds nothing to HttpChannelResponse, so
 * all response behaviour comes from that parent.
 */
package com.ibm.btt.channel.sms;

import com.ibm.btt.http.HttpChannelResponse;

import javax.servlet.http.HttpServletResponse;

/**
 * This is the SMS channel Response handler<br>
 */
public class SMSChannelResponse extends HttpChannelResponse
{
	public final static String COPYRIGHT = "Acme(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Acme Labs Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME LABS LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME LABS LTD. 555-0100 ";

    /**
     * Constructor.
     *
     * @param response  a HTTP response
     */

    public SMSChannelResponse(HttpServletResponse response)
    {
        // The servlet response is passed straight to the parent constructor.
        super(response);
    }
}
