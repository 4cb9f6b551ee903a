package com.ibm.btt.automaton;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;

/**
 * A state machine read from its definition: it moves from state to state on the events of its
 * queue, with its data in its context. Its status is _completed once it has run to its end,
 * _aborting while an abort is stopping it and _aborted after that.
 */
public interface Processor {

	Context getContext();

	void setContext(Context context);

	/**
	 * The id of the processor's definition.
	 */
	String getName();

	/**
	 * The id of the processor's definition.
	 */
	String getProcessorName();

	/**
	 * The id of this processor instance.
	 */
	String getProcessorId();

	State getCurrentState();

	/**
	 * The type of the current state (final, page, ...), "" when it has none.
	 */
	String getCurrentStateType();

	String getStatus();

	EventQueue getEventQueue();

	/**
	 * Ends the current state and activates the state of that name.
	 */
	void changeState(String nextStateName, boolean ignoreEntryActions) throws DSEProcessorException;

	/**
	 * Runs the processor from its initial state to its end.
	 */
	void execute() throws DSEException;

	/**
	 * Stops the processor, interrupting a state that waits for an event.
	 */
	void abort();

	/**
	 * Ends the run and sets the final status; it may be called again.
	 */
	void terminate() throws DSEException;

	/**
	 * Ends the processor's states and its context.
	 */
	void close() throws DSEException;
}
