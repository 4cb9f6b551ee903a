package com.ibm.btt.automaton;

/**
 * The last values of the inter-state formats of a processor.
 */
public class InterStateFormatSupport {

	/**
	 * Clears the last values of the processor's inter-state formats. No state applies its
	 * interStateFmt in this build, so no values are kept and there is nothing to clear.
	 */
	public static void clearInfoForFormat(InterStateFormatEnabledProcessor processor) {
	}
}
