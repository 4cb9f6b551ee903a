package com.ibm.btt.clientserver;

import com.ibm.btt.base.DSEException;

/**
 * A failure other than an exception (an Error) while a channel request was served, carried to the
 * presentation handler like an exception.
 */
public class DSECSRemoteOperationException extends DSEException {

	private static final long serialVersionUID = 1L;

	public DSECSRemoteOperationException(String message, Throwable cause) {
		super(message, cause);
	}
}
