package com.ibm.btt.cs.html.remote;

import com.ibm.btt.base.DSEException;

/**
 * WebSphere DynaCache service Implementation
 *
 */
 public class WSDynaRemoteFlowCacheService implements RemoteFlowCacheService {
    public static final String COPYRIGHT = "Example Vendor(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Example Vendor Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR CORP. 555-0100 ";
	private WSDynaRemoteFlowDataCache rfData = WSDynaRemoteFlowDataCache.getInstance();
	
	/**
	 * Retrieve data from remote flow data cache
	 * @param key
	 * @return data
	 * @throws DSEException
	 */
	public Object get(String key) throws DSEException{
		return rfData.getObject(key);
	}
    
    /**
     * Put data into the remote flow data cache
     * @param key
     * @param data
     * @throws DSEException
     */
    public void put(String key, Object data) throws DSEException{
    	rfData.putObject(key, data);
    }
    
    /**
     * Remove data from remote flow data cache
     * @param key
     * @throws DSEException
     */
    public void remove(String key) throws DSEException{
    	rfData.removeObject(key);
    }
}
