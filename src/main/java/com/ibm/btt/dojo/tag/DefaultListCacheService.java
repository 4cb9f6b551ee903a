/*
 * Caches string values by file name in one static map, so every instance of this service reads and
 * writes the same entries. The three methods delegate straight to that map, and nothing here
 * removes or replaces old entries except a later put with the same name.
 */
package com.ibm.btt.dojo.tag;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DefaultListCacheService implements IListCacheService {

    public static final String COPYRIGHT =
        "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2015 - 2017 Acme Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 555-0100 ";
    /**
     * The synchronized wrapper locks each single call, but a containsKey followed by get or put is
     * two separate locked steps.
     */
    private static Map<String, String> listCache = Collections.synchronizedMap(new HashMap<String, String>());
    
    /*
     * (non-Javadoc)
     * @see com.ibm.btt.dojo.tag.IListCacheService#containsKey(java.lang.String)
     */
    @Override
    public boolean containsKey(String fileName) {
        return listCache.containsKey(fileName);
    }
    
    /*
     * (non-Javadoc)
     * @see com.ibm.btt.dojo.tag.IListCacheService#get(java.lang.String)
     */
    @Override
    public String get(String fileName) {
        // Returns null both for a name never stored and for one stored with a null value.
        return listCache.get(fileName);
    }
    
    /*
     * (non-Javadoc)
     * @see com.ibm.btt.dojo.tag.IListCacheService#put(java.lang.String, java.lang.String)
     */
    @Override
    public void put(String fileName, String value) {
        listCache.put(fileName, value);        
    }
}
