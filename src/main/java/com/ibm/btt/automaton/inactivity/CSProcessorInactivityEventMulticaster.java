package com.ibm.btt.automaton.inactivity;

/**
 * Two inactivity listeners told as one, a then b: add chains listeners into one.
 */
public class CSProcessorInactivityEventMulticaster implements CSProcessorInactivityListener {

	protected final CSProcessorInactivityListener a;
	protected final CSProcessorInactivityListener b;

	protected CSProcessorInactivityEventMulticaster(CSProcessorInactivityListener a, CSProcessorInactivityListener b) {
		this.a = a;
		this.b = b;
	}

	/**
	 * The listener that tells both; either one alone when the other is null.
	 */
	public static CSProcessorInactivityListener add(CSProcessorInactivityListener a, CSProcessorInactivityListener b) {
		if (a == null) {
			return b;
		}
		if (b == null) {
			return a;
		}
		return new CSProcessorInactivityEventMulticaster(a, b);
	}

	public void handleCSProcessorInactivityEvent(CSProcessorInactivityEvent event) {
		a.handleCSProcessorInactivityEvent(event);
		b.handleCSProcessorInactivityEvent(event);
	}
}
