package com.ibm.btt.cs.html.remote;

import com.ibm.btt.base.DSEException;

/**
 * Cache Data Service based on BTT
 */
public interface RemoteFlowCacheService {
    public static final String COPYRIGHT = "Acme(R) Multichannel Bank Transformation Toolkit " + ///$NON-NLS-1$    
            "Source Materials " + ///$NON-NLS-1$
            "Copyright(C) 2013 - 2017 Acme Software Ltd. - " + ///$NON-NLS-1$
            "All Rights Reserved "+ ///$NON-NLS-1$
            "Highly Confidential Material - "+ ///$NON-NLS-1$
            "All Rights Reserved "+ ///$NON-NLS-1$
            "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED "+ ///$NON-NLS-1$ 
            "WORK OF ACME SOFTWARE LTD. ALL RIGHTS RESERVED. NO MATERIAL "+ ///$NON-NLS-1$ 
            "FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT "+ ///$NON-NLS-1$ 
            "WRITTEN PERMISSION OF ACME SOFTWARE LTD. "+ ///$NON-NLS-1$ 
            "555-010-0100 "; ///$NON-NLS-1$     
    
    /**
     * @param key the cache key
     * @param value the object to store
     */
    public void put(String key, Object value) throws DSEException;
    /**
     * The factory creates one shared instance, so put, get and remove can be called from several
     * threads at once.
     */
    public Object get(String key)throws DSEException;
    public void remove(String key)throws DSEException;
}
