package com.ibm.btt.sm;

import com.ibm.btt.base.DSEException;

/**
 * The checked exception of the session management: a session that cannot be found or kept.
 */
public class BTTSMException extends DSEException {

	private static final long serialVersionUID = 1L;

	public BTTSMException(String message) {
		super(message);
	}

	public BTTSMException(String message, Throwable cause) {
		super(message, cause);
	}
}
