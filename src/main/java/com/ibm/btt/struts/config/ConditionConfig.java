package com.ibm.btt.struts.config;

import java.io.Serializable;

/**
 * 
 * A configuration for a single Condition
 * 
 */
public class ConditionConfig implements Serializable{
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
	 * Has this Condition Config been configured?
	 * @see IllegalStateException
	 */
	protected boolean configured = false;

	/**
	 * The name of the Condition
	 */
	private String name;
	
	/**
	 * The type of this condition
	 */
	private String type;
	
	/**
	 * the abstract state if the condition is evaluated to true
	 */
	private String onTrue ;
	
	/**
	 * the abstract state if the condition is evaluated to false
	 */
	private String onFalse;
	
	/**
	 * @return Returns the name.
	 */
	public String getName() {
		// None of the fields has a default, so each getter returns null until its setter has run.
		return name;
	}
	
	/**
	 * @param name The name to set.
	 */
	public void setName(String name) {
		if (configured)
			throw new IllegalStateException("Configuration is frozen");
		
		this.name = name;
	}
	
	/**
	 * return the state if the condition is fired to false
	 * @return String
	 */
	public String getOnFalse(){
		return this.onFalse;
	}
	
	/**
	 * return the state if the condition is fired to true
	 * @return String
	 */
	public String getOnTrue(){
		return this.onTrue;
	}
	
	/**
	 * set the state if the condition is fired to false
	 * @param onFalse
	 */	
	public void setOnFalse(String onFalse)
	{
		if (configured)
			throw new IllegalStateException("Configuration is frozen");
		// The state name is stored as given; nothing here checks it against a known state.
		this.onFalse=onFalse;
	}
	
	/**
	 * set the state if the condition is fired to true
	 * @param onTrue
	 */	
	public void setOnTrue(String onTrue)
	{
		if (configured)
			throw new IllegalStateException("Configuration is frozen");
		this.onTrue=onTrue;
	}
	
	/**
	 * @return the type of the this condition
	 */
	public String getType(){
		return this.type;
	}
	
	/**
	 * set the type of the this condition
	 * @param type
	 */	
	public void setType(String type)
	{
		if (configured)
			throw new IllegalStateException("Configuration is frozen");
		// The type is stored as given; nothing here checks it against a known condition type.
		this.type=type;
	}
	
}
