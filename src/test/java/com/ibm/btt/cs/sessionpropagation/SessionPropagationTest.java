package com.ibm.btt.cs.sessionpropagation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.naming.InitialContext;

import org.junit.Test;

import com.ibm.btt.base.BTTSystemData;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.clientserver.DSEChannelContext;
import com.ibm.btt.clientserver.DSEChannelSession;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.SessionEntry;
import com.ibm.btt.test.WebApp;
import com.ibm.websphere.workarea.InMemoryUserWorkArea;

/**
 * Session propagation fills the system data of a session and puts it into the application
 * server's work area. Nothing in the channels calls the propagation classes, so the test calls
 * one directly. In the tests, java: names are resolved by Jetty's naming (jetty-jndi names its
 * URL context factory in its jndi.properties), so the test binds the work-area stand-in where the
 * application server binds its work area, java:comp/websphere/UserWorkArea, in Jetty's java:comp.
 */
public class SessionPropagationTest {

	@Test
	public void theSystemDataOfTheSessionGoesIntoTheWorkArea() throws Exception {
		WebApp.url("/");
		Context sessionCtx = ContextFactory.createContext("sessionCtx", true);
		SessionEntry entry = new SessionEntry(null);
		entry.setSessionId("propagated1");
		entry.setCurrentContext(sessionCtx);
		CSSessionHandler.addSession(entry);
		DSEChannelContext channelContext = new DSEChannelContext(null, null, null);
		((KeyedCollection) channelContext.getRequestData().getElementAt("data")).addElement(new DataField("applicationId", "app7"));
		javax.naming.Context comp = (javax.naming.Context) new InitialContext().lookup("java:comp");
		comp.createSubcontext("websphere").bind("UserWorkArea", new InMemoryUserWorkArea());
		try {
			SessionPropagationWithWorkArea propagation = new SessionPropagationWithWorkArea();
			propagation.setSession(new DSEChannelSession("propagated1"));
			propagation.setChannelContext(channelContext);
			BTTSystemData systemData = propagation.beginSessionPropagation();
			assertEquals("propagated1", systemData.getSessionId());
			assertEquals("app7", systemData.getSubsessionId());
			assertEquals(sessionCtx.getInstanceID(), systemData.getInstanceId());
			assertSame(systemData, propagation.getWorkAreaValueAt("systemData"));
			propagation.endSessionPropagation();
		} finally {
			comp.unbind("websphere/UserWorkArea");
			comp.destroySubcontext("websphere");
			CSSessionHandler.removeSession("propagated1");
			sessionCtx.prune();
		}
	}
}
