/*
 * Each BTTLog wraps the java.util.logging Logger of its name. The doXxx checks test FINE, INFO,
 * WARNING and SEVERE, the same levels that debug, info, warn and error write at. entry and exit
 * write ENTRY and RETURN at FINER, which is below FINE, so a true doDebug does not mean they are
 * written.
 */
package com.ibm.btt.base;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A level-gated log over java.util.logging: the doXxx() methods tell whether a level is on,
 * so that callers build their messages only when they are written.
 */
public class BTTLog {

	private final Logger logger;

	public BTTLog(String name) {
		// Logger.getLogger gives back the same logger for the same name, so two BTTLog objects of
		// one name share its level and handlers.
		logger = Logger.getLogger(name);
	}

	public boolean doDebug() {
		return logger.isLoggable(Level.FINE);
	}

	public boolean doInfo() {
		return logger.isLoggable(Level.INFO);
	}

	public boolean doWarn() {
		return logger.isLoggable(Level.WARNING);
	}

	public boolean doError() {
		return logger.isLoggable(Level.SEVERE);
	}

	public void entry() {
		logger.log(Level.FINER, "ENTRY");
	}

	public void exit() {
		logger.log(Level.FINER, "RETURN");
	}

	public void debug(String message) {
		logger.log(Level.FINE, message);
	}

	public void debug(String message, Throwable t) {
		logger.log(Level.FINE, message, t);
	}

	public void info(String message) {
		logger.log(Level.INFO, message);
	}

	public void info(String message, Throwable t) {
		logger.log(Level.INFO, message, t);
	}

	public void warn(String message) {
		logger.log(Level.WARNING, message);
	}

	public void warn(String message, Throwable t) {
		logger.log(Level.WARNING, message, t);
	}

	public void error(String message) {
		logger.log(Level.SEVERE, message);
	}

	public void error(String message, Throwable t) {
		logger.log(Level.SEVERE, message, t);
	}
}
