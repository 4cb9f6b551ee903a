/*
 * Resolves message keys against the "channels" resource bundle, which is loaded once when the
 * class initializes, and can fill placeholders with MessageFormat.
 */
package com.ibm.btt.channel;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class Message {
	public final static String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2009 - 2017 Acme Software Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME SOFTWARE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME SOFTWARE CORP. 555-010-0100 ";

	private static ResourceBundle resResources = ResourceBundle
			.getBundle("channels");

	public final static String getMessage(String key) {
		// ResourceBundle.getString throws MissingResourceException when the key is absent.
		return resResources.getString(key);
	}

	public final static String getMessage(String key, Object[] args) {
		String msg = Message.getMessage(key);
		MessageFormat fmt = new MessageFormat(msg);
		// For example, the pattern "Device {0} failed" with args {"ifx"} yields "Device ifx
		// failed"; single quotes in a pattern act as escapes.
		return fmt.format(args);
	}
}
