/*
 * Context throws it for a context without data and for a null or looping chain. All constructors
 * forward unchanged to DSEException.
 */
package com.ibm.btt.base;

public class DSEInvalidRequestException extends DSEException {

	private static final long serialVersionUID = 1L;

	public DSEInvalidRequestException() {
		super();
	}

	public DSEInvalidRequestException(String message) {
		super(message);
	}

	public DSEInvalidRequestException(Throwable cause) {
		super(cause);
	}

	public DSEInvalidRequestException(String message, Throwable cause) {
		super(message, cause);
	}

	public DSEInvalidRequestException(String severity, String code, String message) {
		super(severity, code, message);
	}

	/**
	 * ContextFactory uses this form to wrap an IOException, or a DSEObjectNotFoundException whose
	 * severity and code it keeps.
	 */
	public DSEInvalidRequestException(String severity, String code, String message, Throwable cause) {
		super(severity, code, message, cause);
	}

	public DSEInvalidRequestException(String severity, String className, String methodName, String code) {
		super(severity, className, methodName, code);
	}
}
