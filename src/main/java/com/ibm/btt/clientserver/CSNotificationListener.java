package com.ibm.btt.clientserver;

import java.util.EventListener;

/**
 * Told by the CSServer of each event a client sends to the server.
 */
public interface CSNotificationListener extends EventListener {

	void handleCSNotificationEvent(CSNotificationEvent event);
}
