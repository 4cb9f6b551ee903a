/*
 * Turns a server-side failure on the mobile channel into a response body the client can read back
 * as an object. handleServerException logs the exception and renders its full stack trace into a
 * string. It then uses Java serialization to write a MobileException carrying that text to the
 * output stream of the channel response held by the context.
 */
package com.ibm.btt.mobile;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.channel.ChannelResponse;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.http.HttpChannelResponse;

import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.servlet.http.HttpServletResponse;

public class MobileResponse extends HttpChannelResponse {

    public static final String COPYRIGHT =
        "ACME(R) Multichannel Bank Transformation "
            + "Toolkit Source Materials "
            + "Copyright(C) 2009 - 2017 Acme Software Corp. - All Rights Reserved "
            + "Highly Confidential Material "
            + "- All Rights Reserved "
            + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED "
            + "WORK OF ACME SOFTWARE CORP. ALL RIGHTS RESERVED. "
            + "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR "
            + "EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME SOFTWARE CORP. 555-0100 ";

    private static final BTTLog log =
        BTTLogFactory.getLog(MobileResponse.class.getName());

    public MobileResponse(HttpServletResponse response) {
        super(response);
    }

    @Override
    public void handleServerException(ChannelContext channelContext, Exception exception)
        throws Exception {
        ChannelResponse response;
        OutputStream os;
        ObjectOutputStream stream = null;
        PrintWriter pw = null;
        StringWriter sw = null;

        if (log.doError()) {
            log.error("error", exception);
        }

        // Any failure while writing, such as a response stream that is already closed, is logged
        // and swallowed, so this handler does not throw for its own errors.
        try {
            response = channelContext.getChannelResponse();
            os = response.getOutputStream();
            stream = new ObjectOutputStream(os);
            sw = new StringWriter();
            // The PrintWriter targets the StringWriter, so printStackTrace fills sw in memory;
            // that text, the exception line followed by one "at ..." line per frame, is what
            // MobileException is built with.
            pw = new PrintWriter(sw, true);
            exception.printStackTrace(pw);
            pw.flush();
            sw.flush();
            stream.writeObject(new MobileException(sw.toString()));
        } catch (Exception e) {
            if (log.doError()) {
                log.error("error", e);
            }
        } finally {
            try {
                if (pw != null) {
                    pw.close();
                }
                if (sw != null) {
                    sw.close();
                }
                // Closing the ObjectOutputStream also closes the response output stream beneath
                // it; errors raised while closing are ignored.
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception e1) {

            }
        }
    }
}
