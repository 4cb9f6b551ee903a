package com.ibm.btt.struts.config;

import java.io.Serializable;

/**
 * 
 * A configuration representation of a single
 * CHA instance.
 *
 */
public class CHAConfig implements Serializable {
	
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
	 * The ini file name for the CHA
	 */
	private String iniFile="btt.xml";
	
		
	/**
	 * Return the ini file.
	 * @return String
	 */
	public String getIniFile() {
		// Returns btt.xml when no ini file has been set.
		return iniFile;
	}

	/**
	 * Set the ini file.
	 * @param iniFile
	 */
	public void setIniFile(String iniFile) {
		// Accepts null with no check; after that the default no longer applies and the getter
		// returns null.
		this.iniFile = iniFile;
	}
}
