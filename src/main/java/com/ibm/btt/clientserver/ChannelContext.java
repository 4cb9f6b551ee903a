/*
 * Defines the per-request context that a channel driver passes through its handling steps. It
 * exposes the request and response it was built around, plus the driver, session, device type and
 * request data that are filled in along the way. Only the driver, session, device type and request
 * data have setters; the request and response can only be read through this interface.
 */
package com.ibm.btt.clientserver;

import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.channel.ChannelRequest;
import com.ibm.btt.channel.ChannelResponse;

public interface ChannelContext {
	
	public static final String COPYRIGHT = "EXAMPLECORP(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2005 - 2017 Examplecorp Ltd. - All Rights Reserved " +
		    "Highly Confidential Material - All Rights Reserved " +
		    "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF " +
		    "EXAMPLECORP LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE " +
		    "REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF " +
		    "EXAMPLECORP LTD. 555-0100 ";
    	ChannelDriver getChannelDriver();

    	ChannelRequest getChannelRequest();

    	ChannelResponse getChannelResponse();
    	
	    ChannelSession getChannelSession();

    	String getDeviceType();
	
	    KeyedCollection getRequestData();
	
	    void setChannelDriver(ChannelDriver driver);
	    
	    void setChannelSession(ChannelSession session);

	    void setDeviceType(String device);

	    void setRequestData(KeyedCollection reqData);

}
