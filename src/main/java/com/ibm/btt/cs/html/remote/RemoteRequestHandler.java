/*
 * Handles a request from a remote front end that must first open a session and then run a flow in
 * it. processSessionRequest creates the session through executeSessionRequest, records the next
 * page id and the requested locale in the session context, then appends dse_pageId, dse_sessionId
 * and dse_applicationId to the request's "data" collection. When input caching is enabled, it also
 * merges in the flow input that a parent processor left in the shared remote-flow cache, and then
 * hands the enriched request to the parent class's processRequest. Errors inside that sequence go
 * to the presentation handler and errors before it go to handleException; in both cases a session
 * of type dse_DummySession is removed. When executeSessionRequest returned an operation,
 * endSessionRequest is called with it whether or not processing succeeded.
 */
package com.ibm.btt.cs.html.remote;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.ServerOperation;
import com.ibm.btt.base.Settings;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.PresentationHandler;
import com.ibm.btt.cs.html.HtmlRequestHandler;
import com.ibm.btt.cs.html.RequestValidationServices;
import com.ibm.btt.cs.html.util.SessionHandler;
import com.ibm.btt.sm.CSSessionHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * Coordinate the requests from a remote front end
 */
public class RemoteRequestHandler extends HtmlRequestHandler {
    public static final String COPYRIGHT = "Example Vendor(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2011 - 2017 Example Vendor Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR CORP. 555-0100 ";
    private static final BTTLog log = BTTLogFactory.getLog(RemoteRequestHandler.class.getName());

    public void processSessionRequest(ChannelContext channelContext) {

        if (log.doDebug())
            log.debug(
                "Start create session and then execute flow for the remote flow calling request");

        // Get the PresentationHandler from the channel context
        PresentationHandler presHandler = null;
        // Declared outside the try blocks because endSessionRequest at the end needs the operation
        // even after an error.
        ServerOperation theOperation = null;
        String nextPageId = null;
        Context sessionCtx = null;

        try {
            // Obtained first because the inner error handler reports through it; if this call
            // fails, the outer handler reports through handleException.
            presHandler = getPresentationHandler(channelContext);

            try {
                theOperation = executeSessionRequest(channelContext);
                if (theOperation != null) {
                    // The next page id is derived from the session id that the operation holds in
                    // its dse_sessionId field.
                    nextPageId = RequestValidationServices.getNextPageId(
                            (String) theOperation.getValueAt("dse_sessionId"));
                    // prefer the context stored for the session, fall back to the operation's context
                    sessionCtx = SessionHandler.getCurrentContextForSession(getSessionId(channelContext));
                    // The context stored for the session is preferred; the operation's own context
                    // is used only when the session has none.
                    if (sessionCtx == null) {
                        sessionCtx = theOperation.getContext();
                    }
                    addFieldTo(sessionCtx, "dse_pageId", nextPageId);

                    KeyedCollection kColl = channelContext.getRequestData();
                    try {
                        Locale locale = null;
                        // A request without data.dse_locale is expected to raise
                        // DSEObjectNotFoundException, which is ignored, so the session context
                        // keeps whatever locale it had; the default locale is used only when the
                        // field exists but is null.
                        String stringLocale = (String) kColl.getValueAt("data.dse_locale");
                        if (stringLocale != null) {
		            String language = "";
                            String country = "";
                            // Splits at the first underscore: "en_US" gives language "en" and
                            // country "US", "en_US_POSIX" gives country "US_POSIX", and "fr" or
                            // "_US" (idx not above 0) become a language with an empty country.
                            int idx = stringLocale.indexOf("_");
                            if (idx > 0) {
                                language = stringLocale
                                        .substring(0, stringLocale.indexOf("_"));
                                country = stringLocale
                                        .substring(stringLocale.indexOf("_") + 1);
                            }
                            else {
                                language = stringLocale.trim();
                                country = "";
                            }
                            locale = new Locale(language, country);
                        }
                        else {
                            locale = Locale.getDefault();
                        }
                        sessionCtx.setValueAt("dse_locale", locale);
                    }
                    catch (DSEObjectNotFoundException objnf) {//Do Nothing
                    } catch (Exception e) {
                        if (log.doError()) log.error("error",e);

                    }

                }

                // Add a new field to the request data that was received in
                // the request. This field is used to specify the page id
                // where we need to go next.

                KeyedCollection requestData = channelContext
                    .getRequestData();
                // These fields are added even when executeSessionRequest returned null, in which
                // case dse_pageId is added with a null value.
                KeyedCollection kc = (KeyedCollection) requestData.getElementAt("data");
                DataField newElement = new DataField();
                newElement.setName("dse_pageId");
                newElement.setValue(nextPageId);
                kc.addElement(newElement);
                //Add the session ID and the application ID
                DataField sidElement = new DataField();
                sidElement.setName("dse_sessionId");
                sidElement.setValue(getSessionId(channelContext));
                kc.addElement(sidElement);
                DataField apsidElement=new DataField();
                apsidElement.setName("dse_applicationId");
                // The application id is always the fixed string "-1" for remote session requests.
                apsidElement.setValue("-1");
                kc.addElement(apsidElement);
                
                //Get the remote flow cache config parameter from btt.xml
                String enableRemoteFlowCache = (String)Settings.getSettings().tryGetValueAt("remoteFlowDataCacheService.enableCache");
                
                //if the input data of remote flow is cached in share memory then fetch it and add to request data for remote flow executing
                Object hasInputMapper = kc.tryGetElementAt("dse_remote_hasInputMapper");
                // Cached input is merged only when the request carries dse_remote_hasInputMapper
                // and the enableCache setting is "true", ignoring case; an absent setting disables
                // it.
                if(hasInputMapper != null && enableRemoteFlowCache != null && enableRemoteFlowCache.equalsIgnoreCase("true")){
                
                    //Get the share memory key of the parent processor
                    String remoteflowShareKey =  (String)kc.tryGetValueAt("dse_remote_parent_processorId");
                
                    // The cache key is "remoteFlowInputMapping_" followed by the parent processor
                    // id, e.g. parent "P7" reads "remoteFlowInputMapping_P7".
                    HashMap inputMap = (HashMap)RemoteFlowCacheServiceFactory.geShareMemory().get("remoteFlowInputMapping_"+remoteflowShareKey);
                    if(inputMap == null){
                        // A missing entry aborts the flow; the exception goes to the inner handler
                        // below, which also drops a dummy session.
                        throw new DSEException("Can not get data from remote flow share memory by key:remoteFlowInputMapping_"+remoteflowShareKey);
                    }else{
                        //add the data to the kc
                        Iterator iter = inputMap.keySet().iterator();
                        while(iter.hasNext()){
                            String key = (String)iter.next();
                            Object value = inputMap.get(key);
                            // Null values are skipped and every other value is added as a string
                            // field named after its key.
                            if(value != null){
                                DataField inputMapde = new DataField();
                                inputMapde.setName(key);
                                inputMapde.setValue(value.toString());
                                kc.addElement(inputMapde);
                            }
                        }
                        //delete the cache from the share memory
                        RemoteFlowCacheServiceFactory.geShareMemory().remove("remoteFlowInputMapping_"+remoteflowShareKey);
                    }
                }
                
                if (log.doDebug())
                    log.debug("Start execute the remote flow");
                // Runs only after the page id, session id, application id and any cached input
                // have been added, because the flow reads them from the request data.
                super.processRequest(channelContext);
            }
            catch (Exception e) {
                if (log.doError()) log.error("error",e);
                try{
                    // A dse_DummySession exists only for this call, so it is removed when the flow
                    // fails; a failure while checking or removing is only logged, so the original
                    // error is still reported.
                    String sessionType = CSSessionHandler.getTypeForSession(getSessionId(channelContext));
                    if(sessionType != null && sessionType.toString().equals("dse_DummySession")){
                        CSSessionHandler.removeSession(getSessionId(channelContext));
                    }
                }catch(DSEException sessionExc){
                    if (log.doWarn()) log.warn("warn",sessionExc);
                }
                // The original exception is handed to the presentation handler to produce the
                // error response.
                presHandler.processException(channelContext, e);
            }

        }
        catch (Exception e) {
            if (log.doError()) log.error("error",e);
            try{
                String sessionType = CSSessionHandler.getTypeForSession(getSessionId(channelContext));
                if(sessionType != null && sessionType.toString().equals("dse_DummySession")){
                    CSSessionHandler.removeSession(getSessionId(channelContext));
                }
            }catch(DSEException sessionExc){
                if (log.doWarn()) log.warn("warn",sessionExc);
            }
            // Reached when getPresentationHandler fails or when the inner handler itself throws;
            // the same dummy-session cleanup is done first.
            handleException(channelContext, e);
        }

        // The session request is closed whenever an operation was created, after success and after
        // either error path.
        if (theOperation != null) {
            endSessionRequest(theOperation);
        }

    }
}
