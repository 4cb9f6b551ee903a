package com.ibm.btt.sm;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;

import java.util.Hashtable;

import javax.servlet.http.HttpSession;

/**
 * Keeps the sessions of the channels by session id. Its settings are in the settings collection
 * sessionManager: bttRewriting ("true": sessions are carried by the session id the client hands
 * back instead of the HttpSession's cookie), j2eeSession ("false": the sessions are not tied to
 * the HttpSessions' life) and idleTimeout (milliseconds after which an unused session expires;
 * 0 or none: never).
 */
public class CSSessionHandler {

	/**
	 * The HttpSession attribute that tells the servlets the state of the session, and the value it
	 * has once the session expired.
	 */
	public static final String SESSION_STATE = "session_state";
	public static final String SESSION_STATE_EXPIRED = "session_state_expired";

	private static final Hashtable<String, SessionEntry> sessions = new Hashtable<String, SessionEntry>();

	/**
	 * Registers the session under its id. An entry it replaces is dropped, and its session context
	 * ended when it is not the new entry's.
	 */
	public static void addSession(SessionEntry entry) throws BTTSMException {
		SessionEntry old = sessions.put(entry.getSessionId(), entry);
		if (old != null && old != entry && old.getCurrentContext() != null
				&& old.getCurrentContext() != entry.getCurrentContext()) {
			((Context) old.getCurrentContext()).prune();
		}
	}

	/**
	 * The session of that id, or null. Looking a session up uses it: an idle session is marked
	 * expired by the look-up.
	 */
	public static SessionEntry getSession(String sessionId) throws BTTSMException {
		if (sessionId == null) {
			throw new BTTSMException("No session id is given");
		}
		SessionEntry entry = sessions.get(sessionId);
		if (entry != null) {
			entry.accessed();
		}
		return entry;
	}

	/**
	 * The session that lives in that HttpSession, or null.
	 */
	public static SessionEntry getSession(HttpSession httpSession) throws BTTSMException {
		if (httpSession == null) {
			throw new BTTSMException("No HttpSession is given");
		}
		return getSession(httpSession.getId());
	}

	/**
	 * The session context of the session of that id, or null.
	 */
	public static Object getCurrentContextForSession(String sessionId) throws BTTSMException {
		SessionEntry entry = getSession(sessionId);
		return entry == null ? null : entry.getCurrentContext();
	}

	/**
	 * The session of that application in the session of that id, or null.
	 */
	public static ApplicationSessionEntry getApplicationSession(String sessionId, String applicationId) throws BTTSMException {
		SessionEntry entry = getSession(sessionId);
		return entry == null ? null : entry.getApplicationSession(applicationId);
	}

	/**
	 * The terminal id of the client that opened the session of that id.
	 */
	public static String getTIDForSession(String sessionId) throws BTTSMException {
		SessionEntry entry = getSession(sessionId);
		if (entry == null) {
			throw new BTTSMException("No session has the id " + sessionId);
		}
		return entry.getTID();
	}

	/**
	 * The type of the session of that id (see SessionEntry.getType): null for an ordinary one,
	 * or when there is no such session.
	 */
	public static String getTypeForSession(String sessionId) throws BTTSMException {
		SessionEntry entry = getSession(sessionId);
		return entry == null ? null : entry.getType();
	}

	public static void removeSession(String sessionId) {
		if (sessionId != null) {
			sessions.remove(sessionId);
		}
	}

	/**
	 * Removes the sessions that live in that HttpSession.
	 */
	public static void removeSession(HttpSession httpSession) {
		synchronized (sessions) {
			sessions.values().removeIf(entry -> entry.getHttpSession() == httpSession);
			sessions.remove(httpSession.getId());
		}
	}

	/**
	 * The sessions by session id.
	 */
	public static Hashtable<String, SessionEntry> getSessionTable() {
		return sessions;
	}

	public static boolean isBTTRewritingEnabled() {
		return "true".equals(setting("bttRewriting"));
	}

	public static boolean isJ2EESessionEnabled() {
		return !"false".equals(setting("j2eeSession"));
	}

	/**
	 * Milliseconds after which an unused session expires; 0 for never.
	 */
	public static long getIdleTimeout() {
		Object timeout = setting("idleTimeout");
		return timeout == null ? 0 : Long.parseLong(((String) timeout).trim());
	}

	private static Object setting(String name) {
		KeyedCollection settings = Settings.getSettings();
		return settings == null ? null : settings.tryGetValueAt("sessionManager." + name);
	}
}
