/*
 * Stand-in for an exception of the application server's work area service, which the project
 * was written against. It only exists in memory; InMemoryUserWorkArea declares it but never
 * throws it.
 */
package com.ibm.websphere.workarea;

/**
 * Signals that the property cannot be changed in the current work area.
 */
public class PropertyReadOnly extends Exception {

    private static final long serialVersionUID = 1L;

    public PropertyReadOnly() {
        super();
    }

    public PropertyReadOnly(String message) {
        super(message);
    }
}
