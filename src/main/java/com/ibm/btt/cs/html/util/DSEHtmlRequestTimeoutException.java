/*
 * A DSEException subtype that adds no state or behaviour of its own, so callers can catch it apart
 * from other DSEException types. Each of its four constructors passes its optional message and
 * cause unchanged to the matching superclass constructor.
 */
package com.ibm.btt.cs.html.util;

import com.ibm.btt.base.DSEException;

public class DSEHtmlRequestTimeoutException extends DSEException {
	public static final String COPYRIGHT = "Sample Vendor(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2006 - 2017 Sample Vendor Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF SAMPLE VENDOR CORP. 555-555-0100 ";


	private static final long serialVersionUID = -4830574289780928008L;

	public DSEHtmlRequestTimeoutException() {
		super();
	}

	public DSEHtmlRequestTimeoutException(String message) {
		super(message);
	}

	public DSEHtmlRequestTimeoutException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public DSEHtmlRequestTimeoutException(Throwable cause) {
		super(cause);
	}
}
