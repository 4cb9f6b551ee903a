/*
 * Initializer.initialize throws it, as does InitManager for an unnamed or missing settings file.
 */
package com.ibm.btt.config;

public class BTTInitException extends Exception {

	private static final long serialVersionUID = 1L;

	public BTTInitException(String message) {
		super(message);
	}

	public BTTInitException(String message, Throwable cause) {
		super(message, cause);
	}
}
