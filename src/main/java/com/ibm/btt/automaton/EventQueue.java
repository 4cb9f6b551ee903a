package com.ibm.btt.automaton;

import java.util.LinkedList;

/**
 * The events of a processor, first in first out: a state takes the next one, waiting while
 * there is none.
 */
public class EventQueue {

	private final LinkedList<Object> events = new LinkedList<Object>();

	public synchronized void put(Object event) {
		events.addLast(event);
		notifyAll();
	}

	/**
	 * The next event, once there is one.
	 */
	public synchronized Object get() throws InterruptedException {
		while (events.isEmpty()) {
			wait();
		}
		return events.removeFirst();
	}

	public synchronized int getCount() {
		return events.size();
	}
}
