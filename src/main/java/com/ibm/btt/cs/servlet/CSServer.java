package com.ibm.btt.cs.servlet;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;

/**
 * The client/server side of this server: one instance, started once the settings are read.
 */
public class CSServer {

	private static final BTTLog log = BTTLogFactory.getLog(CSServer.class.getName());

	private static final CSServer instance = new CSServer();

	private long serverId;

	public static CSServer getInstance() {
		return instance;
	}

	/**
	 * Starts the server under a new server id.
	 */
	public synchronized void initiateServer() {
		serverId = System.currentTimeMillis();
		if (log.doInfo()) {
			log.info("CSServer started with id " + serverId);
		}
	}

	/**
	 * The id of this start of the server (the time it started); 0 before it started.
	 */
	public long getServerId() {
		return serverId;
	}
}
