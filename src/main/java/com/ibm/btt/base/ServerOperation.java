package com.ibm.btt.base;

/**
 * An operation run on the server for a channel, its context chained to the session's.
 */
public abstract class ServerOperation extends Operation {

	private String sessionId;

	/**
	 * Chains the operation's context to the given one.
	 */
	public void chainTo(Context parent) throws DSEInvalidRequestException {
		getContext().chainTo(parent);
	}

	public void unchain() throws DSEInvalidRequestException, DSEObjectNotFoundException {
		getContext().unchain();
	}

	/**
	 * Runs the operation for the session of that id.
	 */
	public void runInSession(String sessionId) throws Exception {
		this.sessionId = sessionId;
		execute();
	}

	/**
	 * The id of the session the operation runs for, or null.
	 */
	public String getSessionId() {
		return sessionId;
	}
}
