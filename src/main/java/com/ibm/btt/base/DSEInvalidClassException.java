/*
 * A DSEException subtype that callers can catch apart from the others. Every constructor forwards
 * to the DSEException constructor with the same parameters, so severity, code and message are set
 * exactly as there.
 */
package com.ibm.btt.base;

public class DSEInvalidClassException extends DSEException {

	private static final long serialVersionUID = 1L;

	public DSEInvalidClassException() {
		super();
	}

	public DSEInvalidClassException(String message) {
		super(message);
	}

	/**
	 * The message is the cause's toString.
	 */
	public DSEInvalidClassException(Throwable cause) {
		super(cause);
	}

	public DSEInvalidClassException(String message, Throwable cause) {
		super(message, cause);
	}

	public DSEInvalidClassException(String severity, String code, String message) {
		super(severity, code, message);
	}

	public DSEInvalidClassException(String severity, String code, String message, Throwable cause) {
		super(severity, code, message, cause);
	}

	public DSEInvalidClassException(String severity, String className, String methodName, String code) {
		super(severity, className, methodName, code);
	}
}
