package com.ibm.btt.channel.sms.config;

import com.ibm.btt.channel.sms.SMSHandlerException;

import java.util.List;

/**
 * Each CommandMetaData element refers to one SMS command. 1)
 * "bttOperationName" attribute - the operation which handles the SMS command
 * request. 2) "shortCode" attribute - the short code ( e.g. "BAL" ) which
 * represents the SMS command request 3) mulitple "Parameter" elements - define
 * the parameters of the SMS command.
 */
public class CommandMetaData {

	public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials "
			+ "Copyright(C) 2010 - 2017 Acme Software Ltd. - All Rights Reserved "
			+ "Highly Confidential Material - All Rights Reserved "
			+ "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF "
			+ "ACME SOFTWARE LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK "
			+ "MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION "
			+ "OF ACME SOFTWARE LTD. 555-0100 ";

	String bttOperationName;
	String shortCode;
	List<CommandParamter> parameters;

	public String getBttOperationName() {
		return bttOperationName;
	}

	public void setBttOperationName(String bttOperationName) {
		this.bttOperationName = bttOperationName;
	}

	public List<CommandParamter> getParameters() {
		return parameters;
	}

	public void setParameters(List<CommandParamter> parameters) {
		this.parameters = parameters;
	}

	public String getShortCode() {
		return shortCode;
	}

	public void setShortCode(String shortCode) {
		this.shortCode = shortCode;
	}

	/**
	 * Checks whether the command has an optional parameter. At most one
	 * optional parameter is allowed.
	 * 
	 * @return true if exactly one parameter is optional
	 */
	public boolean hasOptionalParam() throws SMSHandlerException {

		if (this.parameters == null)
			throw new SMSHandlerException("params of SMS Meta Data must be set !");

		int count = 0;
		for (int i = 0; i < this.parameters.size(); i++) {
			CommandParamter param = this.parameters.get(i);
			if (param.getOptional())
				count++;
		}

		if (count > 1)
			throw new SMSHandlerException("Only one optional param is permited for a SMS command !");
		else if (count == 1)
			return true;

		return false;
	}
}
