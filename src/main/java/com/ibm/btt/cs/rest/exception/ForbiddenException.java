/*
 * Declares a checked exception with no fields or constructors of its own, so it carries only what
 * Exception provides and callers must declare or catch it.
 */
package com.ibm.btt.cs.rest.exception;

public class ForbiddenException extends Exception
{
	public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 1998 - 2017 Acme Software Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME SOFTWARE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME SOFTWARE CORP. 555-555-0100 ";

	/**
	 * A fixed serialVersionUID keeps serialized instances readable across recompiles.
	 */
	private static final long serialVersionUID = 1L;

}
