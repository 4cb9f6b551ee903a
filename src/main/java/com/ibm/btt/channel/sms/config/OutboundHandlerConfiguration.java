package com.ibm.btt.channel.sms.config;

import java.util.Map;

/**
 * The configuration of BTTOutboundMessageHandler: where the SMS gateway takes messages
 * (http(s)://hostName[:port]/programName), the account it is sent with, the parameter names of
 * the post, and the delivery report configuration by which the gateway's answer is read and its
 * status stored.
 */
public class OutboundHandlerConfiguration {

	boolean xmlHttp = false;
	boolean httpsEnabled = false;
	String encoding = "UTF-8";
	String hostName;
	Integer port;
	String programName;
	String account;
	String password;
	String from;
	String to;
	/**
	 * The socket timeout in milliseconds; none means the handler's default.
	 */
	Integer timeout;
	ParameterNames parameterNames;
	Map selfDefineParameters = null;
	DLRHandlerConfiguration dlrConfig;

	public boolean getXmlHttp() {
		return xmlHttp;
	}

	public void setXmlHttp(boolean xmlHttp) {
		this.xmlHttp = xmlHttp;
	}

	public boolean getHttpsEnabled() {
		return httpsEnabled;
	}

	public void setHttpsEnabled(boolean httpsEnabled) {
		this.httpsEnabled = httpsEnabled;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public String getProgramName() {
		return programName;
	}

	public void setProgramName(String programName) {
		this.programName = programName;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	/**
	 * The number a message goes to when sendMessage names none.
	 */
	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public Integer getTimeout() {
		return timeout;
	}

	public void setTimeout(Integer timeout) {
		this.timeout = timeout;
	}

	public ParameterNames getParameterNames() {
		return parameterNames;
	}

	public void setParameterNames(ParameterNames parameterNames) {
		this.parameterNames = parameterNames;
	}

	public Map getSelfDefineParameters() {
		return selfDefineParameters;
	}

	public void setSelfDefineParameters(Map selfDefineParameters) {
		this.selfDefineParameters = selfDefineParameters;
	}

	public DLRHandlerConfiguration getDlrConfig() {
		return dlrConfig;
	}

	public void setDlrConfig(DLRHandlerConfiguration dlrConfig) {
		this.dlrConfig = dlrConfig;
	}
}
