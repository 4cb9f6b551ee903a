/*
 * Carries a severity and a code beside the message. Constructors that take neither keep severity
 * harmless and code the empty string, so getCode never returns null unless null is passed in.
 */
package com.ibm.btt.base;

/**
 * The checked exception of the toolkit: a severity, a code and a message.
 */
public class DSEException extends Exception {

	private static final long serialVersionUID = 1L;

	public static final String harmless = "harmless";
	public static final String critical = "critical";

	private String severity = harmless;
	private String code = "";

	public DSEException() {
		super();
	}

	/**
	 * The message is the cause's toString, or null when the cause is null.
	 */
	public DSEException(Throwable cause) {
		super(cause == null ? null : cause.toString(), cause);
	}

	public DSEException(String message) {
		super(message);
	}

	public DSEException(String message, Throwable cause) {
		super(message, cause);
	}

	public DSEException(String severity, String code, String message) {
		super(message);
		this.severity = severity;
		this.code = code;
	}

	public DSEException(String severity, String code, String message, Throwable cause) {
		super(message, cause);
		this.severity = severity;
		this.code = code;
	}

	/**
	 * The message is built from the parts: class Context, method chainTo and code DSE0021 give
	 * "Context.chainTo: DSE0021".
	 */
	public DSEException(String severity, String className, String methodName, String code) {
		this(severity, code, className + "." + methodName + ": " + code);
	}

	public String getSeverity() {
		return severity;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
