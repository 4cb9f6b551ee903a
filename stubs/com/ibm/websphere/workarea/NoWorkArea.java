/*
 * Stand-in for an exception of the application server's work area service, which the project
 * was written against. Thrown by the in-memory work area, InMemoryUserWorkArea.
 */
package com.ibm.websphere.workarea;

/**
 * Signals that no work area has been begun on the current thread.
 */
public class NoWorkArea extends Exception {

    private static final long serialVersionUID = 1L;

    public NoWorkArea() {
        super();
    }

    public NoWorkArea(String message) {
        super(message);
    }
}
