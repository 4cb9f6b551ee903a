/*
 * Keeps a copy of an operation's context data and its exit event, per scope object and operation
 * name, for CacheObject.update to replay later in the same scope. The outer map is weak, so a
 * scope's entries can go once nothing else holds the scope; both maps are only touched under the
 * instance lock.
 */
package com.ibm.btt.cache;

import java.util.Map;
import java.util.WeakHashMap;

import com.ibm.btt.base.BTTOperation;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.OperationRepliedEvent;

/**
 * Keeps the results of the operations whose definition says cache="true", per processor (the
 * scope) and operation name, for as long as the processor lives.
 */
public class ScopeManager {

	private static final ScopeManager instance = new ScopeManager();

	private final Map<Object, Map<String, CacheObject>> scopes = new WeakHashMap<Object, Map<String, CacheObject>>();

	public static ScopeManager getScopeManager() {
		return instance;
	}

	public boolean doCache(BTTOperation operation) {
		return operation.isCached();
	}

	public synchronized CacheObject getCache(Object scope, BTTOperation operation) {
		Map<String, CacheObject> cached = scopes.get(scope);
		return cached == null ? null : cached.get(operation.getName());
	}

	public synchronized void putCache(Object scope, BTTOperation operation, OperationRepliedEvent event) throws DSEException, CloneNotSupportedException {
		Map<String, CacheObject> cached = scopes.get(scope);
		if (cached == null) {
			cached = new java.util.HashMap<String, CacheObject>();
			scopes.put(scope, cached);
		}
		KeyedCollection data = (KeyedCollection) operation.getContext().getKeyedCollection().clone();
		// A second put for the same scope and name replaces the first.
		cached.put(operation.getName(), new CacheObject(data, event));
	}
}
