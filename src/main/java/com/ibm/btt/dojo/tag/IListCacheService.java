/*
 * Declares a cache that maps string keys to string content, queried with containsKey and get and
 * filled with put. ListCacheServiceFactory loads the implementation named in the settings and
 * shares that one instance.
 */
package com.ibm.btt.dojo.tag;

/**
 * This is the interface that caches the List data.
 */
public interface IListCacheService {
    public static final String COPYRIGHT = "Example(R) Toolkit Source Materials Copyright(C) 2015 - 2017 Example Systems, Inc. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE SYSTEMS, INC. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE SYSTEMS, INC. 555-0100 ";

	public boolean containsKey(String key);	
	public String get(String key);
	public void put(String key, String content);

}
