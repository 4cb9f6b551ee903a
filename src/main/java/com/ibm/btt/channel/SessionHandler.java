package com.ibm.btt.channel;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataField;
import com.ibm.btt.sm.ApplicationSessionEntry;
import com.ibm.btt.sm.BTTSMException;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.SessionEntry;

/**
 * The session handler will provide functions to process the channels session,
 * add values to session etc.
 * 
 */
public class SessionHandler {

	public static final String COPYRIGHT = "Examplesoft(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2007 - 2017 Examplesoft Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLESOFT CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLESOFT CORP. 555-0100 ";

	/**
	 * Private constructor to prevent from instantiating this class.
	 */
	private SessionHandler() {
	}

	/**
	 * Obtain the session context for the session associated with this entry.
	 * 
	 * @param aSessionID
	 *            The session ID.
	 * @return The session context.
	 */
	public static Context getCurrentContextForSession(String aSessionID) throws DSEInvalidRequestException,
			DSEObjectNotFoundException {
		Context ctx = null;

		try {
			// A missing session entry is reported as not found, not returned as null.
			SessionEntry se = CSSessionHandler.getSession(aSessionID);
			if (se == null) {
				throw new DSEObjectNotFoundException("SessionEntry can not be found.");
			}

			Object entry = se.getCurrentContext();

			// The current context is stored either as a context instance ID or as the Context
			// itself. Any other value leaves ctx null, and null is returned without an exception.
			if (entry instanceof String) {
				String sessionCtxInstanceID = (String) entry;
				// An empty instance ID is treated the same as a missing session.
				if (sessionCtxInstanceID == null || sessionCtxInstanceID.length() <= 0) {
					throw new DSEObjectNotFoundException("SessionEntry can not be found.");
				}
				ctx = ContextFactory.getContextByInstanceID(sessionCtxInstanceID);
			} else if (entry instanceof com.ibm.btt.base.Context) {
				ctx = (com.ibm.btt.base.Context) entry;
			}
		} catch (BTTSMException e) {
			// Session manager failures surface as DSEObjectNotFoundException.
			throw new DSEObjectNotFoundException(e);
		}
		return ctx;
	}

	/**
	 * Obtain the session context for the session associated with this entry. If
	 * no session exists, would not create the session. Just return null.
	 * 
	 * @param aSessionID
	 *            The session ID.
	 * @return The session context.
	 */
	public static Context findCurrentContextForSession(String aSessionID) throws DSEInvalidRequestException,
			DSEObjectNotFoundException {
		Context ctx = null;

		// Unlike getCurrentContextForSession, a null ID, a missing session or an empty instance ID
		// all yield null. Only a session manager failure throws.
		if (aSessionID == null) {
			return null;
		}

		try {
			SessionEntry se = CSSessionHandler.getSession(aSessionID);
			if (se != null) {
				Object entry = se.getCurrentContext();
				if (entry instanceof String) {
					String sessionCtxInstanceID = (String) entry;
					if (sessionCtxInstanceID != null && sessionCtxInstanceID.length() > 0) {
						ctx = ContextFactory.getContextByInstanceID(sessionCtxInstanceID);
					}
				} else if (entry instanceof com.ibm.btt.base.Context) {
					ctx = (com.ibm.btt.base.Context) entry;
				}
			}
		} catch (BTTSMException e) {
			throw new DSEObjectNotFoundException(e);
		}
		return ctx;
	}

	/**
	 * Obtain the session context for the application session associated with
	 * the session ID and application ID.
	 * 
	 * @param aSessionID
	 *            The session ID.
	 * @param aApplicationID
	 *            The application ID.
	 * @return The session context.
	 */
	public static Context getCurrentContextForSession(String aSessionID, String aApplicationID)
			throws DSEInvalidRequestException, DSEObjectNotFoundException {
		try {
			// This variant never returns null. A missing application session or a null context
			// throws.
			ApplicationSessionEntry ase = CSSessionHandler.getApplicationSession(aSessionID, aApplicationID);
			if (ase == null) {
				throw new DSEObjectNotFoundException("SessionEntry can not be found.");
			}
			com.ibm.btt.base.Context sessionCtx = (com.ibm.btt.base.Context) ase.getContext();
			if (sessionCtx == null) {
				throw new DSEObjectNotFoundException("SessionContext is null");
			}
			return sessionCtx;
		} catch (BTTSMException e) {
			throw new DSEObjectNotFoundException(e);
		}
	}

	/**
	 * Add an entry with the given key and value to the context of the session
	 * associated with the session ID.
	 */
	public static void addSessionEntry(String sessionId, String key, Object value) throws DSEInvalidRequestException,
			DSEObjectNotFoundException, DSEInvalidArgumentException {
		// The session must exist, or getCurrentContextForSession throws. The value is wrapped in a
		// new DataField named by the key.
		com.ibm.btt.base.Context sessionCtx = getCurrentContextForSession(sessionId);
		DataField newElement = new DataField();
		newElement.setName(key);
		newElement.setValue(value);
		sessionCtx.addElement(newElement);
	}

	/**
	 * Remove the entry with the given key from the context of the session
	 * associated with the session ID.
	 */
	public static void removeSessionEntry(String sessionId, String key) throws DSEInvalidRequestException,
			DSEObjectNotFoundException, DSEInvalidArgumentException {
		com.ibm.btt.base.Context sessionCtx = getCurrentContextForSession(sessionId);
		sessionCtx.removeAt(key);
	}

	/**
	 * Get the value of the session variable associated with the session ID and
	 * the entry key.
	 * 
	 * @return the value of the entry
	 */
	public static Object getSessionValue(String sessionId, String key) throws DSEInvalidRequestException,
			DSEObjectNotFoundException {
		com.ibm.btt.base.Context sessionCtx = getCurrentContextForSession(sessionId);
		// Uses getValueAt, so a missing key is not reported as null here. findSessionValue is the
		// variant that returns null.
		return sessionCtx.getValueAt(key);
	}

	/**
	 * Get the value of the session variable associated with the session ID and
	 * the entry key.
	 * 
	 * @return the value of the entry, null if the entry doesn't exist
	 */
	public static Object findSessionValue(String sessionId, String key) throws DSEInvalidRequestException,
			DSEObjectNotFoundException {
		com.ibm.btt.base.Context sessionCtx = getCurrentContextForSession(sessionId);
		// Only the key may be absent. A missing session still throws.
		return sessionCtx.tryGetValueAt(key);
	}
}
