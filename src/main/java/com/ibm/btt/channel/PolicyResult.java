/*
 * Holds the outcome of a policy check: it starts accepted with an empty message list. reject()
 * clears the accept flag, and messages accumulate in insertion order.
 */
package com.ibm.btt.channel;

import java.util.ArrayList;
import java.util.List;

public class PolicyResult {
	public static final String COPYRIGHT = "Examplesoft(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2009 - 2017 Examplesoft Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLESOFT CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLESOFT CORP. 555-0100 ";
	private List<String> messages = null;
	/**
	 * Once reject() sets this to false, no method sets it back.
	 */
	private boolean accept = true;

	public PolicyResult() {
		messages = new ArrayList<String>();
		accept = true;
	}

	public boolean isAccept() {
		return accept;
	}

	public void reject() {
		this.accept = false;
	}

	public void addToMessages(String message) {
		messages.add(message);
	}

	/**
	 * Appends a newline after each message, so "a" and "b" give "a\nb\n". With no messages the
	 * result is "".
	 */
	public String getMessages() {
		StringBuilder builder = new StringBuilder();
		for (String name : messages) {
			builder.append(name).append("\n");
		}
		return builder.toString();
	}
}
