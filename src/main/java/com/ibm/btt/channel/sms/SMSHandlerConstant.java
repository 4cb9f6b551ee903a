/*
 * Holds the shared string keys and numeric codes of the SMS channel: request-attribute names,
 * request-data field names, the device type and the outbound DLR status codes.
 */
package com.ibm.btt.channel.sms;

public class SMSHandlerConstant
{
	public static final String COPYRIGHT = "Acme(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2011 - 2017 Acme Labs Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME LABS LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME LABS LTD. 555-0100 ";
	
	public final static String REPLYMSG = "REPLY_SMS_MSG";
	public final static String PHONE_NUMBER = "Phone_Number";
	/**
	 * SMSChannelDriver requires this key in the channel settings and then sets it as the channel
	 * context's device type.
	 */
	public final static String DEVICETYPE = "sms";	
	public final static String CONFIGFILE ="configFile";
	/**
	 * Request attribute under which SMSChannelRequest expects to find its
	 * InboundHandlerConfiguration.
	 */
	public static final String INBOUND_CONFIGID = "inboundConfigID";
	public static final String DLR_CONFIGID = "dlrConfigID";
	public static final String DEFAULT_INBOUND_CONFIGID = "DefaultInboundConfig";

	//outbound 
	public final static int DLR_SUBMIT_TO_SMSGW = 0;
	public final static int DLR_SUCCESS = 1;
	public final static int DLR_FAILURE = 2;
	public final static int DLR_MESSAGE_BUFFERED = 4;
	public final static String SMSBOUNDLENAME ="SMSHandler";
	public final static int OUTBOUND_TIMEOUT = 30000; 
}
