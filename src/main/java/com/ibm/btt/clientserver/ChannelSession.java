/*
 * Minimal session contract: a session exposes only a string id, which DSEChannelSession either
 * generates or receives in its constructor.
 */
package com.ibm.btt.clientserver;

public interface ChannelSession {
	
	public static final String COPYRIGHT = "EXAMPLECORP(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2005 - 2017 Examplecorp Ltd. - All Rights Reserved " +
   		   "Highly Confidential Material - All Rights Reserved " +
		   "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF " +
		   "EXAMPLECORP LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE " +
		   "REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF " +
		   "EXAMPLECORP LTD. 555-0100 ";
	String getId();

}
