package com.ibm.btt.base;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.Servlet;

/**
 * The functional error trace: what went wrong for the application (an operation that failed or
 * is not defined, a missing transition, a page that cannot be rendered), written to the log
 * category functionalTrace.
 */
public class FunctionalErrorTraceHelper {

	private static final BTTLog log = BTTLogFactory.getLog("functionalTrace");

	private static void trace(String message, Throwable t) {
		if (log.doError()) {
			log.error(message, t);
		}
	}

	public static void operationFailed(Exception e, Operation operation) {
		trace("Operation " + (operation == null ? null : operation.getName()) + " failed", e);
	}

	public static void operationNotFound(Exception e, String operationName) {
		trace("Operation " + operationName + " is not defined", e);
	}

	public static void missingTransition(Exception e, Object processor, String event) {
		trace("Processor " + processor + " has no transition for the event " + event, e);
	}

	public static void viewRenderFailed(Exception e, String page) {
		trace("The page " + page + " could not be rendered", e);
	}

	/**
	 * Traces a page that the web application does not hold.
	 */
	public static void checkPageAvailability(Servlet servlet, String page) {
		try {
			if (servlet != null && servlet.getServletConfig().getServletContext().getResource(page) == null) {
				trace("The page " + page + " does not exist", null);
			}
		} catch (java.net.MalformedURLException e) {
			trace("The page " + page + " is not a valid path", e);
		}
	}

	/**
	 * The messages of the exception and of its causes, outermost first.
	 */
	public static String[] getMessagesForException(Throwable e) {
		List<String> messages = new ArrayList<String>();
		for (Throwable t = e; t != null && messages.size() < 20; t = t.getCause()) {
			messages.add(t.getClass().getName() + ": " + t.getMessage());
		}
		return messages.toArray(new String[messages.size()]);
	}
}
