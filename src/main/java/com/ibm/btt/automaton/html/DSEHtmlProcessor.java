package com.ibm.btt.automaton.html;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import com.ibm.btt.automaton.DSEProcessor;
import com.ibm.btt.automaton.DSEProcessorException;
import com.ibm.btt.automaton.DSEState;
import com.ibm.btt.automaton.TransitionDescriptor;
import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.base.DSEEventObject;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Tag;

/**
 * The processor of the page flows (tag htmlProcessor). It runs in the requests of its session:
 * the first request starts it, and it stops at each page state (or client state) for the page
 * to be shown; the next request hands it the event the page posts, which the current state
 * takes without running its entry actions again (see {@link #processEvent}). Its status is
 * _completed only once a final state is reached.
 * <p>
 * Besides the attributes of a processor, its tag may name with xValidate the class (a
 * {@link ProcessorXValidate}) that cross-validates the data the pages post.
 */
public class DSEHtmlProcessor extends DSEProcessor {

	private String parentId;
	private String parentSessionId;
	private final Map<String, String> extraInfo = new HashMap<String, String>();
	private String xValidateClass;
	private KeyedCollection remoteParentEnvData;

	public Object initializeFrom(Tag aTag) throws IOException, DSEException {
		xValidateClass = (String) aTag.getAttrValue("xValidate");
		return super.initializeFrom(aTag);
	}

	/**
	 * Changes to that state by the named transition of the current state; its flag (or the one
	 * given) says whether the entry actions of the next state are ignored.
	 */
	public void changeState(String nextStateName, boolean ignoreEntryActions, String transitionName) throws DSEProcessorException {
		TransitionDescriptor transition = (TransitionDescriptor) ((DSEState) getCurrentState()).getTransitions().get(transitionName);
		changeState(nextStateName, ignoreEntryActions || (transition != null && transition.isIgnoreEntryActions()));
	}

	/**
	 * A state entered by a change of state is activated anew (not as a return to it), even when
	 * the flow comes back to the state that took the event.
	 */
	public void changeState(String nextStateName, boolean ignoreEntryActions) throws DSEProcessorException {
		DSEState next = getState(nextStateName);
		if (next instanceof DSEHtmlState) {
			((DSEHtmlState) next).setIgnoreReturnType(false);
		}
		super.changeState(nextStateName, ignoreEntryActions);
	}

	/**
	 * Hands the current state the event a page posts, as coming from that source (the state the
	 * page was shown for), and lets the processor run on to its next stop.
	 */
	public void processEvent(String eventName, String sourceName) throws DSEException {
		DSEState state = (DSEState) getCurrentState();
		DSEEventObject event = new DSEEventObject(state);
		event.setName(eventName);
		event.setSourceName(sourceName);
		getEventQueue().put(event);
		if (state instanceof DSEHtmlState) {
			((DSEHtmlState) state).setIgnoreReturnType(true);
		}
		state.activate();
		terminate();
	}

	/**
	 * Ends the run: a processor stopped at a page waits for its next request, and is completed
	 * only in a final state (or aborted).
	 */
	public void terminate() {
		if ("final".equals(getCurrentStateType()) || "_aborting".equals(getStatus()) || "_aborted".equals(getStatus())) {
			super.terminate();
		}
	}

	/**
	 * The cross validation of the data the pages post, or null when the definition names none.
	 */
	public ProcessorXValidate getXValidate() throws DSEException {
		if (xValidateClass == null) {
			return null;
		}
		try {
			return (ProcessorXValidate) BTTClassLoader.loadClass(xValidateClass).newInstance();
		} catch (Exception e) {
			throw new DSEException("The cross validation " + xValidateClass + " of the processor " + getName() + " cannot be created", e);
		}
	}

	/**
	 * The id of the processor that started this one as a sub-flow, or null.
	 */
	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	/**
	 * The session of the parent processor, or null.
	 */
	public String getParentSessionId() {
		return parentSessionId;
	}

	public void setParentSessionId(String parentSessionId) {
		this.parentSessionId = parentSessionId;
	}

	/**
	 * For a flow that the flow of another application handed off to (a remote flow): what that
	 * flow's request told of it (dse_remote_parent_envdata, its request.data holding the
	 * dse_remote_parent_* values), to hand the data back to it at the end; null otherwise.
	 */
	public KeyedCollection getRemoteParentEnvData() {
		return remoteParentEnvData;
	}

	public void setRemoteParentEnvData(KeyedCollection remoteParentEnvData) {
		this.remoteParentEnvData = remoteParentEnvData;
	}

	/**
	 * Information kept with the processor for its pages (e.g. the attributes of the dialog a
	 * pop-up sub-flow is shown in); never null.
	 */
	public Map<String, String> getExtraInfo() {
		return extraInfo;
	}
}
