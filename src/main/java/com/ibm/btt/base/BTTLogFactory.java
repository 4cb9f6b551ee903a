package com.ibm.btt.base;

/**
 * Hands out the log of a category, one per name.
 */
public class BTTLogFactory {

	private static final java.util.Map<String, BTTLog> logs = new java.util.concurrent.ConcurrentHashMap<String, BTTLog>();

	public static BTTLog getLog(String name) {
		BTTLog log = logs.get(name);
		if (log == null) {
			log = new BTTLog(name);
			logs.put(name, log);
		}
		return log;
	}
}
