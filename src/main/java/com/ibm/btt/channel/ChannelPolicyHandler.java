/*
 * Single-method contract: doCheck receives the current ChannelContext and returns a PolicyResult,
 * and the implementing class decides how the check is done.
 */
package com.ibm.btt.channel;

import com.ibm.btt.clientserver.ChannelContext;

public interface ChannelPolicyHandler {
	public final static String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Acme Software Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME SOFTWARE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME SOFTWARE CORP. 555-010-0100 ";

	public abstract PolicyResult doCheck(ChannelContext ctx);

}
