/*
 * Adds to BTTBaseActionMapping two string properties, processCtxMapperTo and processCtxMapperFrom,
 * each held in a private field that starts as an empty string and is read and written only through
 * its getter and setter.
 */
package com.ibm.btt.struts.config;

public class BTTSwitchActionMapping extends BTTBaseActionMapping {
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
	 * processCtxMapperTo
	 */
	private String processCtxMapperTo = "";
    
	/**
	 * processCtxMapperFrom
	 */
	private String processCtxMapperFrom = "";
	
	/**
	 * Get processCtxMapperTo
	 * @return String
	 */
	public String getProcessCtxMapperTo() {
		// Returns the empty string until the setter is called.
		return processCtxMapperTo;
	}
	
	/**
	 * Set processCtxMapperTo
	 * @param value
	 */
	public void setProcessCtxMapperTo(String value) {
		// Stored as given with no check, so a null replaces the empty-string default and the
		// getter then returns null.
		processCtxMapperTo = value;
	}		
	
	/**
	 * Get processCtxMapperFrom
	 * @return String
	 */
	public String getProcessCtxMapperFrom() {
		return processCtxMapperFrom;
	}
	
	/**
	 * Set processCtxMapperFrom
	 * @param value
	 */
	public void setProcessCtxMapperFrom(String value) {
		// Same as the "to" setter: no check, and null is kept.
		processCtxMapperFrom = value;
	}	
}
