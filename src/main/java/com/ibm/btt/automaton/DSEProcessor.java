package com.ibm.btt.automaton;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.DSEEventObject;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.JavaExtensions;
import com.ibm.btt.base.Tag;

/**
 * A processor read from its definition:
 * &lt;processor id="name" context="contextName"&gt; holding its states, one of them of type
 * initial. Its context is a new one of the named definition, chained to its parents (an empty
 * context when it names none).
 * <p>
 * execute() puts the event start of the initial state on the queue and activates that state;
 * each change of state ends the current state and activates the next one, until a final state
 * is reached or no event is left. The status is then _completed, or _aborted after an abort.
 */
public class DSEProcessor implements Processor {

	private static final ProcessorExternalizer externalizer = new ProcessorExternalizer();

	private String name;
	private final String processorId = JavaExtensions.getAlphaUniqueCode();
	private Context context;
	private final Map<String, DSEState> states = new HashMap<String, DSEState>();
	private DSEState initialState;
	private volatile DSEState currentState;
	private volatile String status = "_running";
	private final EventQueue eventQueue = new EventQueue();

	/**
	 * Reads processors (definitions.processor) and their states, transitions, actions and guard
	 * conditions.
	 */
	public static ProcessorExternalizer getExternalizer() {
		return externalizer;
	}

	public Object initializeFrom(Tag aTag) throws IOException, DSEException {
		name = (String) aTag.getAttrValue("id");
		String contextName = (String) aTag.getAttrValue("context");
		context = contextName == null ? ContextFactory.createContext() : ContextFactory.createContext(contextName, true);
		for (Object o : aTag.getSubTags()) {
			Object state = externalizer.convertTagToObject((Tag) o);
			if (!(state instanceof DSEState)) {
				throw new IOException("The processor " + name + " holds a " + ((Tag) o).getName() + " that is not a state");
			}
			DSEState s = (DSEState) state;
			s.processor = this;
			states.put(s.getName(), s);
			if ("initial".equals(s.getType())) {
				initialState = s;
			}
		}
		if (initialState == null) {
			throw new IOException("The processor " + name + " has no state of type initial");
		}
		return this;
	}

	public void execute() throws DSEException {
		DSEEventObject start = new DSEEventObject(initialState);
		start.setName("start");
		start.setSourceName(initialState.getName());
		eventQueue.put(start);
		enter(initialState, false);
		terminate();
	}

	public void changeState(String nextStateName, boolean ignoreEntryActions) throws DSEProcessorException {
		DSEState next = states.get(nextStateName);
		if (next == null) {
			throw new DSEProcessorException(DSEException.critical, "DSE0070", "The processor " + name + " has no state " + nextStateName);
		}
		if (currentState != null) {
			currentState.done = true;
		}
		enter(next, ignoreEntryActions);
	}

	/**
	 * The state of that name, or null.
	 */
	protected DSEState getState(String stateName) {
		return states.get(stateName);
	}

	private void enter(DSEState state, boolean ignoreEntryActions) throws DSEProcessorException {
		currentState = state;
		state.done = false;
		state.setIgnoreEntryActions(ignoreEntryActions);
		try {
			state.activate();
		} catch (DSEInvalidArgumentException e) {
			throw new DSEProcessorException("The state " + state.getName() + " of the processor " + name + " failed", e);
		}
	}

	/**
	 * Sets _aborting and interrupts the state that waits for an event in another thread; the
	 * run then ends as _aborted. Called from the running thread itself, it sets _aborted.
	 */
	public void abort() {
		status = "_aborting";
		DSEState state = currentState;
		Thread waiting = state == null ? null : state.pqThread;
		if (waiting != null && waiting != Thread.currentThread()) {
			waiting.interrupt();
		} else {
			status = "_aborted";
		}
	}

	public void terminate() {
		status = "_aborting".equals(status) || "_aborted".equals(status) ? "_aborted" : "_completed";
	}

	public void close() throws DSEException {
		for (DSEState state : states.values()) {
			state.terminate();
		}
		if (context != null) {
			context.prune();
		}
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public String getName() {
		return name;
	}

	public String getProcessorName() {
		return name;
	}

	public String getProcessorId() {
		return processorId;
	}

	public State getCurrentState() {
		return currentState;
	}

	public String getCurrentStateType() {
		DSEState state = currentState;
		return state == null || state.getType() == null ? "" : state.getType();
	}

	public String getStatus() {
		return status;
	}

	public EventQueue getEventQueue() {
		return eventQueue;
	}

	public String toString() {
		return "Processor " + name + " (" + processorId + ")";
	}
}
