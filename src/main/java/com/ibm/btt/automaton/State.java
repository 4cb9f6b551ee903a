package com.ibm.btt.automaton;

/**
 * A state of a processor: its name and the information its type gives (the page of a page
 * state, the operation of an operation state, the exit event of a final state, ...).
 */
public interface State {

	String getName();

	String getTypeIdInfo();
}
