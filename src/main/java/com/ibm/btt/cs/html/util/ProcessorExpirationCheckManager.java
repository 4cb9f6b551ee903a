package com.ibm.btt.cs.html.util;

import com.ibm.btt.automaton.ProcessorExternalizer;
import com.ibm.btt.automaton.html.HtmlProcessorInfo;
import com.ibm.btt.automaton.html.HtmlProcessorManager;
import com.ibm.btt.automaton.inactivity.CSProcessorInactivityEvent;
import com.ibm.btt.automaton.inactivity.CSProcessorInactivityEventMulticaster;
import com.ibm.btt.automaton.inactivity.CSProcessorInactivityListener;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DSERuntimeException;
import com.ibm.btt.channel.ChannelInitializer;
import com.ibm.btt.sm.BTTSMException;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.SessionEntry;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

public class ProcessorExpirationCheckManager extends TimerTask {
	public static final String COPYRIGHT = "Sample Vendor(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2000 - 2017 Sample Vendor Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF SAMPLE VENDOR CORP. 555-555-0100 ";

	private static ProcessorExpirationCheckManager instance = null;

	private static Timer timer = null;

	private static BTTLog log = BTTLogFactory.getLog(ProcessorExpirationCheckManager.class.getName());

	protected static long timeBetweenChecks;

	/**
	 * Listener notified when a processor has expired.
	 */
	protected static transient CSProcessorInactivityListener aCSProcessorInactivityListener = null;

	/**
	 * Adds listener for processor inactivity event.
	 * 
	 * @param listener
	 *            CSProcessorInactivityListener
	 */
	public static void addCSProcessorInactivityListener(CSProcessorInactivityListener listener) {
		aCSProcessorInactivityListener = (CSProcessorInactivityEventMulticaster.add(aCSProcessorInactivityListener, listener));
	}

	/**
	 * Starts a Timer thread that periodically checks for expired processors.
	 */
	public static void startExpirationCheckTask(long timeBetweenChecksValue) {
		if (instance != null) {
			throw new DSERuntimeException(" ProcessorExpirationCheckManager task has already been started ! ");
		}
		instance = new ProcessorExpirationCheckManager();
		timeBetweenChecks = timeBetweenChecksValue;

		// Create the timer thread (not a daemon)
		Timer daemon = new Timer(false);

		// Run the task TimeBetweenChecks milliseconds after it is started
		daemon.scheduleAtFixedRate(instance, timeBetweenChecks, timeBetweenChecks);
		timer = daemon;

	}

	/**
	 * Called by the Timer at the configured interval; looks for expired
	 * processors via <code>checkExpiredSessions</code>.
	 */
	@Override
	public void run() {
		if (timeBetweenChecks == -1) {
			super.cancel();
		}
		try {
			checkExpiredSessions();
		} catch (DSEException dsee) {
			if (log.doDebug()) {
				log.debug("Exception thrown in the thread which looks for expired sessions: checkExpiredSessions, going on. Exception: ",dsee);
			}
		} catch (Exception ex) {
			if (log.doDebug())
				log.debug("Warning: when handle session or processor timeout!", ex);
		}
	}

	public static synchronized void stopThread() {
		if (log.doDebug()) {
			log.debug("CSSessionManager timer task stopThread ");
		}
		instance.cancel();
		timer.cancel();
	}

	/**
	 * Marks the processors of active sessions whose timeout has elapsed as
	 * expired and fires an inactivity event for each of them.
	 */
	public synchronized void checkExpiredSessions() throws DSEInvalidRequestException, DSEObjectNotFoundException {
		HtmlProcessorManager.getUniqueHTMLInstance().getSessionPersistence();
		Long processorTimeStamp = null;
		String sessionId = "";
		long defaultProcessesTimeout = 0;
		long currentTime = System.currentTimeMillis();
		try {
			defaultProcessesTimeout = new Long((String) ChannelInitializer.getSettings()
					.getValueAt("html.defaultProcessesTimeout")).longValue();
		} catch (DSEObjectNotFoundException dseobjnf) {
			if (log.doDebug())
				log
						.debug("The defaultProcessesTimeout parameter not found in btt.xml, procedding to set it to the default value");
		}

		Enumeration elements = CSSessionHandler.getSessionTable().elements();
		// we will iterate through all the sessions
		// find ones that have expired for the various reasons
		while (elements.hasMoreElements()) {
			SessionEntry se = (SessionEntry) elements.nextElement();
			try {
				sessionId = se.getSessionId();
			} catch (BTTSMException e) {
				e.printStackTrace();
			}
			if (se.getExpired() || se.getIdle()) {
				continue;
			}

			HtmlProcessorManager instance = HtmlProcessorManager.getUniqueHTMLInstance();
			Hashtable processorInfoTable = instance.getProcessorInfoTableForCheckSession(sessionId);
			if (processorInfoTable != null) {
				Enumeration procElem = processorInfoTable.elements();
				while (procElem.hasMoreElements()) {
					HtmlProcessorInfo procInfo = (HtmlProcessorInfo) procElem.nextElement();
					processorTimeStamp = procInfo.getTimeStamp();
					// check the processor time out.
					Long specificProcessorTimeout = procInfo.getProcessorTimeout();
					if (specificProcessorTimeout == null) {
						specificProcessorTimeout = new Long(defaultProcessesTimeout);
					}
					// check if procInfo is expired
					if (!procInfo.isExpired() && specificProcessorTimeout.longValue() != 0
							&& currentTime > processorTimeStamp.longValue() + specificProcessorTimeout.longValue()) {
						if (log.doDebug()) {
							log.debug("Procesor expired: " + procInfo.getProcessorName() + procInfo.getId());
						}
						procInfo.setExpired(true);
						String processId = procInfo.getId();
						fireHandleCSProcessorInactivityEvent(new CSProcessorInactivityEvent(this, sessionId, processId));
					}
				}
			}
		}
	}

	/**
	 * Perform the cleanup of sesssion and processor.
	 * 
	 * @param event
	 *            CSProcessorInactivityEvent that contains the information of
	 *            session that needs to be cleaned.
	 * @throws DSEInvalidRequestException
	 */
	public static void performHouseKeeping(CSProcessorInactivityEvent event) throws DSEInvalidRequestException {
		try {
			String sessionId = event.getSessionId();
			String processorId = event.getProcessorId();
			Hashtable procTable = HtmlProcessorManager.getProcessorInfoTable(sessionId);
			if (procTable == null || procTable.get(processorId) == null) {
				return;
			}
			String procName = ((HtmlProcessorInfo) procTable.get(processorId)).getProcessorName();
			ProcessorExternalizer.getFromCache(procName);
			HtmlProcessorManager.getUniqueHTMLInstance().removeProcessor(sessionId, processorId);
		} catch (Exception e) {
			throw new DSEInvalidRequestException(e);
		}
	}

	/**
	 * Notifies listner registered for an event.
	 * 
	 * @param event
	 *            CSProcessorInactivityEvent
	 */
	public void fireHandleCSProcessorInactivityEvent(CSProcessorInactivityEvent event) {

		if (aCSProcessorInactivityListener == null) {
			return;
		}

		aCSProcessorInactivityListener.handleCSProcessorInactivityEvent(event);
	}
}
