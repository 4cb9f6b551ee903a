/*
 * Passes a message, and optionally a cause, unchanged to the DSERuntimeException constructors. It
 * adds no fields or behavior of its own.
 */
package com.ibm.btt.channel;

import com.ibm.btt.base.DSERuntimeException;

public class ChannelPolicyException extends DSERuntimeException {
	public final static String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Acme Software Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME SOFTWARE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME SOFTWARE CORP. 555-010-0100 ";

	private static final long serialVersionUID = 1L;

	/**
	 * @param message
	 */
	public ChannelPolicyException(String message) {
		super(message);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public ChannelPolicyException(String message, Throwable cause) {
		super(message, cause);
	}

}
