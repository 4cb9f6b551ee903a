package com.ibm.btt.bean;

import com.ibm.btt.base.KeyedCollection;

/**
 * A keyed collection that resolves its element names itself, over a map of the application.
 */
public class MapCollection extends KeyedCollection {

	private static final long serialVersionUID = 1L;
}
