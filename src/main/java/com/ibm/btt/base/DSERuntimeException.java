/*
 * Mirrors DSEException for code that cannot declare checked exceptions. It keeps severity and code
 * as fields of its own, because it extends RuntimeException and not DSEException, so a catch of
 * DSEException does not catch it.
 */
package com.ibm.btt.base;

/**
 * The unchecked exception of the toolkit, with the severity and code of DSEException.
 */
public class DSERuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * These defaults match DSEException: harmless severity and an empty code.
	 */
	private String severity = DSEException.harmless;
	private String code = "";

	public DSERuntimeException() {
		super();
	}

	public DSERuntimeException(String message) {
		super(message);
	}

	public DSERuntimeException(Throwable cause) {
		super(cause);
	}

	public DSERuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	public DSERuntimeException(String severity, String code, String message) {
		super(message);
		this.severity = severity;
		this.code = code;
	}

	public DSERuntimeException(String severity, String code, String message, Throwable cause) {
		super(message, cause);
		this.severity = severity;
		this.code = code;
	}

	public DSERuntimeException(String severity, String className, String methodName, String code) {
		this(severity, code, className + "." + methodName + ": " + code);
	}

	/**
	 * DSEException has no form that takes both a class and method name and a cause. Here severity
	 * critical, class Context, method prune, code X1 and a cause give message "Context.prune: X1"
	 * with that cause.
	 */
	public DSERuntimeException(String severity, String className, String methodName, String code, Throwable cause) {
		this(severity, code, className + "." + methodName + ": " + code, cause);
	}

	public String getSeverity() {
		return severity;
	}

	public String getCode() {
		return code;
	}
}
