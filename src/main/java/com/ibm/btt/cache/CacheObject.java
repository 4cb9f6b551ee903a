package com.ibm.btt.cache;

import com.ibm.btt.base.BTTOperation;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.OperationRepliedEvent;

/**
 * The kept result of an operation: a copy of its data and the event it replied with.
 */
public class CacheObject {

	private final KeyedCollection data;
	private final String exitEventName;

	public CacheObject(KeyedCollection data, OperationRepliedEvent event) {
		this.data = data;
		this.exitEventName = event == null ? "ok" : event.getName();
	}

	/**
	 * Gives the operation the kept data instead of running it, and replies as it replied.
	 */
	public void update(BTTOperation operation) throws DSEException, CloneNotSupportedException {
		KeyedCollection target = operation.getContext().getKeyedCollection();
		KeyedCollection copy = (KeyedCollection) data.clone();
		for (java.util.Enumeration e = copy.getEnumeration(); e.hasMoreElements();) {
			target.addElement((com.ibm.btt.base.DataElement) e.nextElement());
		}
		operation.fireOperationRepliedEvent(new OperationRepliedEvent(operation, exitEventName));
	}
}
