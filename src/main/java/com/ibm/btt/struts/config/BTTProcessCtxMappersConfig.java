package com.ibm.btt.struts.config;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * 
 * A Collection of BTTProcessCtxMapperConfigs
 * 
 *
 */
public class BTTProcessCtxMappersConfig implements Serializable{
    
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
	
	private Hashtable processCtxMappers = new Hashtable();
	
	/**
	 * Constructor
	 */
	public BTTProcessCtxMappersConfig() {
	    super();
	}

	/**
	 * Add a new processCtxMapper
	 * @param processCtxMapper
	 */
	public void addProcessCtxMapperConfig(
	    BTTProcessCtxMapperConfig processCtxMapper) {
	    // Keyed by getId(); mappers added without setting an id share the default id and replace
	    // one another, and a null id makes Hashtable throw NullPointerException.
	    processCtxMappers.put(processCtxMapper.getId(), processCtxMapper);
	}
	
	/**
	 * Remove the old processCtxMapper
	 * @param processCtxMapper
	 */
	public void removeProcessCtxMapperConfig(
	    BTTProcessCtxMapperConfig processCtxMapper) {
	    processCtxMappers.remove(processCtxMapper.getId());
	}	
	
	/**
	 * Get the ProcessCtxMapper for the given id
	 * @param id
	 * @return BTTProcessCtxMapperConfig
	 */
	public BTTProcessCtxMapperConfig findProcessCtxMapperConfig(String id) {
	    // A null id throws NullPointerException from Hashtable; an unknown id returns null.
	    return (BTTProcessCtxMapperConfig) processCtxMappers.get(id);
	}
	
	/**
	 * Return all processCtxMappers
	 * @return Hashtable
	 */
	public Hashtable find() {
	    // Returns the live table, not a copy; changes made by the caller change this collection.
	    return processCtxMappers;
	}
}
