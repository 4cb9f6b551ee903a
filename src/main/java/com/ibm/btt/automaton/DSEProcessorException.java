package com.ibm.btt.automaton;

import com.ibm.btt.base.DSEException;

/**
 * A processor or one of its states cannot go on.
 */
public class DSEProcessorException extends DSEException {

	private static final long serialVersionUID = 1L;

	public DSEProcessorException(String message, Throwable cause) {
		super(message, cause);
	}

	public DSEProcessorException(String severity, String code, String message) {
		super(severity, code, message);
	}
}
