package com.ibm.btt.struts.config;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * 
 * A configuration of a single instance for Processing 
 * Context Mapper mapping entries
 * 
 *
 */
public class BTTProcessCtxMapperConfig implements Serializable{
    
	public static final String COPYRIGHT = 
		"Examplecorp(R) Multichannel Bank Transformation Toolkit "
	    + "Source Materials "
	    + "Copyright(C) 2005 - 2017 Examplecorp Ltd. - "
	    + "All Rights Reserved "
	    + "Highly Confidential Material - "
	    + "All Rights Reserved "
	    + "THE INFORMATION CONTAINED HEREIN CONSTITUTES "
	    + "AN UNPUBLISHED WORK OF EXAMPLECORP LTD. "
	    + "ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK "
	    + "MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT "
	    + "WRITTEN PERMISSION OF EXAMPLECORP LTD. "
	    + "555-010-0100 ";
	
	/**
     * id
     */
    private String id = "";
    
    /**
     * ctxMaps
     */
	private Hashtable ctxMaps = new Hashtable();

	/**
	 * get id
	 * @return String
	 */
	public String getId() {
		return id;
	}

	/**
	 * set id
	 * @param value
	 */
	public void setId(String value) {
		id = value;
	}
	
	/**
	 * Add a new BTTContextMapItemConfig
	 * @param ctxMapItem
	 */
	public void addBTTContextMapItem(BTTContextMapItemConfig ctxMapItem) {
	    // Items are keyed by getTo(): a second item with the same target replaces the first, and a
	    // null target makes Hashtable throw NullPointerException.
	    ctxMaps.put(ctxMapItem.getTo(), ctxMapItem);
	}
	
	/**
	 * Remove the old BTTContextMapItemConfig
	 * @param ctxMapItem
	 */
	public void removeBTTContextMapItem(BTTContextMapItemConfig ctxMapItem) {
	    // Removal goes by target, so any item with that target is removed.
	    ctxMaps.remove(ctxMapItem.getTo());
	}	                  
	
	/**
	 * Return the ctxMaps objects
	 * @return Hashtable
	 */
	public Hashtable findContextMaps() {
		// Returns the live table, not a copy; changes made by the caller change this config.
		return ctxMaps;
	}
}
