package com.ibm.btt.base;

/**
 * The toolkit's hashtable: a java.util.Hashtable, as callers iterate and cast it.
 */
public class Hashtable<K, V> extends java.util.Hashtable<K, V> {

	private static final long serialVersionUID = 1L;

	public Hashtable() {
		super();
	}

	public Hashtable(int initialCapacity) {
		super(initialCapacity);
	}
}
