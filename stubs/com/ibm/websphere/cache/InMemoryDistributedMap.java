/*
 * Stand-in implementation of the application server's dynamic cache distributed map, which the
 * project was written against. It works in memory, inside one JVM, and shares nothing with
 * other processes.
 */
package com.ibm.websphere.cache;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A thread-safe cache map that honours time to live and inactivity time. Expired entries are
 * dropped when they are next touched. put(key, value) uses the time to live given to
 * setTimeToLive (never expiring by default) and no inactivity time. Priority, sharing policy
 * and dependency ids are accepted and ignored. Null keys are refused; entrySet, keySet and
 * values are read-only snapshots.
 */
public class InMemoryDistributedMap extends AbstractMap<Object, Object> implements DistributedMap {

    private final ConcurrentHashMap<Object, Entry> entries = new ConcurrentHashMap<Object, Entry>();

    private volatile int defaultTimeToLive;

    @Override
    public Object put(Object key, Object value) {
        return put(key, value, 1, defaultTimeToLive, 0, 1, null);
    }

    @Override
    public Object put(Object key, Object value, int priority, int timeToLive, int inactivityTime,
            int sharingPolicy, Object[] dependencyIds) {
        if (key == null) {
            throw new NullPointerException("Cache keys cannot be null");
        }
        return valueOf(entries.put(key, new Entry(value, timeToLive, inactivityTime)));
    }

    @Override
    public void setTimeToLive(int timeToLive) {
        this.defaultTimeToLive = timeToLive;
    }

    @Override
    public Object get(Object key) {
        return key == null ? null : valueOf(touch(key));
    }

    @Override
    public boolean containsKey(Object key) {
        return key != null && touch(key) != null;
    }

    @Override
    public Object remove(Object key) {
        return key == null ? null : valueOf(entries.remove(key));
    }

    @Override
    public void clear() {
        entries.clear();
    }

    @Override
    public int size() {
        purge();
        return entries.size();
    }

    @Override
    public Set<Map.Entry<Object, Object>> entrySet() {
        purge();
        Map<Object, Object> snapshot = new HashMap<Object, Object>();
        for (Map.Entry<Object, Entry> e : entries.entrySet()) {
            snapshot.put(e.getKey(), e.getValue().value);
        }
        return Collections.unmodifiableMap(snapshot).entrySet();
    }

    /** The live entry for the key, marked as read now, or null if absent or expired. */
    private Entry touch(Object key) {
        Entry entry = entries.get(key);
        if (entry == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        if (entry.isExpired(now)) {
            entries.remove(key, entry);
            return null;
        }
        entry.lastAccess = now;
        return entry;
    }

    private void purge() {
        long now = System.currentTimeMillis();
        for (Iterator<Entry> it = entries.values().iterator(); it.hasNext();) {
            if (it.next().isExpired(now)) {
                it.remove();
            }
        }
    }

    /** The value of an entry that was live when it was replaced or removed; null otherwise. */
    private static Object valueOf(Entry entry) {
        return entry == null || entry.isExpired(System.currentTimeMillis()) ? null : entry.value;
    }

    private static final class Entry {

        final Object value;

        final long expiresAt;

        final long inactivityMillis;

        volatile long lastAccess;

        Entry(Object value, int timeToLive, int inactivityTime) {
            this.value = value;
            this.lastAccess = System.currentTimeMillis();
            this.expiresAt = timeToLive > 0 ? lastAccess + timeToLive * 1000L : Long.MAX_VALUE;
            this.inactivityMillis = inactivityTime > 0 ? inactivityTime * 1000L : Long.MAX_VALUE;
        }

        boolean isExpired(long now) {
            return now >= expiresAt || now - lastAccess >= inactivityMillis;
        }
    }
}
