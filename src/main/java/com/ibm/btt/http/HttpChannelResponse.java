/*
 * Adapts an HttpServletResponse to ChannelResponse. sendResult writes result text through the
 * response writer. handleServerException writes a minimal HTML page carrying the HTML-escaped
 * exception message. The other methods pass cookies, content type and length, encoding and the
 * output stream through to the wrapped response. handleServerException uses the output stream
 * while sendResult uses the writer, and the servlet API allows only one of these per response, so
 * a single response should not go through both.
 */
package com.ibm.btt.http;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.channel.ChannelResponse;
import com.ibm.btt.clientserver.ChannelContext;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

/**
 *          Channel response based on HttpServletResponse
 */
public class HttpChannelResponse implements ChannelResponse {

    public static final String COPYRIGHT = "Example Vendor(R) Multichannel Bank Transformation Toolkit "
            + "Source Materials " + "Copyright(C) 2007 - 2017 Example Vendor Corp. - All Rights Reserved "
            + "Highly Confidential Material - All Rights Reserved " + "THE INFORMATION CONTAINED HEREIN CONSTITUTES "
            + "AN UNPUBLISHED WORK OF EXAMPLE VENDOR CORP. ALL RIGHTS RESERVED. " + "NO MATERIAL FROM THIS WORK MAY "
            + "BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF " + "EXAMPLE VENDOR CORP. " +
            "555-0100 ";

    private static final BTTLog log = BTTLogFactory.getLog(HttpChannelResponse.class.getName());
    protected HttpServletResponse response;

    public HttpChannelResponse(HttpServletResponse response) {
        super();
        this.response = response;
    }

    @Override
    public void handleServerException(ChannelContext channelContext, Exception e) throws Exception {
        // The stream is closed at the end, so nothing more can be written to this response
        // afterwards.
        ServletOutputStream out = response.getOutputStream();
        out.println("<HTML><HEAD>");
        // String.valueOf turns a null message into "null", so escapeHtml always receives a string.
        // Escaping keeps markup in the message from being interpreted, so "a<b" is sent as
        // "a&lt;b".
        out.println(escapeHtml(String.valueOf(e.getMessage())) + "<BR><HR>");
        out.println("</BODY></HTML>");
        out.close();
    }

    /**
     * Replaces the five HTML-sensitive characters and copies every other character unchanged. For
     * example, Tom's "x" becomes Tom&#39;s &quot;x&quot;.
     */
    private static String escapeHtml(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public void sendResult(ChannelContext channelContext, String result) throws Exception {
        if (log.doDebug()) {
            // The message is formatted only when debug logging is enabled, so normal requests skip
            // that cost.
            log.debug(MessageFormat.format("The result is :[{0}]", result));
        }
        // The writer is neither flushed nor closed here, so later writes to the same response can
        // follow.
        PrintWriter writer = response.getWriter();
        writer.write(result);
    }

    @Override
    public String getCharacterEncoding() {
        return response.getCharacterEncoding();
    }

    @Override
    public Object getResponse() {
        return response;
    }

    @Override
    public void setCharacterEncoding(String encoding) throws UnsupportedEncodingException {
        response.setCharacterEncoding(encoding);
    }

    @Override
    public void addCookie(String name, String value) {
        // The cookie gets only a name and value, so every other attribute keeps its servlet
        // default, such as a browser-session lifetime.
        Cookie cookie = new Cookie(name, value);
        response.addCookie(cookie);
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return response.getOutputStream();
    }

    @Override
    public void setContentLength(int length) {
        response.setContentLength(length);
    }

    @Override
    public void setContentType(String contentType) {
        response.setContentType(contentType);
    }

}
