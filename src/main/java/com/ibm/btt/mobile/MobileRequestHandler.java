/*
 * Runs the server operation named by a mobile request and returns one result object for the
 * presentation handler to serialize. executeRequest reads the "action" value and checks execution
 * permission. It then creates the operation, chains it to the session context and copies the
 * deserialized "param" object into the operation's data. Finally it runs the operation in the
 * session and takes the result either from the whole bean collection or from the element named by
 * "responseDataId". executeSession runs the device type's startup operation and registers the
 * parent of its context as the session context for the request's session id.
 */
package com.ibm.btt.mobile;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.BTTOperation;
import com.ibm.btt.base.BTTServerOperation;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Operation;
import com.ibm.btt.base.ServerOperation;
import com.ibm.btt.bean.BeanCollection;
import com.ibm.btt.channel.ChannelInitializer;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.DSERequestHandler;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.SessionEntry;

import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * <p>
 * MobileRequestHandler handles the data from MobileRequest, and find the
 * operation and execute it. Finally send the data back to the client side.
 * </p>
 * <p>
 * The operation could use the java.util.Map or
 * com.ibm.btt.bean.BeanCollection format for input paramenter.
 * </p>
 */
public class MobileRequestHandler extends DSERequestHandler {
    public static final String COPYRIGHT = "PLACEHOLDER(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2009 - 2017 Placeholder Vendor Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF PLACEHOLDER VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF PLACEHOLDER VENDOR CORP. 555-0100 ";

    private static final BTTLog log = BTTLogFactory
            .getLog(MobileRequestHandler.class.getName());

    /**
     * perform the buiness operation and return the result data
     * 
     * @see com.ibm.btt.clientserver.DSERequestHandler#executeRequest(com.ibm.btt.clientserver.ChannelContext)
     */
    protected Object executeRequest(ChannelContext channelContext)
            throws Exception {
        KeyedCollection cData = channelContext.getRequestData();
        KeyedCollection requestData = (KeyedCollection) cData
                .getElementAt("data");
        // The operation name is read through getRequestValue under "action", not from the "data"
        // collection used for the other fields.
        String serverOpName = getRequestValue(channelContext, "action");
        String responseDataId = (String) requestData
                .tryGetValueAt("responseDataId");
        if (log.doDebug()) {
            log.debug("The server operation is '" + serverOpName
                    + "' and the responseDataId is '" + responseDataId + "'");
        }

        // 1\ Get the session id
        String sessionId = getSessionId(channelContext);

        // 2\ retrieve the java client application
        String applicationId;
        try {
            applicationId = (String) requestData
                    .getValueAt("dse_applicationId");
        } catch (Exception e) {
            // Any failure while reading "dse_applicationId" falls back to the application id "-1"
            // instead of ending the request.
            applicationId = "-1";
        }

        // 3\ check permissions for user
        checkExecutionPermission(sessionId, serverOpName, channelContext);

        // 4\ Execute operation
        ServerOperation oper = (ServerOperation) BTTOperation
                .readObject(serverOpName);

        // 5\ Get the session context from the container
        Context sessionCtx = getSessionContext(sessionId, applicationId);
        // Chaining happens before parameters are copied and the operation runs, so lookups in the
        // operation's context can reach the session context.
        oper.chainTo(sessionCtx);

        try {

            // "param" is the object MobileRequest deserialized from the request body and added to
            // the "data" collection. It is absent when the body was empty.
            Object param = requestData.tryGetValueAt("param");
            if (param != null) {

                if (log.doDebug()) {
                    log.debug("The passed param:" + param);
                }

                // For a Map, each key names an element of the operation. For example, {"amount":
                // 100} sets the value of element "amount", or sets 100 as the bean when that
                // element is a BeanCollection. Keys must be Strings, or the cast fails.
                if (param instanceof Map) {
                    Iterator keys = ((Map) param).keySet().iterator();
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        Object value = ((Map) param).get(key);
                        DataElement element = oper.getElementAt(key);

                        if ((Object) element instanceof BeanCollection) {
                            ((BeanCollection) (Object) element).setBean(value);
                        } else {
                            element.setValue(value);
                        }
                    }
                } else {
                    // Any other parameter object becomes the bean of the context's whole keyed
                    // collection, which must then be a BeanCollection.
                    BeanCollection bean = (BeanCollection) (Object) oper.getContext()
                            .getKeyedCollection();
                    bean.setBean(param);
                }
            }

            // The operation runs only after all parameters are in place.
            oper.runInSession(sessionId);
            // 6\ Implement the result data
            Object result = null;
            // A missing or blank responseDataId, such as "  ", returns the bean of the whole
            // context. Otherwise the named element yields its bean or its plain value.
            if (responseDataId == null
                    || responseDataId.trim().length() == 0) {
                BeanCollection bean = (BeanCollection) (Object) oper.getContext()
                        .getKeyedCollection();
                result = bean.getBean();
            } else {
                DataElement element = oper.getContext()
                        .getElementAt(responseDataId);
                if ((Object) element instanceof BeanCollection) {
                    result = ((BeanCollection) (Object) element).getBean();
                } else {
                    result = element.getValue();
                }
            }
            if (log.doDebug()) {
                log.debug("The result is :" + result);
            }

            return result;
        } finally {
            if (oper != null) {
                // The operation is closed whether or not the run succeeds, and only after the
                // result has been read from its context.
                oper.close();
            }
        }
    }

    /**
     * Executes the startup operation registered for the device type and
     * registers the parent of its context as the session context.
     * 
     * @see com.ibm.btt.clientserver.DSERequestHandler#executeSession(com.ibm.btt.clientserver.ChannelContext)
     */
    protected void executeSession(ChannelContext channelContext)
            throws Exception {
        KeyedCollection settings = ChannelInitializer.getSettings();
        String device = channelContext.getDeviceType();

        // The setting key is the device type plus ".startUpOp"; for device type "java" the key is
        // "java.startUpOp".
        String startupOp = (String) settings.tryGetValueAt(device
                + ".startUpOp");//$NON-NLS-1$
        if (startupOp != null) {
            Operation oper = (BTTServerOperation) BTTServerOperation
                    .readObject(startupOp);
            try {
                oper.execute();
            } catch (Exception e) {
                // On failure the operation is closed and the exception rethrown, so no session
                // entry is registered. On success the operation is left open and its context's
                // parent is stored.
                oper.close();
                throw e;
            }

            HttpServletRequest req = (HttpServletRequest) channelContext
                    .getChannelRequest().getRequest();// java client
            // getSession() creates the HttpSession if the request has none.
            SessionEntry se = new SessionEntry(req.getSession());
            // The entry id comes from getSessionId, the same call executeRequest uses for its
            // permission check and context lookup.
            se.setSessionId(getSessionId(channelContext));
            Context context = oper.getContext();
            Context sessionCtx = context.getParent();
            se.setCurrentContext(sessionCtx);
            CSSessionHandler.addSession(se);
        } else {
            // Unlike the web listener, which skips silently, a missing startup setting for the
            // device type is an error here.
            throw new DSEObjectNotFoundException("The 'startUpOp' isn't registered in the btt.xml configuration file for device type '"
                    + device + "'");
        }
    }
}
