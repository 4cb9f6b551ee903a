package com.ibm.btt.struts.config;

import java.io.Serializable;

/**
 * This class contains some information about FlowContext
 * 
 *
 */
public class FlowContextConfig implements Serializable {
	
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
	 * The name of the flow context
	 */
	private String contextName = "";
    
	/**
	 * This value indicates, if a flow context 
	 * should access a local or remote interface.
	 * If no entry then true is used as default.
	 */
	private String local = "true";
	
	/**
	 * Get contextName
	 * @return String
	 */
	public String getContextName() {
		return contextName;
	}
	
	/**
	 * Set contextName
	 * @param value
	 */
	public void setContextName(String value) {
		contextName = value;
	}	
	
	/**
	 * Get local
	 * @return boolean
	 */
	public boolean isIslocal() {
		// Boolean.valueOf is true only for true in any letter case: TRUE gives true, while yes, 1
		// or null give false.
		return Boolean.valueOf(local).booleanValue();
	}
	
	/**
	 * Get local
	 * @return String
	 */
	public String getLocal() {
	    return local;
	}
	
	/**
	 * Set local
	 * @param value
	 */
	public void setLocal(String value) {
		// Stored as given; a value that is not true in some letter case makes isIslocal return
		// false.
		local = value;
	}
}
