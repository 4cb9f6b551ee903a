package com.ibm.btt.clientserver;

import com.ibm.btt.base.Hashtable;

/**
	Singleton of ChannelHandlers
*/
public class HandlerRegistry {
public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2005 - 2017 Acme Software Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED " +
"WORK OF ACME SOFTWARE LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME SOFTWARE LTD. 555-0100 ";

/**
 * Created on the first getInstance call. After resetInstance, the next call builds an empty
 * registry.
 */
static HandlerRegistry handlerRegistry;
/**
	the channel handlers
*/
final Hashtable channelHandlers = new Hashtable();

/**
 * Guards only the creation of the singleton; map access locks on channelHandlers itself.
 */
protected static final Object lockObject = new Object(); 
/**
	Returns the ChannelHandler object for the passed deviceType

	@param deviceType the channel device type
	@return ChannelHandler object
*/
public ChannelHandler getChannelHandler(String deviceType) {
	synchronized (channelHandlers) {
		return (ChannelHandler) channelHandlers.get(deviceType);
	}
}

/**
	Returns the singleton HandlerRegistry object.

	@return HandlerRegistry object
*/
public static HandlerRegistry getInstance() {
	if (handlerRegistry == null) {
		synchronized (lockObject) {
			if (handlerRegistry == null) {
				handlerRegistry = new HandlerRegistry(); 
			}
		}
	}
	return handlerRegistry;
}

/**
	Resets the singleton HandlerRegistry object.
*/
public static void resetInstance() {
	// Handlers on the old instance are not carried over, and callers still holding the old
	// reference keep using it.
	handlerRegistry = null; 
}

/**
	sets the ChannelHandler object

	@param deviceType
	@param aChannelHandler
*/
public void setChannelHandler(String deviceType, Object aChannelHandler) {
	synchronized (channelHandlers) {
		// Stored as Object but read back as ChannelHandler, so storing any other type fails with
		// ClassCastException in getChannelHandler.
		channelHandlers.put(deviceType, aChannelHandler);
	}
}
}
