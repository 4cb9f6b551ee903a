/*
 * Defines twelve string constants, CHANNEL000 through CHANNEL011, each equal to its own name. They
 * provide fixed key strings of the kind Message.getMessage takes, so code does not need to repeat
 * the literals.
 */
package com.ibm.btt.channel;

public class MessageConstants {
	public final static String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2009 - 2017 Acme Software Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME SOFTWARE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME SOFTWARE CORP. 555-010-0100 ";

	/**
	 * The values follow the pattern CHANNEL plus a zero-padded three-digit number, so CHANNEL011
	 * is the twelfth.
	 */
	public static final String CHANNEL000 = "CHANNEL000";

	public static final String CHANNEL001 = "CHANNEL001";

	public static final String CHANNEL002 = "CHANNEL002";

	public static final String CHANNEL003 = "CHANNEL003";

	public static final String CHANNEL004 = "CHANNEL004";

	public static final String CHANNEL005 = "CHANNEL005";

	public static final String CHANNEL006 = "CHANNEL006";

	public static final String CHANNEL007 = "CHANNEL007";

	public static final String CHANNEL008 = "CHANNEL008";

	public static final String CHANNEL009 = "CHANNEL009";

	public static final String CHANNEL010 = "CHANNEL010";

	public static final String CHANNEL011 = "CHANNEL011";

}
