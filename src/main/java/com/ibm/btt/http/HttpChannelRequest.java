/*
 * Adapts an HttpServletRequest to the BTTChannelRequest contract. Parameters and headers are
 * copied as DataFields into the "data" and "header" keyed collections of the context's request
 * data. preProcessRequest binds the HTTP session to the channel context as an HttpChannelSession.
 * Depending on HandlerUtils.getCreateSessionValue and runInSession, a session is created, an
 * existing one is checked, or session handling is skipped. The remaining methods pass attributes,
 * character encoding and the raw request through to the wrapped servlet request.
 */
package com.ibm.btt.http;

import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.channel.BTTChannelRequest;
import com.ibm.btt.channel.HandlerUtils;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.ChannelSession;
import com.ibm.btt.clientserver.DSECSSessionNotEstablishedException;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class HttpChannelRequest extends BTTChannelRequest {


    public static final String COPYRIGHT = "Example Vendor(R) Multichannel Bank Transformation Toolkit "
            + "Source Materials " + "Copyright(C) 2007 - 2017 Example Vendor Corp. - All Rights Reserved "
            + "Highly Confidential Material - All Rights Reserved " + "THE INFORMATION CONTAINED HEREIN CONSTITUTES "
            + "AN UNPUBLISHED WORK OF EXAMPLE VENDOR CORP. ALL RIGHTS RESERVED. " + "NO MATERIAL FROM THIS WORK MAY "
            + "BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF " + "EXAMPLE VENDOR CORP. " +
            "555-0100 ";

    protected HttpServletRequest request;

    public HttpChannelRequest(HttpServletRequest request) {
        this.request = request;
    }

    @Override
    public String getUserType(ChannelContext channelContext) {
        // The user type is the raw User-Agent header, which is null when the client sends none.
        return request.getHeader("User-Agent");
    }

    @Override
    public void parseRequestData(ChannelContext channelContext) throws Exception {
        KeyedCollection requestData = channelContext.getRequestData();
        // The request data must already contain a keyed collection named "data". Each parameter is
        // added to it as a new DataField.
        KeyedCollection kc = (KeyedCollection) requestData.getElementAt("data");
        Enumeration enumeration = request.getParameterNames();
        while (enumeration.hasMoreElements()) {
            String key = (String) enumeration.nextElement();
            DataField newElement = new DataField();
            newElement.setName(key);
            String[] valueArray = request.getParameterValues(key);
            // A single value is stored as a String and repeated values as the whole array. For
            // example, ?acct=1&acct=2 stores {"1","2"} under "acct".
            if (1 == valueArray.length) {
                String value = valueArray[0];
                newElement.setValue(value);
            } else {
                newElement.setValue(valueArray);
            }
            kc.addElement(newElement);
        }
    }

    @Override
    public void parseRequestHeader(ChannelContext channelContext) throws Exception {
        KeyedCollection requestData = channelContext.getRequestData();
        // Same pattern as parseRequestData, but the target is the keyed collection named "header".
        KeyedCollection kc = (KeyedCollection) requestData.getElementAt("header");
        Enumeration enumeration = request.getHeaderNames();
        while (enumeration.hasMoreElements()) {
            String key = (String) enumeration.nextElement();
            // getHeader returns only the first value of a repeated header, so such headers keep
            // one value here.
            String value = request.getHeader(key);
            DataField newElement = new DataField();
            newElement.setName(key);
            newElement.setValue(value);
            kc.addElement(newElement);
        }
    }

    @Override
    public void preProcessRequest(ChannelContext channelContext) throws DSECSSessionNotEstablishedException {
        // Session creation takes priority over checking. Only when no session is to be created is
        // runInSession consulted.
        boolean createSession = HandlerUtils.getCreateSessionValue(channelContext);
        //if we should create session, then create session
        if (createSession) {
            // getSession(true) reuses an existing HttpSession or creates one. Either way it is
            // wrapped and bound to the context.
            HttpSession session = request.getSession(true);
            ChannelSession cs = new HttpChannelSession(session);
            channelContext.setChannelSession(cs);
        } else if (runInSession(channelContext)) {// check the session is properly established.
            checkSession(channelContext);
        } else {
            if (log.doDebug()) {
                log.debug("The client isn't running in the session");
            }
        }
    }

    /**
     * getSession(false) never creates a session. Without one, the request is rejected unless the
     * data field applicationId equals "dse_ignore". A missing applicationId field also rejects it,
     * with the lookup failure wrapped as the cause. With a session present, it is bound to the
     * context.
     */
    protected void checkSession(ChannelContext channelContext) throws DSECSSessionNotEstablishedException {

        String appId = "???";
        HttpSession session = request.getSession(false);
        if (session == null) {
            try {
                KeyedCollection requestData = channelContext.getRequestData();
                appId = (String) requestData.getValueAt("data.applicationId");
            } catch (DSEObjectNotFoundException e) {
                throw new DSECSSessionNotEstablishedException(e);
            }
            if (!"dse_ignore".equals(appId))
                throw new DSECSSessionNotEstablishedException();

        } else {
            ChannelSession cs = new HttpChannelSession(session);
            channelContext.setChannelSession(cs);
        }
    }

    @Override
    public String getSessionId(ChannelContext channelContext) {
        // Null when no channel session has been bound, for example when the client is not running
        // in a session.
        ChannelSession session = channelContext.getChannelSession();
        if (session != null) {
            return session.getId();
        } else {
            return null;
        }

    }

    @Override
    public void setAttribute(String attribute, Object value) {
        request.setAttribute(attribute, value);
    }

    @Override
    public String getCharacterEncoding() {
        return request.getCharacterEncoding();
    }

    @Override
    public Object getRequest() {
        return request;
    }

    @Override
    public void setCharacterEncoding(String encoding) throws UnsupportedEncodingException {
        request.setCharacterEncoding(encoding);
    }

    @Override
    public Object getAttribute(String name) {
        return request.getAttribute(name);
    }
}
