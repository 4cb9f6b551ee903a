/*
 * A session identified by a string id, with a private keyed settings store. The id is either
 * supplied by the caller or produced by generateKey, which a registered cache callback may
 * rewrite.
 */
package com.ibm.btt.clientserver;

import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.JavaExtensions;
import com.ibm.btt.cache.CacheFactory;

public class DSEChannelSession implements ChannelSession {

	public static final String COPYRIGHT = "EXAMPLECORP(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2005 - 2017 Examplecorp Ltd. - All Rights Reserved " +
   		   "Highly Confidential Material - All Rights Reserved " +
		   "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF " +
		   "EXAMPLECORP LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE " +
		   "REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF " +
		   "EXAMPLECORP LTD. 555-0100 ";

	private String fieldSessionId;
	/**
	 * Created in both constructors, so getValue, putValue and removeValue never meet a null table.
	 */
	private Hashtable fieldSettings;

	public DSEChannelSession() 
	{
		super();
		fieldSessionId = generateKey();
		fieldSettings = new Hashtable();
	}


	/**
	 * Uses the given id as is, without generation or the callback, so the caller is responsible
	 * for its uniqueness.
	 */
	public DSEChannelSession(String sessionId)
	{
		super();
		fieldSessionId = sessionId;
		fieldSettings = new Hashtable();
	}

	/**
	 * Starts from JavaExtensions.getAlphaUniqueCode. Only when CacheFactory has a callback
	 * installed is the callback's onGenerateSessionId result returned instead.
	 */
	protected static String generateKey()  
	{
		String key = JavaExtensions.getAlphaUniqueCode();
		if (CacheFactory.getCallBackImp() != null) 
		{
		    key = CacheFactory.getCallBackImp().onGenerateSessionId(key);
		}
		return key;
	}

	public String getId() 
	{
		return fieldSessionId;
	}

	public Object getValue(String key) 
	{
		return fieldSettings.get(key);
	}

	public void putValue(String key, Object value) 
	{
		fieldSettings.put(key, value);
	}

	public void removeValue(String key) 
	{
		fieldSettings.remove(key);
	}
}
