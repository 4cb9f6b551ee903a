package com.ibm.btt.base;

import java.io.Serializable;

/**
 * The data of a session that travels with a request to the components it calls (for example in
 * the application server's work area): the session id, the subsession (application) id and the
 * instance id of the session context.
 */
public class BTTSystemData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sessionId;
	private String subsessionId;
	private String instanceId;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getSubsessionId() {
		return subsessionId;
	}

	public void setSubsessionId(String subsessionId) {
		this.subsessionId = subsessionId;
	}

	public String getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}
}
