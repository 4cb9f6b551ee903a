package com.ibm.btt.channel.sms;

import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.channel.BTTChannelDriver;
import com.ibm.btt.channel.ChannelInitializer;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.DSENoRegisteredDeviceTypeException;

import java.text.MessageFormat;

/**
 * Based on the SMS deviceType, direct the request to the device type handler<br>
 */
public class  SMSChannelDriver extends BTTChannelDriver
{
	public final static String COPYRIGHT = "Acme(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Acme Labs Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME LABS LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME LABS LTD. 555-0100 ";


	/** 
	 * Initialize the device type in the channel context
	 * @param channelContext  -the channel context
	 */
	protected void initDeviceType(ChannelContext channelContext)
			throws DSENoRegisteredDeviceTypeException, DSEObjectNotFoundException
	{
		// Any failure reading the settings, including a missing "sms" entry, surfaces as
		// DSENoRegisteredDeviceTypeException with the cause attached.
		try {
			KeyedCollection chConfiguredDevices = ChannelInitializer.getSettings();
			// Only checks that the sms device type is configured
			chConfiguredDevices.getValueAt(SMSHandlerConstant.DEVICETYPE);
		} catch (Exception e) {
			// Doubled single quotes are MessageFormat escapes, so the message reads: Can't find
			// the channel handler for deviceType 'sms'.
			throw new DSENoRegisteredDeviceTypeException(MessageFormat.format("Can''t find the channel handler for deviceType ''{0}''",SMSHandlerConstant.DEVICETYPE), e);
		}
		// Reached only when the lookup succeeded, so the context never gets a device type that is
		// not configured.
		channelContext.setDeviceType(SMSHandlerConstant.DEVICETYPE);

	}
}
