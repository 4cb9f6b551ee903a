package com.ibm.btt.automaton;

/**
 * A processor whose states keep the last values of their inter-state formats between replies.
 */
public interface InterStateFormatEnabledProcessor extends Processor {
}
