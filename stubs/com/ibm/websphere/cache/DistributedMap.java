/*
 * Stand-in for the distributed map interface of the application server's dynamic cache, which
 * the project was written against. InMemoryDistributedMap implements it in memory.
 */
package com.ibm.websphere.cache;

import java.util.Map;

/**
 * A cache map whose entries can expire. Times are in seconds; zero or less means never.
 */
public interface DistributedMap extends Map<Object, Object> {

    /**
     * Stores a value with its own expiry.
     *
     * @param priority how much the entry is worth keeping
     * @param timeToLive seconds the entry lives after it is stored
     * @param inactivityTime seconds the entry lives after it was last stored or read
     * @param sharingPolicy how the entry is shared with other processes
     * @param dependencyIds ids whose invalidation also removes the entry, or null
     * @return the value stored before under the key, or null
     */
    Object put(Object key, Object value, int priority, int timeToLive, int inactivityTime,
            int sharingPolicy, Object[] dependencyIds);

    /** Sets the time to live, in seconds, of entries stored later with put(key, value). */
    void setTimeToLive(int timeToLive);
}
