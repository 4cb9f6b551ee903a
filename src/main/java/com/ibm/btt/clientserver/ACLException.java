/*
 * Carries a numeric return code alongside the code and message of the base toolkit exception, and
 * includes that return code in its string form.
 */
package com.ibm.btt.clientserver;

import com.ibm.btt.base.DSEException;

public class ACLException extends DSEException {

	public static final String COPYRIGHT = "EXAMPLECORP(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2007 - 2017 Examplecorp Ltd. - All Rights Reserved " +
		    "Highly Confidential Material - All Rights Reserved " +
		    "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF " +
		    "EXAMPLECORP LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE " +
		    "REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF " +
		    "EXAMPLECORP LTD. 555-0100 ";
	private int rc;	


	public ACLException(int aRC, String aCode, String aMessage)
	{
		// Severity is fixed to the base class's harmless level; only the return code, code and
		// message come from the caller.
		super(DSEException.harmless, aCode, aMessage);
		this.rc = aRC;
	}	
	

	public int getRC()
	{
		return this.rc;
	}
	
	public void setRC(int aRC)
	{
		this.rc = aRC;
	}
	

	public String toString()
	{
		String s = this.getClass().getName();
        String message = this.getLocalizedMessage();
		String sRC = String.valueOf(this.rc);
        // Gives "Name: rc : message", e.g. "com.ibm.btt.clientserver.ACLException: 5 : denied";
        // when the localized message is null, the return code is dropped as well and only the
        // class name is returned.
        return (message != null) ? (s + ": " + sRC + " : " + message) : s;
	}
}
