package com.ibm.btt.automaton.html;

import com.ibm.btt.automaton.DSEProcessor;
import com.ibm.btt.automaton.DSEProcessorException;
import com.ibm.btt.automaton.DSEState;
import com.ibm.btt.automaton.TransitionDescriptor;

/**
 * The processor of the page flows. Here only what the states ask of it: a change of state by a
 * named transition.
 */
public class DSEHtmlProcessor extends DSEProcessor {

	/**
	 * Changes to that state by the named transition of the current state; its flag (or the one
	 * given) says whether the entry actions of the next state are ignored.
	 */
	public void changeState(String nextStateName, boolean ignoreEntryActions, String transitionName) throws DSEProcessorException {
		TransitionDescriptor transition = (TransitionDescriptor) ((DSEState) getCurrentState()).getTransitions().get(transitionName);
		changeState(nextStateName, ignoreEntryActions || (transition != null && transition.isIgnoreEntryActions()));
	}
}
