/*
 * Callback contract for session lifecycle changes. ChannelSessionHandler calls sessionAdded or
 * sessionRemoved on each registered non-null listener in turn, passing the same event object to
 * each.
 */
package com.ibm.btt.clientserver;

import java.util.EventListener;

public interface ChannelSessionStateChangedListener extends EventListener
{
	public static final String COPYRIGHT = "EXAMPLECORP(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2005 - 2017 Examplecorp Ltd. - All Rights Reserved " +
	"Highly Confidential Material - All Rights Reserved " +
	"THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF " +
	"EXAMPLECORP LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE " +
	"REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF " +
	"EXAMPLECORP LTD. 555-0100 ";
	
	/* Fired when a session is added */
	public void sessionAdded(ChannelSessionStateChangedEvent event);


	/* Fired when a session is removed */
	public void sessionRemoved(ChannelSessionStateChangedEvent event);
}
