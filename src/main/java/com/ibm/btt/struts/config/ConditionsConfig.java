package com.ibm.btt.struts.config;

import java.io.Serializable;
import java.util.Vector;

/**
 * An ordered group of ConditionConfig entries under one id; BTTModuleConfig stores it under
 * getId().
 */
public class ConditionsConfig implements Serializable{
	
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
	 * Has this Conditions Config been configured?
	 * @see IllegalStateException
	 */
	protected boolean configured = false;

	/**
	 * The name of the Conditions
	 */
	private String id;
	
	/**
	 * The list of all configured Conditions
	 */
	private Vector conditions=
		new Vector();
	
	/**
	 * Add a new Condition (may be null)
	 * @param condition
	 * @exception IllegalStateException
	 */
	public void addConditionConfig(ConditionConfig condition) {
		if (configured)
			throw new IllegalStateException("Configuration is frozen");
		
		// A Vector keeps the order of adding and accepts duplicates and null entries.
		conditions.add(condition);	
	}
	
	/**
	 * Remove an existing Condition
	 * @param condition
	 * @exception IllegalStateException
	 */
	public void removeConditionConfig(ConditionConfig condition){
		if (configured)
			throw new IllegalStateException("Configuration is frozen");

		// Only the first equal entry is removed; equality is whatever ConditionConfig.equals
		// gives.
		conditions.remove(condition);
	}	
	
	/**
	 * @return Returns the configured conditions.
	 */
	public ConditionConfig[] findConditionConfigs() {
		// The result is a new array in the order of adding, so changing it leaves the stored list
		// as it was.
		ConditionConfig[] results = new ConditionConfig[conditions.size()];
		for(int i=0; i<conditions.size(); i++)
			results[i]=(ConditionConfig)conditions.elementAt(i);
		
		return results;
	}
	
	/**
	 * Return the id
	 * @return String
	 */
	public String getId() {
		return id;
	}
	/**
	 * Sets the id
	 * @param id The id to set.
	 */
	public void setId(String id) {
		// The id is read when this group is added to BTTModuleConfig; changing it later leaves the
		// group stored under its old key.
		this.id = id;
	}
}
