/*
 * Holds the names under which the values of an SMS message or a delivery report are carried, one
 * string per value, each null until its setter runs. BTTDeliveryReportHandler reads the message
 * ID, status and recipient names from here and uses them as keys, either into the request
 * parameters or into the map filled from an XML body.
 */
package com.ibm.btt.channel.sms.config;

/**
 * This class holds the parameter names which are always in SMS message and DLR
 * ( SMS delivery report ) messages.
 */
public class ParameterNames {

	public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials "
			+ "Copyright(C) 2010 - 2017 Acme Software Ltd. - All Rights Reserved "
			+ "Highly Confidential Material - All Rights Reserved "
			+ "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF "
			+ "ACME SOFTWARE LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK "
			+ "MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION "
			+ "OF ACME SOFTWARE LTD. 555-0100 ";

	String messageParamName;
	String fromParamName;
	String toParamName;
	/**
	 * The delivery report handler's configuration check rejects a null message ID name or a null
	 * status name, so these two must be set before that servlet starts; the recipient name may
	 * stay null.
	 */
	String messageIDParamName;
	String accountParamName;
	String passwordParamName;
	String statusParamName;

	public String getAccountParamName() {
		return accountParamName;
	}

	public void setAccountParamName(String accountParamName) {
		this.accountParamName = accountParamName;
	}

	public String getFromParamName() {
		return fromParamName;
	}

	public void setFromParamName(String fromParamName) {
		this.fromParamName = fromParamName;
	}

	public String getMessageIDParamName() {
		return messageIDParamName;
	}

	public void setMessageIDParamName(String messageIDParamName) {
		this.messageIDParamName = messageIDParamName;
	}

	public String getMessageParamName() {
		return messageParamName;
	}

	public void setMessageParamName(String messageParamName) {
		this.messageParamName = messageParamName;
	}

	public String getPasswordParamName() {
		return passwordParamName;
	}

	public void setPasswordParamName(String passwordParamName) {
		this.passwordParamName = passwordParamName;
	}

	public String getStatusParamName() {
		return statusParamName;
	}

	public void setStatusParamName(String statusParamName) {
		this.statusParamName = statusParamName;
	}

	public String getToParamName() {
		return toParamName;
	}

	public void setToParamName(String toParamName) {
		this.toParamName = toParamName;
	}
}
