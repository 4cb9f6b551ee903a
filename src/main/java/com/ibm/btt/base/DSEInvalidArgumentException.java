/*
 * Marks a bad argument, for instance an event built without a name. Each constructor hands its
 * arguments unchanged to the DSEException constructor of the same shape, so severity and code
 * default the same way there.
 */
package com.ibm.btt.base;

public class DSEInvalidArgumentException extends DSEException {

	private static final long serialVersionUID = 1L;

	public DSEInvalidArgumentException() {
		super();
	}

	public DSEInvalidArgumentException(String message) {
		super(message);
	}

	public DSEInvalidArgumentException(Throwable cause) {
		super(cause);
	}

	public DSEInvalidArgumentException(String message, Throwable cause) {
		super(message, cause);
	}

	public DSEInvalidArgumentException(String severity, String code, String message) {
		super(severity, code, message);
	}

	public DSEInvalidArgumentException(String severity, String code, String message, Throwable cause) {
		super(severity, code, message, cause);
	}

	/**
	 * The message becomes class.method: code.
	 */
	public DSEInvalidArgumentException(String severity, String className, String methodName, String code) {
		super(severity, className, methodName, code);
	}
}
