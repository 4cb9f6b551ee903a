/*
 * Stand-in implementation of the application server's user work area, which the project was
 * written against. It works in memory: each thread has its own stack of work areas, and nothing
 * is carried to other threads or processes.
 */
package com.ibm.websphere.workarea;

import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps a per-thread stack of work areas; the names given to begin are not kept. begin pushes
 * a new area holding a copy of the enclosing area's properties, so changes made inside a nested
 * area disappear again on complete. The mode given to set is not used. set without a begun area throws NoWorkArea; get without one returns null. One
 * instance may be shared by all threads.
 */
public class InMemoryUserWorkArea implements UserWorkArea {

    private final ThreadLocal<Deque<Scope>> scopes = new ThreadLocal<Deque<Scope>>();

    @Override
    public void begin(String name) {
        Deque<Scope> stack = scopes.get();
        if (stack == null) {
            stack = new ArrayDeque<Scope>();
            scopes.set(stack);
        }
        stack.push(new Scope(stack.peek()));
    }

    @Override
    public void complete() throws NoWorkArea, NotOriginator {
        Deque<Scope> stack = scopes.get();
        if (stack == null || stack.isEmpty()) {
            throw new NoWorkArea("No work area has been begun on this thread");
        }
        stack.pop();
        if (stack.isEmpty()) {
            scopes.remove();
        }
    }

    @Override
    public void set(String key, Serializable value, PropertyModeType mode)
            throws NoWorkArea, NotOriginator, PropertyReadOnly {
        Scope scope = current();
        if (scope == null) {
            throw new NoWorkArea("No work area has been begun on this thread; cannot set " + key);
        }
        scope.properties.put(key, value);
    }

    @Override
    public Serializable get(String key) {
        Scope scope = current();
        return scope == null ? null : scope.properties.get(key);
    }

    private Scope current() {
        Deque<Scope> stack = scopes.get();
        return stack == null ? null : stack.peek();
    }

    private static final class Scope {

        final Map<String, Serializable> properties;

        Scope(Scope enclosing) {
            this.properties = enclosing == null
                    ? new HashMap<String, Serializable>()
                    : new HashMap<String, Serializable>(enclosing.properties);
        }
    }
}
