package com.ibm.btt.bean;

import com.ibm.btt.base.IndexedCollection;

/**
 * An indexed collection that resolves its element identifiers itself, over a list of beans of
 * the application.
 */
public abstract class AbstractBeanIndexCollection extends IndexedCollection {

	private static final long serialVersionUID = 1L;
}
