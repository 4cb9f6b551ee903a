/*
 * Adapts an HTTP request to the remote channel by changing two steps of the inherited
 * session-establishing request. Before processing, it chooses the HttpSession. An existing session
 * whose BTT session still has executing flows is shared, so parallel remote flows run in one BTT
 * session; an idle one is discarded and replaced. The chosen session is then stored in
 * HttpSessionInfoHolder and on the channel context. During parsing, an ajax request has its JSON
 * body read and flattened into the request data, and any other request uses the inherited parsing.
 */
package com.ibm.btt.cs.html.remote;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;
import com.ibm.btt.channel.HandlerUtils;
import com.ibm.btt.channel.SessionHandler;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.ChannelSession;
import com.ibm.btt.clientserver.DSECSSessionNotEstablishedException;
import com.ibm.btt.cs.ajax.AjaxUtils;
import com.ibm.btt.http.HttpChannelSession;
import com.ibm.btt.http.JavaEstablishSessionRequest;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.HttpSessionInfoHolder;
import com.ibm.btt.sm.SessionEntry;
import com.ibm.json.java.JSONObject;

import java.io.BufferedReader;
import java.text.MessageFormat;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class RemoteChannelRequest extends JavaEstablishSessionRequest {

    public static final String COPYRIGHT = "Acme(R) Multichannel Bank Transformation Toolkit " + ///$NON-NLS-1$    
            "Source Materials " + ///$NON-NLS-1$
            "Copyright(C) 2011 - 2017 Acme Software Ltd. - " + ///$NON-NLS-1$
            "All Rights Reserved "+ ///$NON-NLS-1$
            "Highly Confidential Material - "+ ///$NON-NLS-1$
            "All Rights Reserved "+ ///$NON-NLS-1$
            "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED "+ ///$NON-NLS-1$ 
            "WORK OF ACME SOFTWARE LTD. ALL RIGHTS RESERVED. NO MATERIAL "+ ///$NON-NLS-1$ 
            "FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT "+ ///$NON-NLS-1$ 
            "WRITTEN PERMISSION OF ACME SOFTWARE LTD. "+ ///$NON-NLS-1$ 
            "555-010-0100 "; ///$NON-NLS-1$     
    
	private static final BTTLog log = BTTLogFactory.getLog(RemoteChannelRequest.class.getName());
    
    public RemoteChannelRequest(HttpServletRequest request) {
        super(request);
    }

    /**
     * Change bsf default behavior
     * parallel remote flows uses same BTT session
     */
    public void preProcessRequest(ChannelContext channelContext) throws DSECSSessionNotEstablishedException {
        boolean newSession = HandlerUtils.getCreateSessionValue(channelContext);
        
        //to figure out whether request requires that a session be created
        if (!newSession) {
            HandlerUtils.setCreateSessionValue(channelContext);
        }
        HttpServletRequest req = request;
        // When runInSession is false, nothing below runs: no HttpSession is looked up or created,
        // and no channel session is set on the context.
        if (runInSession(channelContext)) {
            // check for httpsession 
            HttpSession session = req.getSession(false); // returns null if the session does not
            // exist

            if (session != null && !session.isNew()) {
                // reuse the existing session only while it still has executing flows
                String sessionId = session.getId();
                SessionEntry se;
                try {
                    // Example with an existing, non-new session S. If S's SessionEntry reports no
                    // executing flows, the entry is removed, its data context pruned, S
                    // invalidated and a new session created. If the entry has running flows, or no
                    // entry is found, S is reused unchanged. Any exception, including one from
                    // invalidate or getSession, becomes DSECSSessionNotEstablishedException.
                    se = CSSessionHandler.getSession(sessionId);
                    if (se != null && !se.hasExcutingFlows()) {
                        if (log.doDebug())
                            log.debug("############# RemoteFlow, invalidat old session and create new session : "
                                    + session.hashCode() + " ; sessionId=" + session.getId());
                        // The BTT entry is removed and its context pruned while the old id is
                        // still known. Only then is the HttpSession invalidated, so
                        // getSession(true) afterwards returns a session with a new id.
                        CSSessionHandler.removeSession(sessionId);
                        Context sessionCtx = SessionHandler.findCurrentContextForSession(sessionId);
                        if(sessionCtx != null) {
                            sessionCtx.prune();
                        }
                        session.invalidate();
                        session = req.getSession(true);
                    }else{
                        if (log.doDebug())
                            log.debug("############# RemoteFlow, using existing session of parallel remote flows:  "
                                + session.hashCode() + " ; sessionId=" + session.getId());
                    }
                } catch (Exception e) {
                    throw new DSECSSessionNotEstablishedException(e);
                }
            }
            else {
                // Also reached when the session is new, meaning it was created earlier in this
                // same request. In that case getSession(true) returns that same session rather
                // than a second one.
                session = req.getSession(true); // there was no session yet, so create one.
                if (log.doDebug())
                    log.debug("############# RemoteFlow, create new session : "
                            + session.hashCode() + " ; sessionId=" + session.getId());
            }
            // Each path above leaves session non-null, so both the holder and the channel session
            // receive a live session.
            HttpSessionInfoHolder.setHttpSession(session);
            ChannelSession cs = new HttpChannelSession(session);
            channelContext.setChannelSession(cs);
            
            // Start Trace
            if(log.doDebug()){                					
		    			// The message pattern comes from the inherited javaClientTrace bundle. The
		    			// TID is fetched twice, once as the pattern argument and once for the
		    			// prefix.
		    			String aMessage = javaClientTrace.getString("JAVACLIENTINFO0010I");  ////$NON-NLS-1$
		    			MessageFormat msgFormat = new MessageFormat(aMessage);
		    			Object[] args = new Object[1];
		    			args[0] = Settings.getTID();
		    			// Set up the Overall message String			
		    			String aTID = Settings.getTID();
					log.debug("TID:"+ aTID + " MSG:"+ msgFormat.format(args));  	    				
            }    
        }  
    }

    /**
     * Parse incoming request with special case for ajax request  
     */
    public void parseRequestData(ChannelContext channelContext) throws Exception {
        DataElement requestHeader = channelContext.getRequestData().getElementAt("header" );  ///$NON-NLS-1$
        // The request type is looked up under "requesttype" first and "requestType" second, so a
        // header may use either spelling.
        DataElement requestType = requestHeader.tryGetElementAt("requesttype" );  ///$NON-NLS-1$
        if (requestType == null)
            requestType = requestHeader.tryGetElementAt("requestType" );  ///$NON-NLS-1$
        
        if (requestType != null && "ajax".equals(requestType.getValue().toString())) {
            StringBuilder builder = new StringBuilder();      
            // Example: a body sent as the two lines {"a": and 1} is joined into {"a":1}. readLine
            // drops the line breaks, so lines are concatenated with no separator before the text
            // is parsed as JSON.
            BufferedReader in = request.getReader();
            
            String line;      
            while ((line = in.readLine()) != null) {
                builder.append(line);
            }
            
            String message = builder.toString();
            KeyedCollection requestData = AjaxUtils.convertToFlatKeyedCollection(JSONObject.parse(message));
            
            requestData.setName("data");
            // The existing "data" element is removed before the flattened collection is added
            // under the same name.
            channelContext.getRequestData().removeElementAt("data" );  ///$NON-NLS-1$
            channelContext.getRequestData().addElement(requestData);     
            
            DataField field = new DataField();
            // The request data also gets a dse_ajaxFlag field set to true, which marks it as built
            // from an ajax body.
            field.setName("dse_ajaxFlag");
            field.setValue( true);
            channelContext.getRequestData().addElement(field);  
        } else {
            super.parseRequestData(channelContext);
        }
    }
    
 
}
