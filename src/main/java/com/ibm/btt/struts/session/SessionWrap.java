package com.ibm.btt.struts.session;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The per-user store of the Struts integration: process ids, flow contexts and the module switch
 * data are kept under their keys as attributes of the user's HttpSession.
 */
public class SessionWrap {

	/**
	 * The id of the user's HttpSession, which is created if there is none yet.
	 */
	public static String getSessionId(HttpServletRequest request) {
		return request.getSession().getId();
	}

	/**
	 * The value kept under that key, or null (also when the user has no session yet).
	 */
	public static Object getValue(HttpServletRequest request, String key) {
		HttpSession session = request.getSession(false);
		return session == null ? null : session.getAttribute(key);
	}

	public static void setValue(HttpServletRequest request, String key, Object value) {
		request.getSession().setAttribute(key, value);
	}

	public static void removeValue(HttpServletRequest request, String key) {
		HttpSession session = request.getSession(false);
		if (session != null) {
			session.removeAttribute(key);
		}
	}
}
