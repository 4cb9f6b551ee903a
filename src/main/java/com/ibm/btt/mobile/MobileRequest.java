package com.ibm.btt.mobile;

import com.ibm.btt.base.DataField;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.clientserver.AllowedClassesObjectInputStream;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.http.HttpChannelRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;

import org.apache.commons.io.CopyUtils;

import javax.servlet.http.HttpServletRequest;

/**
 * <p>
 * Mobile client support. Support simple java communication with
 * stream-serialized java objects for java client(RIM, MIDP, etc.).
 * </p>
 * <p>
 * If the request body is not empty, it holds one serialized java object. In
 * the server side, it recreate the object (of the classes the setting serializedClasses
 * names) and add it as the "param" field to
 * the "data" keyedCollection of the request data, then execute the operation
 * </p>
 * 
 * @see com.ibm.btt.mobile.MobileRequestHandler
 * @see com.ibm.btt.mobile.MobilePresentationHandler
 * 
 */
public class MobileRequest extends HttpChannelRequest {
    public static final String COPYRIGHT = "PLACEHOLDER(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2009 - 2017 Placeholder Vendor Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF PLACEHOLDER VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF PLACEHOLDER VENDOR CORP. 555-0100 ";

    /**
     * Constructor for MobileRequest
     * 
     * @param request
     */
    public MobileRequest(HttpServletRequest request) {
        super(request);
    }

    /**
     * Mobile request always run in session
     * 
     * @see com.ibm.btt.http.HttpChannelRequest#runInSession(com.ibm.btt.clientserver.ChannelContext)
     */
    public boolean runInSession(ChannelContext channelContext) {
        return true;
    }

    /**
     * Mobile request always use the cookie to determine the uniqueness of
     * session
     * 
     * @see com.ibm.btt.http.HttpChannelRequest#usingCookies(com.ibm.btt.clientserver.ChannelContext)
     */
    protected boolean usingCookies(ChannelContext channelContext) {
        return true;
    }

    /**
     * If have java object, then recreate it in server side
     * 
     * @see com.ibm.btt.channel.ChannelRequest#parseRequestData(com.ibm.btt.clientserver.ChannelContext)
     */
    public void parseRequestData(ChannelContext channelContext) throws Exception {
        InputStream inStream = request.getInputStream();
        ByteArrayOutputStream byteOutputSteam = new ByteArrayOutputStream();
        CopyUtils.copy(inStream, byteOutputSteam);

        super.parseRequestData(channelContext);
        if (byteOutputSteam.toByteArray().length == 0) {// no param
            return;
        }

        ByteArrayInputStream byteInputStream = new ByteArrayInputStream(
                byteOutputSteam.toByteArray());

        ObjectInputStream objInputStream = new AllowedClassesObjectInputStream(
                byteInputStream);
        try {
            Object obj = objInputStream.readObject();

            DataField paramElement = new DataField();
            paramElement.setName("param");
            paramElement.setValue(obj);

            KeyedCollection requestData = channelContext.getRequestData();
            KeyedCollection kc = (KeyedCollection) requestData
                    .getElementAt("data");
            kc.addElement(paramElement);
        } finally {
            try {
                if (byteInputStream != null) {
                    byteInputStream.close();
                }
                if (objInputStream != null) {
                    objInputStream.close();
                }
            } catch (Exception e) {
                // $JL-EXC$
            }
        }

    }
}
