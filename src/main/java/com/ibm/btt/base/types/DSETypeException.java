package com.ibm.btt.base.types;

import com.ibm.btt.base.DSEException;

/**
 * A value refused by its type: it cannot be converted, or its validator rejects it. The
 * exceptions of several fields are chained through their nested exception.
 */
public class DSETypeException extends DSEException {

	private static final long serialVersionUID = 1L;

	private Exception nestedException;

	public DSETypeException(String severity, String code, String message) {
		super(severity, code, message);
	}

	public DSETypeException(String severity, String code, String message, Exception nested) {
		super(severity, code, message, nested);
		this.nestedException = nested;
	}

	/**
	 * The exception this one was raised on, or the next exception of the chain; null at its end.
	 */
	public Exception getNestedException() {
		return nestedException;
	}

	/**
	 * Puts the other chain after the type exceptions of this one and returns this, the head of
	 * the whole chain.
	 */
	public DSETypeException chainTo(DSETypeException other) {
		DSETypeException last = this;
		while (last.nestedException instanceof DSETypeException) {
			last = (DSETypeException) last.nestedException;
		}
		last.nestedException = other;
		return this;
	}
}
