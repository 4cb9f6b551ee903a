package com.ibm.btt.sm;

import com.ibm.btt.base.Context;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpSession;

/**
 * A session of the channels as CSSessionHandler keeps it: its id, the HttpSession it lives in, its
 * session context, the sessions of its applications, and values the channels store in it.
 * <p>
 * An entry that has not been used for longer than the idle timeout of the session management
 * (CSSessionHandler.getIdleTimeout) is idle; the next look-up of an idle entry marks it expired,
 * and the HttpSession with it (attribute session_state = session_state_expired), so that the
 * servlet serving that request removes the session when the request ends.
 */
public class SessionEntry {

	/**
	 * The key under which the session keeps the flows that run in it (a map by processor id,
	 * made by the page flows' manager); see hasExcutingFlows.
	 */
	public static final String EXECUTING_FLOWS = "dse_htmlProcessors";

	private final HttpSession httpSession;
	private String sessionId;
	private String type;
	private Context currentContext;
	private String tid;
	private volatile boolean expired;
	private volatile long lastAccessed = System.currentTimeMillis();
	private final Hashtable<String, Object> values = new Hashtable<String, Object>();
	private final Map<String, ApplicationSessionEntry> applications = new ConcurrentHashMap<String, ApplicationSessionEntry>();
	private final ConcurrentHashMap<String, ProcessorCounter> processorCounters = new ConcurrentHashMap<String, ProcessorCounter>();

	/**
	 * An entry of the session that lives in that HttpSession (null when it lives in none); its id
	 * is the HttpSession's until setSessionId gives another.
	 */
	public SessionEntry(HttpSession httpSession) {
		this.httpSession = httpSession;
		if (httpSession != null) {
			sessionId = httpSession.getId();
		}
	}

	public String getSessionId() throws BTTSMException {
		if (sessionId == null) {
			throw new BTTSMException("The session entry has no session id");
		}
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public HttpSession getHttpSession() {
		return httpSession;
	}

	/**
	 * The session context, or null before one is set.
	 */
	public Object getCurrentContext() {
		return currentContext;
	}

	public void setCurrentContext(Context context) {
		this.currentContext = context;
	}

	/**
	 * True while the entry holds no session context: it stands for no established session yet.
	 */
	public boolean isEmpty() {
		return currentContext == null;
	}

	/**
	 * The terminal id of the client that opened the session, or null.
	 */
	public String getTID() {
		return tid;
	}

	public void setTID(String tid) {
		this.tid = tid;
	}

	/**
	 * The type of the session, or null for an ordinary one: dse_DummySession for a session opened
	 * only to run a flow that another application hands off (a remote flow).
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * True while flows of the session run: flows kept for their next request (started and not
	 * ended, nor expired and removed).
	 */
	public boolean hasExcutingFlows() {
		Object flows = values.get(EXECUTING_FLOWS);
		return flows instanceof Map && !((Map<?, ?>) flows).isEmpty();
	}

	public boolean getExpired() {
		return expired;
	}

	/**
	 * True when the entry has not been looked up for longer than the idle timeout.
	 */
	public boolean getIdle() {
		long timeout = CSSessionHandler.getIdleTimeout();
		return timeout > 0 && System.currentTimeMillis() - lastAccessed > timeout;
	}

	/**
	 * A look-up of the entry: an idle entry is marked expired, another one is used from now on.
	 */
	void accessed() {
		if (getIdle()) {
			expire();
		} else if (!expired) {
			lastAccessed = System.currentTimeMillis();
		}
	}

	/**
	 * Marks the session expired, and its HttpSession too, where the servlets look.
	 */
	void expire() {
		expired = true;
		if (httpSession != null) {
			try {
				httpSession.setAttribute(CSSessionHandler.SESSION_STATE, CSSessionHandler.SESSION_STATE_EXPIRED);
			} catch (IllegalStateException e) {
				// the HttpSession has ended already: nothing is left to mark
			}
		}
	}

	/**
	 * The session of that application in this session, or null.
	 */
	public ApplicationSessionEntry getApplicationSession(String applicationId) {
		return applications.get(applicationId);
	}

	public void addApplicationSession(ApplicationSessionEntry applicationSession) {
		applications.put(applicationSession.getApplicationId(), applicationSession);
	}

	/**
	 * The object the requests on that processor of the session synchronize on; made at its first
	 * use.
	 */
	public ProcessorCounter getProcCounter(String processorId) {
		return processorCounters.computeIfAbsent(processorId, id -> new ProcessorCounter());
	}

	/**
	 * The value stored in the session under that key, or null.
	 */
	public Object get(String key) {
		return values.get(key);
	}

	public void put(String key, Object value) {
		values.put(key, value);
	}

	public boolean containsKey(String key) {
		return values.containsKey(key);
	}
}
