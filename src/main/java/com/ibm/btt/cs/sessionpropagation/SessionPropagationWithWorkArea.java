/*
 * Carries the current channel session to downstream calls through a UserWorkArea looked up over
 * JNDI. beginSessionPropagation opens a work area and builds a BTTSystemData from three things:
 * the session id, an application id read from the context or the request data, and the instance id
 * of the session's current context. It stores that object under "systemData" and returns it.
 * endSessionPropagation completes the work area. The setters only store the session, context and
 * channel context, and beginSessionPropagation reads them, so they are called before it. The work
 * area is looked up on first use and kept in a field until it completes successfully.
 */
package com.ibm.btt.cs.sessionpropagation;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.BTTSystemData;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;
import com.ibm.btt.channel.SessionHandler;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.ChannelSession;
import com.ibm.btt.cs.servlet.CSConstants;
import com.ibm.websphere.workarea.NoWorkArea;
import com.ibm.websphere.workarea.NotOriginator;
import com.ibm.websphere.workarea.PropertyModeType;
import com.ibm.websphere.workarea.PropertyReadOnly;
import com.ibm.websphere.workarea.UserWorkArea;

import java.io.Serializable;
import java.util.Properties;

import javax.naming.InitialContext;

public class SessionPropagationWithWorkArea implements SessionPropagation {

    public static final String COPYRIGHT = "Example Toolkit Source Materials Copyright(C) 2004 - 2017 Example Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE CORP. 555-0100 ";

    private static final BTTLog log = BTTLogFactory.getLog(SessionPropagationWithWorkArea.class.getName());

    /**
     * Settings keys that initializeWorkArea reads for the naming provider URL and the JNDI name.
     * If either lookup throws, both values are replaced by the defaults.
     */
    public static final String WORKAREA_LOCATION = "WorkArea.location";
    public static final String WORKAREA_JNDI = "WorkArea.jndiName";

    /**
     * object of corresponding session.
     */
    private ChannelSession sessionObject;

    /**
     * context for current request.
     */
    private Context context;

    /**
     * channelContext for current request.
     */
    private ChannelContext channelContext;

    /**
     * WorkArea.
     */
    private UserWorkArea workArea;

    @Override
    public BTTSystemData beginSessionPropagation() throws Exception {
        BTTSystemData systemData = new BTTSystemData();
        // The work area is begun before the session id is checked, so a later throw in this method
        // leaves it begun until completeWorkArea runs.
        beginWorkArea();
        // get the sessionID from the session object
        String sessionId = null;
        sessionId = sessionObject.getId();

        // A null or whitespace-only id is rejected, but a valid id is stored untrimmed.
        if (sessionId == null || sessionId.trim().length() == 0) {
            throw new DSEObjectNotFoundException(CSConstants.COMPID, "", "No session ID existed");
        }
        systemData.setSessionId(sessionId);
        String subSessionId = null;
        try {
            // Without a context, the application id is read from the channel's request data. Both
            // branches read the same data.applicationId path.
            if (context == null) {
                // without a context, read the application id from the request data
                KeyedCollection requestData = channelContext.getRequestData();
                subSessionId = (String) requestData.getValueAt("data.applicationId");
            }
            else {
                KeyedCollection kc = context.getKeyedCollection();
                subSessionId = (String) kc.getValueAt("data.applicationId");
            }
        }
        catch (DSEObjectNotFoundException e) {
            // A missing data.applicationId gives the subsession id "-1" instead of failing. Other
            // exceptions from getValueAt propagate.
            subSessionId = "-1";
        }
        systemData.setSubsessionId(subSessionId);
        // The instance id is set only when a current context is registered for this session id.
        // Otherwise it keeps the BTTSystemData default.
        Context sessionCtx = SessionHandler.findCurrentContextForSession(sessionId);
        if (sessionCtx != null) {
            systemData.setInstanceId(sessionCtx.getInstanceID());
        }
        // Stored with normal mode. Any failure, including a value that is not Serializable,
        // surfaces as DSEInvalidRequestException.
        setWorkAreaValueAt("systemData", systemData);
        return systemData;
    }

    @Override
    public void endSessionPropagation() {
        completeWorkArea();
    }

    public void completeWorkArea() {
        // Does nothing when there is no work area. If complete() throws, the exception is
        // swallowed and the field stays set, so the same instance is reused later.
        if (workArea == null) {
            return;
        }
        try {
            workArea.complete();
            workArea = null;
        }
        catch (Exception e) {
            // ignored
        }
    }

    public void beginWorkArea() throws Exception {
        beginWorkArea("blank");
    }

    public void beginWorkArea(String workAreaName) throws Exception {
        // An existing work area is reused to begin a work area named workAreaName. Otherwise it is
        // looked up first, and lookup failures propagate unchanged.
        if (workArea != null) {
            workArea.begin(workAreaName);
        }
        else {
            initializeWorkArea();
            workArea.begin(workAreaName);
        }
    }

    /**
     * Sets a value in the WorkArea, converting any failure.
     * @param key the property key
     * @param value the property value
     * @param mode the property mode
     * @throws DSEInvalidRequestException if the value cannot be set
     */
    public void setWorkAreaValueAt(String key, Object value, PropertyModeType mode) throws DSEInvalidRequestException {
        try {
            // Setting a value looks up the work area if needed but never begins one. NoWorkArea,
            // NotOriginator, PropertyReadOnly and any other failure, such as the Serializable
            // cast, are all rethrown as DSEInvalidRequestException with the original as cause.
            if (workArea == null) {
                initializeWorkArea();
            }
            workArea.set(key, (Serializable) value, mode);
        }
        catch (NoWorkArea e) {
            throw new DSEInvalidRequestException(CSConstants.COMPID, "", e.getMessage(), e);
        }
        catch (NotOriginator e) {
            throw new DSEInvalidRequestException(CSConstants.COMPID, "", e.getMessage(), e);
        }
        catch (PropertyReadOnly e) {
            throw new DSEInvalidRequestException(CSConstants.COMPID, "", e.getMessage(), e);
        }
        catch (Exception e) {
            throw new DSEInvalidRequestException(CSConstants.COMPID, "", e.getMessage(), e);
        }
    }

    public void setWorkAreaValueAt(String key, Object value) throws DSEInvalidRequestException {
        setWorkAreaValueAt(key, value, PropertyModeType.normal);
    }

    public Object getWorkAreaValueAt(String key) throws Exception {
        // Unlike the setter, this never looks up the work area. It fails until beginWorkArea or a
        // set has filled the field.
        if (workArea == null) {
            throw new Exception("The WorkArea is not initialized yet");
        }
        return workArea.get(key);
    }

    /**
     * Builds an InitialContext from the provider URL and the naming factory class named below,
     * then casts the object bound at the JNDI name to UserWorkArea. A naming failure or a wrong
     * type propagates to the caller.
     */
    private void initializeWorkArea() throws Exception {
        Properties properties = new Properties();
        String workAreaLocation = null;
        String workAreaJNDIName = null;
        try {
            KeyedCollection settings = Settings.getSettings();
            workAreaLocation = (String) settings.getValueAt(WORKAREA_LOCATION);
            workAreaJNDIName = (String) settings.getValueAt(WORKAREA_JNDI);
        }
        catch (DSEObjectNotFoundException e) {
            workAreaLocation = "iiop://localhost:2809/";
            workAreaJNDIName = "java:comp/websphere/UserWorkArea";
            if (log.doInfo()) {
                log.info(WORKAREA_LOCATION + " and " + WORKAREA_JNDI + " not configured,"
                                + "using default value:[" + workAreaLocation
                                + "] and [" + workAreaJNDIName + "]");
            }
        }
        properties.put(javax.naming.Context.INITIAL_CONTEXT_FACTORY, "com.ibm.websphere.naming.WsnInitialContextFactory");
        properties.put(javax.naming.Context.PROVIDER_URL, workAreaLocation);
        InitialContext initalContext = new InitialContext(properties);
        this.workArea = (UserWorkArea) initalContext.lookup(workAreaJNDIName);
    }

    @Override
    public void setContext(Context aContext) {
        this.context = aContext;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void setChannelContext(ChannelContext channelContext) {
        this.channelContext = channelContext;
    }

    public ChannelContext getChannelContext() {
        return channelContext;
    }

    @Override
    public void setSession(ChannelSession sessionObject) {
        this.sessionObject = sessionObject;
    }

}
