/*
 * Looks up per-device settings in the HandlerRegistry singleton and reads or writes the
 * createSession flag in a request's data. Each lookup fetches the ChannelHandler for a device
 * type, then either returns the raw value or turns a null result into a typed exception naming the
 * key or device. The createSession pair works on the path "data.createSession", so
 * getCreateSessionValue reads back what setCreateSessionValue writes. The class is abstract and
 * all its members are static.
 */
package com.ibm.btt.channel;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.ChannelHandler;
import com.ibm.btt.clientserver.DSENoRegisteredPresentationHandlerException;
import com.ibm.btt.clientserver.DSENoRegisteredRequestHandlerException;
import com.ibm.btt.clientserver.HandlerRegistry;
import com.ibm.btt.clientserver.PresentationHandler;
import com.ibm.btt.clientserver.RequestHandler;

public abstract class HandlerUtils {
	public final static String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2008 - 2017 Acme Software Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME SOFTWARE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME SOFTWARE CORP. 555-010-0100 ";

	private final static BTTLog log = BTTLogFactory
			.getLog(HandlerUtils.class.getName());

	/**
	 * Returns whatever the handler holds for the key, null included; use getRegistryValue when a
	 * missing value must fail.
	 */
	public static Object findRegistryValue(String deviceType, String key) {
		// find the value in the handlerRegistry
		HandlerRegistry instance = HandlerRegistry.getInstance();
		ChannelHandler handler = instance.getChannelHandler(deviceType);
		return handler.getValueAt(key);
	}

	public static Object getRegistryValue(String deviceType, String key)
			throws DSEObjectNotFoundException {
		Object value = findRegistryValue(deviceType, key);
		// For example, a null for key "cookies" on device "web2_json" throws with the message:
		// Can't find the value with the key 'cookies' for device 'web2_json'.
		if (value == null) {
			throw new DSEObjectNotFoundException("Can't find the value with "
					+ "the key '" + key + "' for device '" + deviceType + "'");
		}
		return value;
	}


	public static RequestHandler getRequestHandler(String device)
		throws DSENoRegisteredRequestHandlerException {

		HandlerRegistry instance = HandlerRegistry.getInstance();
		ChannelHandler handler = instance.getChannelHandler(device);

		RequestHandler requestHandler = handler.getRequestHandler();
		// A device with no request handler configured fails here instead of returning null to the
		// caller.
		if (requestHandler == null) {
			throw new DSENoRegisteredRequestHandlerException("The "
					+ "request handler isn't registed in the config file for "
					+ "device type '" + device + "'");
		}
		return requestHandler;
	}

	public static PresentationHandler getPresentationHandler(String device)
			throws DSENoRegisteredPresentationHandlerException {

		HandlerRegistry instance = HandlerRegistry.getInstance();
		ChannelHandler handler = instance.getChannelHandler(device);
		PresentationHandler result = handler.getPresentationHandler();
		if (result == null) {
			throw new DSENoRegisteredPresentationHandlerException("The "
					+ "presentation handler isn't registed in the config file "
					+ "for device type '" + device + "'");
		}
		return result;
	}

	public static boolean getCreateSessionValue(ChannelContext channelContext){
		boolean result = false;
		try {
			KeyedCollection dataKC = channelContext.getRequestData();
			Object value = dataKC.getValueAt("data.createSession");
			// Only the String "true" yields true; any other value, including a Boolean, gives
			// false.
			result = "true".equals(value);
		} catch (DSEObjectNotFoundException e) {
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Writes "true" at "data.createSession". If setValueAt throws, a new DataField createSession
	 * is added to the request's data collection instead.
	 */
	public static void setCreateSessionValue(ChannelContext channelContext){
		KeyedCollection dataKC = null;
		
		try {
			dataKC = channelContext.getRequestData();
			dataKC.setValueAt("data.createSession", "true");
		} catch (Exception e) {
			// the field doesn't exist yet, so add it
			DataField nKC = new DataField();
			nKC.setName("createSession");
			try {
				nKC.setValue("true");
			} catch (DSEInvalidArgumentException e1) {
				// If the value cannot be set, the warning is logged and the field is still added,
				// without that value.
				if (log.doWarn())
					log.warn("Can't change the value of create session", e1);
			}
			((KeyedCollection) dataKC.tryGetElementAt("data")).addElement(nKC);
		}
	}
	
}
