/*
 * Lazily creates one shared xValidationErrorHandler from the class named in the channel settings
 * and returns that instance on each later call.
 */
package com.ibm.btt.cs.html;

import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.channel.ChannelInitializer;

public class xValidationErrorHandlerFactory {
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

    /**
     * Package-private rather than private, so other classes in this package can read or replace
     * the cached handler directly.
     */
    static xValidationErrorHandler handler = null;

    /**
     * Reads "html.xValidationErrorHandler" from ChannelInitializer settings. Calls are
     * synchronized, so concurrent first calls create one instance. A missing name, or a failure to
     * load, construct or cast the class, throws DSEException and leaves the field null, so a later
     * call retries.
     */
    public static synchronized xValidationErrorHandler geHandler() throws DSEException {
        if (handler != null)
            return handler;
        
        KeyedCollection settings = ChannelInitializer.getSettings();
        String clsName = (String) settings.tryGetValueAt("html.xValidationErrorHandler");
        if (clsName == null)
            throw new DSEException(" remoteFlowDataCacheService.ImplementClass should be defined in btt.xml");
        try {
            handler = (xValidationErrorHandler) BTTClassLoader.loadClass(clsName).newInstance();
        } catch (Exception e) {
            throw new DSEException("Initialize remoteFlowDataCacheService.ImplementClass " + clsName + " fail", e);
        }
        return handler;

    }
}
