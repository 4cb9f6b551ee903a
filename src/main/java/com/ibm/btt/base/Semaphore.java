package com.ibm.btt.base;

/**
 * A signal one thread waits on and another gives. A signal given before the wait is kept, so
 * the wait then returns at once.
 */
public class Semaphore {

	private int signals;

	public synchronized void waitOn() {
		while (signals == 0) {
			try {
				wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
		signals--;
	}

	public synchronized void signalOn() {
		signals++;
		notifyAll();
	}
}
