/*
 * Stand-in for the user work area interface of the application server's work area service,
 * which the project was written against. InMemoryUserWorkArea implements it in memory.
 */
package com.ibm.websphere.workarea;

import java.io.Serializable;

/**
 * Named, nestable scopes of serializable properties that travel with the current thread. A
 * scope is opened with begin and closed with complete; a nested scope starts with the
 * properties of the scope around it.
 */
public interface UserWorkArea {

    /** Opens a new work area, nested in the current one if there is one. */
    void begin(String name);

    /** Closes the innermost work area and returns to the one around it. */
    void complete() throws NoWorkArea, NotOriginator;

    /** Stores a property in the innermost work area. */
    void set(String key, Serializable value, PropertyModeType mode)
            throws NoWorkArea, NotOriginator, PropertyReadOnly;

    /** The property visible in the innermost work area, or null. */
    Serializable get(String key);
}
