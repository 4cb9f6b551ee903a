package com.ibm.btt.base;

/**
 * A replied listener that keeps the last event it was told.
 */
public interface IOperationEventListener extends OperationRepliedListener {

	OperationRepliedEvent getLastEvent();
}
