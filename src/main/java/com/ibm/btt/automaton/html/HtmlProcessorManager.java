package com.ibm.btt.automaton.html;

import java.util.Hashtable;

import javax.servlet.http.HttpSession;

import com.ibm.btt.automaton.Processor;
import com.ibm.btt.automaton.ProcessorManager;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.channel.ChannelInitializer;
import com.ibm.btt.cs.html.util.ProcessorExpirationCheckManager;
import com.ibm.btt.sm.BTTSMException;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.SessionEntry;

/**
 * Keeps the page flows of each session while they wait for their next request: in the session's
 * entry (CSSessionHandler), the processors, their information (HtmlProcessorInfo, also kept in
 * the HttpSession under the processor id, where the pages find it) and their contexts, by
 * processor id. The processors live in memory; nothing is persisted.
 */
public class HtmlProcessorManager extends ProcessorManager {

	private static final String PROCESSORS = SessionEntry.EXECUTING_FLOWS;
	private static final String INFOS = "dse_procInfoTable";
	private static final String CONTEXTS = "dse_htmlProcessorContexts";

	private static final HtmlProcessorManager instance = new HtmlProcessorManager();

	private static boolean expirationCheckStarted;

	protected HtmlProcessorManager() {
	}

	public static HtmlProcessorManager getUniqueHTMLInstance() {
		return instance;
	}

	/**
	 * Starts, once, the check of the idle processors (ProcessorExpirationCheckManager) every
	 * html.defaultProcessesTimeout ms (not when that is 0 or missing); the processors it finds
	 * expired are removed.
	 */
	public static synchronized void startExpirationCheck() {
		Object timeout = ChannelInitializer.getSettings() == null ? null : ChannelInitializer.getSettings().tryGetValueAt(
				"html.defaultProcessesTimeout");
		long interval = timeout == null ? 0 : Long.parseLong(timeout.toString().trim());
		if (expirationCheckStarted || interval <= 0) {
			return;
		}
		ProcessorExpirationCheckManager.addCSProcessorInactivityListener(event -> {
			try {
				ProcessorExpirationCheckManager.performHouseKeeping(event);
			} catch (DSEException e) {
				// the processor is left expired: its requests are refused
			}
		});
		ProcessorExpirationCheckManager.startExpirationCheckTask(interval);
		expirationCheckStarted = true;
	}

	/**
	 * The information of the processors of the session by processor id, or null when there is no
	 * such session.
	 */
	public static Hashtable getProcessorInfoTable(String sessionId) throws BTTSMException {
		return table(CSSessionHandler.getSession(sessionId), INFOS);
	}

	/**
	 * The same as getProcessorInfoTable for the check of idle processors: the session is not used
	 * by the look-up (its idle time goes on).
	 */
	public static Hashtable<String, HtmlProcessorInfo> getProcessorInfoTableForCheckSession(String sessionId) {
		return table(sessionId == null ? null : CSSessionHandler.getSessionTable().get(sessionId), INFOS);
	}

	/**
	 * The contexts of the processors of the session by processor id; empty when there is no such
	 * session.
	 */
	public static Hashtable<Object, Context> getContextTable(String sessionId) throws BTTSMException {
		Hashtable<Object, Context> contexts = table(CSSessionHandler.getSession(sessionId), CONTEXTS);
		return contexts == null ? new Hashtable<Object, Context>() : contexts;
	}

	private static <K, V> Hashtable<K, V> table(SessionEntry entry, String key) {
		if (entry == null) {
			return null;
		}
		synchronized (entry) {
			Hashtable<K, V> table = (Hashtable<K, V>) entry.get(key);
			if (table == null) {
				table = new Hashtable<K, V>();
				entry.put(key, table);
			}
			return table;
		}
	}

	/**
	 * Keeps the processor for the next requests of the session, with its information.
	 */
	public void addProcessor(String sessionId, DSEHtmlProcessor processor, HtmlProcessorInfo info) throws BTTSMException {
		SessionEntry entry = CSSessionHandler.getSession(sessionId);
		if (entry == null) {
			throw new BTTSMException("No session has the id " + sessionId);
		}
		HtmlProcessorManager.<String, Processor> table(entry, PROCESSORS).put(processor.getProcessorId(), processor);
		HtmlProcessorManager.<String, HtmlProcessorInfo> table(entry, INFOS).put(processor.getProcessorId(), info);
		HtmlProcessorManager.<Object, Context> table(entry, CONTEXTS).put(processor.getProcessorId(), processor.getContext());
		HttpSession httpSession = entry.getHttpSession();
		if (httpSession != null) {
			httpSession.setAttribute(processor.getProcessorId(), info);
		}
	}

	/**
	 * The processor of that id of the session, or null when the session keeps none (it ended, or
	 * expired and was removed).
	 */
	public Processor loadProcessor(String sessionId, String processorId) throws BTTSMException {
		Hashtable<String, Processor> processors = table(CSSessionHandler.getSession(sessionId), PROCESSORS);
		return processors == null || processorId == null ? null : processors.get(processorId);
	}

	/**
	 * Forgets the processor and ends it (its context is pruned).
	 */
	public void removeProcessor(String sessionId, String processorId) throws DSEException {
		SessionEntry entry = CSSessionHandler.getSession(sessionId);
		if (entry == null || processorId == null) {
			return;
		}
		Processor processor = HtmlProcessorManager.<String, Processor> table(entry, PROCESSORS).remove(processorId);
		HtmlProcessorManager.<String, HtmlProcessorInfo> table(entry, INFOS).remove(processorId);
		HtmlProcessorManager.<Object, Context> table(entry, CONTEXTS).remove(processorId);
		HttpSession httpSession = entry.getHttpSession();
		if (httpSession != null) {
			try {
				httpSession.removeAttribute(processorId);
			} catch (IllegalStateException e) {
				// the HttpSession has ended already
			}
		}
		if (processor != null) {
			processor.close();
		}
	}

	/**
	 * Whether the processors are persisted between requests (then read back through
	 * getPersistentInfo and getPersistentContext): they are not, they stay in memory.
	 */
	public boolean getSessionPersistence() {
		return false;
	}

	/**
	 * The information of the processor as the HttpSession of the session keeps it, or null.
	 */
	public HtmlProcessorInfo getPersistentInfo(String sessionId, String processorId) throws BTTSMException {
		SessionEntry entry = CSSessionHandler.getSession(sessionId);
		HttpSession httpSession = entry == null ? null : entry.getHttpSession();
		return httpSession == null ? null : (HtmlProcessorInfo) httpSession.getAttribute(processorId);
	}

	/**
	 * The live context of that instance id, or null.
	 */
	public Context getPersistentContext(String sessionId, String contextId) {
		return ContextFactory.getContextByInstanceID(contextId);
	}
}
