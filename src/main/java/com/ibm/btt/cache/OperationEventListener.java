package com.ibm.btt.cache;

import com.ibm.btt.base.IOperationEventListener;
import com.ibm.btt.base.OperationRepliedEvent;

/**
 * Keeps the last replied event of the operation it listens to.
 */
public class OperationEventListener implements IOperationEventListener {

	private OperationRepliedEvent lastEvent;

	public void handleOperationRepliedEvent(OperationRepliedEvent event) {
		lastEvent = event;
	}

	public OperationRepliedEvent getLastEvent() {
		return lastEvent;
	}
}
