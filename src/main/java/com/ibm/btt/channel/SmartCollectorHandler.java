/*
 * Contract for a handler that collects data from a channel context and then judges a result map as
 * a boolean.
 */
package com.ibm.btt.channel;

import com.ibm.btt.clientserver.ChannelContext;

import java.util.Map;

public interface SmartCollectorHandler {

	String COPYRIGHT = "Examplesoft(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Examplesoft Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLESOFT CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLESOFT CORP. 555-0100 ";

	void collectData(ChannelContext channelContext);
	
	boolean processResult(Map<String, Object> result);
}
