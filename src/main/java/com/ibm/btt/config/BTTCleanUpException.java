/*
 * Thrown by Initializer.cleanup; InitManager warns of it and goes on with the other sections.
 */
package com.ibm.btt.config;

public class BTTCleanUpException extends Exception {

	private static final long serialVersionUID = 1L;

	public BTTCleanUpException(String message) {
		super(message);
	}

	public BTTCleanUpException(String message, Throwable cause) {
		super(message, cause);
	}
}
