package com.ibm.btt.automaton.inactivity;

import java.util.EventListener;

/**
 * Told when a processor has been idle too long.
 */
public interface CSProcessorInactivityListener extends EventListener {

	void handleCSProcessorInactivityEvent(CSProcessorInactivityEvent event);
}
