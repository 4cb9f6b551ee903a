/*
 * Sets up and tears down a toolkit session context as the servlet container creates and destroys
 * HTTP sessions. On creation it runs the startup operation named by the "WEB2Client.startUpOp"
 * setting. It then registers a SessionEntry that ties the HttpSession id to the parent of that
 * operation's context. On destruction, and only when J2EE sessions are enabled, it prunes the
 * context found for the session id and removes the entry. The two callbacks share state only
 * through the static registries of CSSessionHandler and SessionHandler.
 */
package com.ibm.btt.http;

import com.ibm.btt.base.BTTServerOperation;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Operation;
import com.ibm.btt.channel.ChannelInitializer;
import com.ibm.btt.channel.SessionHandler;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.SessionEntry;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * <p>
 * the life cycle management for session context
 * <p>
 */
public class SessionContextLifecyleManager implements HttpSessionListener {
    public static final String COPYRIGHT = "PLACEHOLDER(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2007 - 2017 Placeholder Vendor Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF PLACEHOLDER VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF PLACEHOLDER VENDOR CORP. 555-0100 ";

    /**
     * constructor
     */
    public SessionContextLifecyleManager() {
        super();
    }


    /**
     * @see javax.servlet.http.HttpSessionListener#sessionCreated(javax.servlet.http.HttpSessionEvent)
     */
    public void sessionCreated(HttpSessionEvent event) {
        try {
            KeyedCollection settings = ChannelInitializer.getSettings();
            // When no startup operation is configured this value is null, so the session gets no
            // entry and nothing is registered for it.
            String startupOp = (String)settings.tryGetValueAt("WEB2Client.startUpOp");//$NON-NLS-1$
            if (startupOp != null) {
                Operation oper = (BTTServerOperation)BTTServerOperation.readObject(startupOp);
                oper.execute();
                Context context = oper.getContext();
                // The session context is the parent of the startup operation's context, and the
                // entry stores that parent.
                Context sessionCtx = context.getParent();
                
                HttpSession session = event.getSession();
                SessionEntry se = new SessionEntry(session);
                // The entry is keyed by the container's session id, the same id sessionDestroyed
                // uses to find the context again.
                se.setSessionId(session.getId());
                se.setCurrentContext(sessionCtx);
                CSSessionHandler.addSession(se);
            }     

        }
        catch (Exception e) {
            // Any failure, such as an unreadable or failing startup operation, is rethrown
            // unchecked because the listener method cannot declare checked exceptions.
            throw new IllegalStateException(e);
        }

    }

    /**
     * @see javax.servlet.http.HttpSessionListener#sessionDestroyed(javax.servlet.http.HttpSessionEvent)
     */
    public void sessionDestroyed(HttpSessionEvent event) {
        try{
            // With J2EE session handling off, destruction leaves the registries untouched.
            if(!CSSessionHandler.isJ2EESessionEnabled())return;
            
            HttpSession session = event.getSession();
            Context ctx = SessionHandler.findCurrentContextForSession(session.getId());
            if (ctx != null) {            
                // The context is pruned while the entry is still registered, since the lookup
                // above goes through the session id.
                ctx.prune();
            }
            // Removal runs even when no context was found, and exceptions from either step are
            // discarded so the container's teardown goes on.
            CSSessionHandler.removeSession(session);
        }
        catch(Exception e){
           //do nothing
        }

    }


}
