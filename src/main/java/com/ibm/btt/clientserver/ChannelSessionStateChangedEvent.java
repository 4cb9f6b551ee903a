/*
 * Event carrying the source that raised it and the id of the session that was added or removed;
 * ChannelSessionHandler hands it to listener callbacks.
 */
package com.ibm.btt.clientserver;

import java.util.EventObject;

public class ChannelSessionStateChangedEvent extends EventObject
{
	public static final String COPYRIGHT = "EXAMPLECORP(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2005 - 2017 Examplecorp Ltd. - All Rights Reserved " +
   		   "Highly Confidential Material - All Rights Reserved " +
		   "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF " +
		   "EXAMPLECORP LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE " +
		   "REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF " +
		   "EXAMPLECORP LTD. 555-0100 ";
	
	/**
	 * Stays null when the single-argument constructor is used, so getSessionId can return null.
	 */
	private String fieldSessionId;

	public ChannelSessionStateChangedEvent(Object source)
	{
		super(source);
	}


	public ChannelSessionStateChangedEvent(Object source, String sessionId)
	{
		super(source);
		fieldSessionId = sessionId;
	}


	public String getSessionId()
	{
		return fieldSessionId;
	}
}
