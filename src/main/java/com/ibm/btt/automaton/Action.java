package com.ibm.btt.automaton;

import com.ibm.btt.base.DSEEventObject;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.Vector;

/**
 * An action run on entry to a state, on exit from it or on a transition, when its guard
 * conditions let it.
 */
public interface Action {

	String getName();

	/**
	 * The GuardCondition objects of the action, in order.
	 */
	Vector getGuardConditions();

	/**
	 * The event that makes the action run (null for entry and exit actions).
	 */
	void setSourceEvent(DSEEventObject event);

	void preProcess() throws Exception;

	void execute() throws Exception;

	/**
	 * Ends an action that works in the processor's context.
	 */
	void close() throws DSEException;

	/**
	 * Ends an action; when its own context was chained to the processor's, that context ends.
	 */
	void close(boolean contextChained) throws DSEException;
}
