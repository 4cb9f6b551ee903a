package com.ibm.btt.channel.sms.config;

import com.ibm.btt.channel.sms.dlr.DLRStore;

import java.util.Map;

/**
 * DLRHandlerConfiguration defines the configuration of BTTDeliveryReportHandler
 * which processes the delivery report ( DLR ) of SMS outbound sent message. It
 * has following parts:
 * 
 * a) Parameter Name elements - defines the parameter Names of DLR http
 * requests.
 * 
 * b) DLR Store element - defines the DLR Store used to save SMS outbound sent
 * message's delivery status.
 * 
 * c) GW Code - BTT Standard Delivery Status Code mapping.
 */
public class DLRHandlerConfiguration {

	public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials "
			+ "Copyright(C) 2010 - 2017 Acme Software Ltd. - All Rights Reserved "
			+ "Highly Confidential Material - All Rights Reserved "
			+ "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF "
			+ "ACME SOFTWARE LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK "
			+ "MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION "
			+ "OF ACME SOFTWARE LTD. 555-0100 ";

	boolean xmlHttp = false;
	ParameterNames parameterNames;
	DLRStore dlrStore;
	Map statusCodeConverter = null;

	public boolean getXmlHttp() {
		return xmlHttp;
	}

	public void setXmlHttp(boolean xmlHttp) {
		this.xmlHttp = xmlHttp;
	}

	public ParameterNames getParameterNames() {
		return parameterNames;
	}

	public void setParameterNames(ParameterNames parameterNames) {
		this.parameterNames = parameterNames;
	}

	public DLRStore getDlrStore() {
		return dlrStore;
	}

	public void setDlrStore(DLRStore dlrStore) {
		this.dlrStore = dlrStore;
	}

	public Map getStatusCodeConverter() {
		return statusCodeConverter;
	}

	public void setStatusCodeConverter(Map statusCodeConverter) {
		this.statusCodeConverter = statusCodeConverter;
	}
}
