/*
 * Stand-in for an exception of the application server's work area service, which the project
 * was written against. It only exists in memory; InMemoryUserWorkArea declares it but never
 * throws it.
 */
package com.ibm.websphere.workarea;

/**
 * Signals that the caller did not begin the work area it tries to change.
 */
public class NotOriginator extends Exception {

    private static final long serialVersionUID = 1L;

    public NotOriginator() {
        super();
    }

    public NotOriginator(String message) {
        super(message);
    }
}
