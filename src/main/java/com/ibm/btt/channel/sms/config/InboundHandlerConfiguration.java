/*
 * Holds the settings for handling inbound SMS requests as a plain bean: thread-pool sizes, the
 * list of commands, the outbound handler used for replies, the switch between XML and plain
 * parameters, free-form extra parameters, the encoding, the presentation handler given both as a
 * name and as an instance, and the request parameter names. Every getter returns the field itself
 * and every setter stores the value as given, so lists and maps are shared with whoever passed
 * them in.
 */
package com.ibm.btt.channel.sms.config;

import com.ibm.btt.channel.sms.outbound.OutboundMessageHandler;
import com.ibm.btt.clientserver.PresentationHandler;

import java.util.List;
import java.util.Map;

public class InboundHandlerConfiguration {

	public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials "
			+ "Copyright(C) 2010 - 2017 Acme Software Ltd. - All Rights Reserved "
			+ "Highly Confidential Material - All Rights Reserved "
			+ "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF "
			+ "ACME SOFTWARE LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK "
			+ "MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION "
			+ "OF ACME SOFTWARE LTD. 555-0100 ";

	/**
	 * These pool defaults apply until a setter overrides them: at most 100 threads, at least 10,
	 * and room for 10000 queued items; the setters do not check these values against one another.
	 */
	int maxThreadPoolSize = 100;
	int minThreadPoolSize = 10;
	int threadPoolQueueSize = 10000;
	List<CommandMetaData> smsCommands;
	OutboundMessageHandler replyMsgOutboundHandler;
	boolean xmlHttp = false;
	/**
	 * Raw map with no declared key or value types; it stays null until a setter supplies one, so
	 * readers must allow for null.
	 */
	Map selfDefineParameters = null;
	String encoding;
	/**
	 * The handler name and the handler instance are separate fields: setting one leaves the other
	 * unchanged, and the instance stays null until it is set.
	 */
	String presentationHandler;
	PresentationHandler presentationHandlerInstance = null;
	ParameterNames parameterNames;

	public int getMinThreadPoolSize() {
		return minThreadPoolSize;
	}

	public void setMinThreadPoolSize(int minThreadPoolSize) {
		this.minThreadPoolSize = minThreadPoolSize;
	}

	public int getThreadPoolQueueSize() {
		return threadPoolQueueSize;
	}

	public void setThreadPoolQueueSize(int threadPoolQueueSize) {
		this.threadPoolQueueSize = threadPoolQueueSize;
	}

	public int getMaxThreadPoolSize() {
		return maxThreadPoolSize;
	}

	public void setMaxThreadPoolSize(int maxThreadPoolSize) {
		this.maxThreadPoolSize = maxThreadPoolSize;
	}

	public List<CommandMetaData> getSmsCommands() {
		return smsCommands;
	}

	public void setSmsCommands(List<CommandMetaData> smsCommands) {
		this.smsCommands = smsCommands;
	}

	public OutboundMessageHandler getReplyMsgOutboundHandler() {
		return replyMsgOutboundHandler;
	}

	public void setReplyMsgOutboundHandler(OutboundMessageHandler replyMsgOutboundHandler) {
		this.replyMsgOutboundHandler = replyMsgOutboundHandler;
	}

	public boolean getXmlHttp() {
		return xmlHttp;
	}

	public void setXmlHttp(boolean xmlHttp) {
		this.xmlHttp = xmlHttp;
	}

	public Map getSelfDefineParameters() {
		return selfDefineParameters;
	}

	public void setSelfDefineParameters(Map selfDefParam) {
		this.selfDefineParameters = selfDefParam;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public String getPresentationHandler() {
		return presentationHandler;
	}

	public void setPresentationHandler(String presentationHandler) {
		this.presentationHandler = presentationHandler;
	}

	public PresentationHandler getPresentationHandlerInstance() {
		return presentationHandlerInstance;
	}

	public void setPresentationHandlerInstance(PresentationHandler presentationHandlerInstance) {
		this.presentationHandlerInstance = presentationHandlerInstance;
	}

	public ParameterNames getParameterNames() {
		return parameterNames;
	}

	public void setParameterNames(ParameterNames parameterNames) {
		this.parameterNames = parameterNames;
	}

}
