package com.ibm.btt.sm;

import com.ibm.btt.base.Context;

/**
 * The session of one application inside a session: a client that runs several applications in one
 * session gives each its own session context, found by the application id.
 */
public class ApplicationSessionEntry {

	private final String applicationId;
	private final Context context;

	public ApplicationSessionEntry(String applicationId, Context context) {
		this.applicationId = applicationId;
		this.context = context;
	}

	public String getApplicationId() {
		return applicationId;
	}

	/**
	 * The session context of the application.
	 */
	public Context getContext() {
		return context;
	}
}
