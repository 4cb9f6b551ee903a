package com.ibm.btt.base;

/**
 * The functional trace: what the application does, step by step (requests, pages, operations,
 * transitions, conditions), written to the log category functionalTrace at debug level.
 */
public class FunctionalTraceHelper {

	private static final BTTLog log = BTTLogFactory.getLog("functionalTrace");

	private static void trace(String message) {
		if (log.doDebug()) {
			log.debug(message);
		}
	}

	public static void pageRequest(Object requestData) {
		trace("Request: " + requestData);
	}

	public static void pageRender(String page) {
		trace("Page rendered: " + page);
	}

	public static void operationBeforeExecute(BTTOperation operation) {
		trace("Operation " + operation.getName() + " starts");
	}

	public static void operationAfterExecute(BTTOperation operation) {
		trace("Operation " + operation.getName() + " ended");
	}

	public static void transitionTrigger(Object state, Object transition) {
		trace("State " + state + " takes the transition " + transition);
	}

	public static void condition(String expression, boolean result, String event) {
		trace("Condition " + expression + " is " + result + " (event " + event + ")");
	}

	public static void conditionDefaultEvent(String event) {
		trace("No condition holds: default event " + event);
	}
}
