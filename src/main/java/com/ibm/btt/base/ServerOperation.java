package com.ibm.btt.base;

/**
 * An operation run on the server for a channel, its context chained to the session's.
 */
public abstract class ServerOperation extends Operation {

	/**
	 * Chains the operation's context to the given one.
	 */
	public void chainTo(Context parent) throws DSEInvalidRequestException {
		getContext().chainTo(parent);
	}

	/**
	 * Runs the operation for the session of that id (its context chained to the session's
	 * context by the caller).
	 */
	public void runInSession(String sessionId) throws Exception {
		execute();
	}
}
