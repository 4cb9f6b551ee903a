package com.ibm.btt.cs.rest;

import com.ibm.btt.clientserver.ChannelSession;

import javax.servlet.http.HttpSession;

/**
 * Implementation of the ChannelSession interface for REST channel.
 * 
 */
public class RestChannelSession implements ChannelSession {
	
	/* Copyright */
	public static final String COPYRIGHT = "Sample Vendor(R) Multichannel Bank Transformation Toolkit Source Materials " //$NON-NLS-1$
			+ "Copyright(C) 1998 - 2017 Sample Vendor Ltd. - All Rights Reserved " //$NON-NLS-1$
			+ "Highly Confidential Material - All Rights Reserved " //$NON-NLS-1$
			+ "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR LTD. ALL RIGHTS RESERVED. " //$NON-NLS-1$
			+ "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF SAMPLE VENDOR LTD. " //$NON-NLS-1$
			+ "555-010-0100 "; //$NON-NLS-1$

	/**
	 * Construct a new RestChannelSession instance.
	 */
	public RestChannelSession(HttpSession session) {
		// The session must not be null, because getId dereferences it.
		this.session = session;
	}

	/**
	 * The channel session id is always the id of the wrapped HttpSession.
	 */
	@Override
	public String getId() {
		return session.getId();
	}

	/**
	 * Store http session object.
	 */
	protected HttpSession session;
}
