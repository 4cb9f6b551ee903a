package com.ibm.btt.cache;

/**
 * The application's hook on session ids and session changes, named by the setting
 * cache.callBackClass.
 */
public interface CacheCallBack {

	/**
	 * The session id to use for a newly generated one.
	 */
	String onGenerateSessionId(String sessionId);

	/**
	 * Told when the data of a session has changed.
	 */
	void onChange(String sessionId);
}
