package com.ibm.btt.sm;

import javax.servlet.http.HttpSession;

/**
 * Holds the HttpSession of the request the current thread serves, for code that has no request at
 * hand. The channel sets it when a request begins and clears it when the request ends.
 */
public class HttpSessionInfoHolder {

	private static final ThreadLocal<HttpSession> httpSession = new ThreadLocal<HttpSession>();

	/**
	 * The HttpSession of the current request, or null.
	 */
	public static HttpSession getHttpSession() {
		return httpSession.get();
	}

	/**
	 * Sets the HttpSession of the current request; null clears it.
	 */
	public static void setHttpSession(HttpSession session) {
		if (session == null) {
			httpSession.remove();
		} else {
			httpSession.set(session);
		}
	}
}
