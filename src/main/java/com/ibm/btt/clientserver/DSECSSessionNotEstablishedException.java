package com.ibm.btt.clientserver;

import com.ibm.btt.base.DSEException;

/**
 * A request that needs a session came without one, or a session cannot be opened for it.
 */
public class DSECSSessionNotEstablishedException extends DSEException {

	private static final long serialVersionUID = 1L;

	public DSECSSessionNotEstablishedException() {
		super();
	}

	public DSECSSessionNotEstablishedException(String message) {
		super(message);
	}

	public DSECSSessionNotEstablishedException(Throwable cause) {
		super(cause);
	}

	public DSECSSessionNotEstablishedException(String message, Throwable cause) {
		super(message, cause);
	}
}
