/*
 * Lazily creates one shared RemoteFlowCacheService from the class named in the settings and
 * returns that instance on each later call.
 */
package com.ibm.btt.cs.html.remote;

import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;

public class RemoteFlowCacheServiceFactory {
    public static final String COPYRIGHT = "Acme(R) Multichannel Bank Transformation Toolkit " + ///$NON-NLS-1$    
            "Source Materials " + ///$NON-NLS-1$
            "Copyright(C) 2011 - 2017 Acme Software Ltd. - " + ///$NON-NLS-1$
            "All Rights Reserved "+ ///$NON-NLS-1$
            "Highly Confidential Material - "+ ///$NON-NLS-1$
            "All Rights Reserved "+ ///$NON-NLS-1$
            "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED "+ ///$NON-NLS-1$ 
            "WORK OF ACME SOFTWARE LTD. ALL RIGHTS RESERVED. NO MATERIAL "+ ///$NON-NLS-1$ 
            "FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT "+ ///$NON-NLS-1$ 
            "WRITTEN PERMISSION OF ACME SOFTWARE LTD. "+ ///$NON-NLS-1$ 
            "555-010-0100 "; ///$NON-NLS-1$      
    private static RemoteFlowCacheService cacheService = null;

    /**
     * Synchronized on the class, so concurrent first calls build a single instance. The class name
     * is read from "remoteFlowDataCacheService.ImplementClass" in Settings. The class needs a
     * no-argument constructor and must implement RemoteFlowCacheService. A missing name throws
     * DSEException, and any load, construction or cast failure is wrapped in one. After a failure
     * the field stays null, so the next call tries again.
     */
    public static synchronized RemoteFlowCacheService geShareMemory() throws DSEException {
        if (cacheService != null)
            return cacheService;
        KeyedCollection settings = Settings.getSettings();
        String clsName = (String) settings.tryGetValueAt("remoteFlowDataCacheService.ImplementClass");
        if (clsName == null)
            throw new DSEException(" remoteFlowDataCacheService.ImplementClass should be defined in btt.xml");
        try {
            cacheService = (RemoteFlowCacheService) BTTClassLoader.loadClass(clsName).newInstance();
        } catch (Exception e) {
            throw new DSEException("Initialize remoteFlowDataCacheService.ImplementClass " + clsName + " fail", e);
        }
        return cacheService;

    }
}
