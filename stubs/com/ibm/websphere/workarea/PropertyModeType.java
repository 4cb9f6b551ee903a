/*
 * Stand-in for the property modes of the application server's work area service, which the
 * project was written against. Used by the in-memory work area, InMemoryUserWorkArea.
 */
package com.ibm.websphere.workarea;

/**
 * How a property is stored in a work area. Only the mode the project uses exists here.
 */
public enum PropertyModeType {

    /** An ordinary property that nested work areas see and may replace. */
    normal
}
