/*
 * Signals that no device type is registered. The one- and two-argument constructors fix the
 * severity to "Critical" with a null code, and the two-argument form also keeps a cause. The
 * three-argument form lets the caller choose both severity and code.
 */
package com.ibm.btt.clientserver;

import com.ibm.btt.base.DSEException;

public class DSENoRegisteredDeviceTypeException extends DSEException
{

	public static final String COPYRIGHT = "EXAMPLECORP(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2005 - 2017 Examplecorp Ltd. - All Rights Reserved " +
   		   "Highly Confidential Material - All Rights Reserved " +
		   "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF " +
		   "EXAMPLECORP LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE " +
		   "REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF " +
		   "EXAMPLECORP LTD. 555-0100 ";

	public DSENoRegisteredDeviceTypeException(String aMessage)
	{
		super("Critical", null, aMessage);
	}


	public DSENoRegisteredDeviceTypeException(String aMessage, Throwable t)
	{
		super("Critical", null, aMessage, t);
	}


	public DSENoRegisteredDeviceTypeException(String aSeverity, String aCode, String aMessage)
	{
    	super(aSeverity, aCode, aMessage);
	}
}
