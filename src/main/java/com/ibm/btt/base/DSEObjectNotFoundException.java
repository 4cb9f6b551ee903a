/*
 * Context.getElementAt throws it when a path is found neither in the context nor up its chain.
 * Every constructor forwards unchanged to DSEException.
 */
package com.ibm.btt.base;

public class DSEObjectNotFoundException extends DSEException {

	private static final long serialVersionUID = 1L;

	public DSEObjectNotFoundException() {
		super();
	}

	public DSEObjectNotFoundException(String message) {
		super(message);
	}

	public DSEObjectNotFoundException(Throwable cause) {
		super(cause);
	}

	public DSEObjectNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * ContextFactory copies severity, code and message from this form into a
	 * DSEInvalidRequestException.
	 */
	public DSEObjectNotFoundException(String severity, String code, String message) {
		super(severity, code, message);
	}

	public DSEObjectNotFoundException(String severity, String code, String message, Throwable cause) {
		super(severity, code, message, cause);
	}

	public DSEObjectNotFoundException(String severity, String className, String methodName, String code) {
		super(severity, className, methodName, code);
	}
}
