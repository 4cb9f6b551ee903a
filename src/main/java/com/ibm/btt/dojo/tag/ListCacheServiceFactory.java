/*
 * Lazily creates and holds one process-wide IListCacheService. It instantiates the class named by
 * the HTMLClient.listCacheService.implClass setting through BTTClassLoader, using its no-argument
 * constructor.
 */
package com.ibm.btt.dojo.tag;

import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.channel.ChannelInitializer;

public class ListCacheServiceFactory {
    public static final String COPYRIGHT = "Example(R) Toolkit Source Materials Copyright(C) 2015 - 2017 Example Systems, Inc. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE SYSTEMS, INC. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE SYSTEMS, INC. 555-0100 ";
	
	/**
	 * Shared by all callers. It stays null until a getCache call succeeds, so a failed load is
	 * attempted again on the next call.
	 */
	private static IListCacheService listCacheService = null;
	
	
	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized IListCacheService getCache() throws DSEException {
		if (listCacheService != null) {
			return listCacheService;
		}
		
		final String implClassName = (String)ChannelInitializer.getSettings().tryGetValueAt("HTMLClient.listCacheService.implClass");
		if (null == implClassName) {
			throw new DSEException(" listCacheService.implClass should be defined in btt.xml");
		}
		
		try {
			// Any failure to load, instantiate or cast the class is wrapped in a DSEException that
			// names the class.
			listCacheService = (IListCacheService) BTTClassLoader.loadClass(implClassName).newInstance();
		} catch (Exception e) {
			throw new DSEException("Initialize listCacheService.implClass " + implClassName + " fail", e);
		} 		
		
		return listCacheService;
	}
}
