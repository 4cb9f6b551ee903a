package com.ibm.btt.base;

import java.util.EventListener;

/**
 * Told when an operation has replied.
 */
public interface OperationRepliedListener extends EventListener {

	void handleOperationRepliedEvent(OperationRepliedEvent event);
}
