/*
 * Holds the string keys and literal values shared across the channel layer. They cover request and
 * reply entry names, formatter and context names, identifier strings, handler names, SMART_ field
 * names and a few dotted paths. Every member is a public static final String, used only through
 * static references. Several constants have similar names but different values, so choose a
 * constant by its value, not its name.
 */
package com.ibm.btt.channel;

public class ChannelConstant {

	public final static String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2008 - 2017 Acme Software Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME SOFTWARE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME SOFTWARE CORP. 555-010-0100 ";
	
	public static final String ENCODING = "encoding"; 

	public static final String REQUEST_ACTION = "action";

	public static final String REQUEST_INVOKER_ID = "invokerId";

	public static final String DATA_CONTEXT = "context";
	
	/**
	 * DATA_FORMATTER is "dataFormatter", while REQUEST_DATA_FORMATTER below is "data_formatter";
	 * they are two distinct keys.
	 */
	public static final String DATA_FORMATTER = "dataFormatter";

	public static final String REQUEST_CONTEXT = "requestContext";

	public static final String REPLY_CONTEXT = "replyContext";

	public static final String REPLY_FORMATTER = "replyFormatter";

	public static final String SESSION_REPLY_CONTEXT = "sessionReplyContext";

	public static final String SESSION_REPLY_FORMATTER = "sessionReplyFormatter";

	/**
	 * The underscore-style formatter names here differ from the camel-case ones above:
	 * REQUEST_FORMATTER is "request_formatter", but REQUEST_FORMATTER_SUFFIX is "DataFormatter".
	 */
	public static final String REQUEST_FORMATTER = "request_formatter";

	public static final String REQUEST_DATA_FORMATTER = "data_formatter";

	public static final String RESPONSE_FORMATTER = "response_formatter";
	
	/**
	 * Same value as DATAKEY further down; both are "data".
	 */
	public static final String REQUEST_DATA = "data";
	
	public static final String CONTEXT_SUFFIX = "Ctx";

	public static final String REQUEST_FORMATTER_SUFFIX = "DataFormatter";

	public static final String RESPONSE_FORMATTER_SUFFIX = "ResponseFormatter";

	public static final String EXCEPTION = "exception";

	public static final String REPLY = "xml_reply";

	/**
	 * Differs from REQUEST_CONTEXT only in the case of its first letter: "RequestContext" versus
	 * "requestContext".
	 */
	public static final String REQUEST_CTX = "RequestContext";

	public static final String SESSION_REPLY = "xml_sessionReply";

	public static final String DSE_STATUS = "status";

	public static final String DSE_RESULT_DATA = "result";
	
	/**
	 * Holds "sessionId", while SESSIONID further down holds "dse_sessionId", so the two are not
	 * interchangeable.
	 */
	public static final String DSE_SESSIONID = "sessionId";

	public static final String TIMEOUT = "timeout";

	/** channel handler names **/
	public static final String REQUEST_HANDLER = "requestHandler";
	
	public static final String PRESENTATION_HANDLER = "presentationHandler" ;
	
	public static final String RESPONSE = "response";

	public static final String REQUEST = "request";

	public static final String CSCLIENT = "CSClient";

	public static final String MOZILLA = "Mozilla";
	
	public static final String MSIE = "MSIE";
	
	public static final String AJAX = "ajax_channel";
	
	public static final String XMLCLIENT = "xml_client";
	
	public static final String WEB2_XML = "web2_xml";
	
	public static final String JMS_XML = "jms_xml";
	
	public static final String JMS_CLIENT = "jms_client";
	
	public static final String WEB2_JSON = "web2_json";
	
	public static final String IFX = "ifx";
	
	/**
	 * USER_AGENT is the standard HTTP request header name; MOZILLA and MSIE are plain text values
	 * kept beside it.
	 */
	public static final String USER_AGENT = "User-Agent";
	
	public static final String PROCESSOR = "processor";
	
	public static final String PROCEXECUTOR = "procExecutor";

	public static final String CREATE_SESSION_OP = "CreateSessionOpStep";

	public static final String CHANNEL_SESSION = "channelSession";
	
	public static final String CHANNELPOLICYHANDLER = "channelPolicyHandler";
	
	public static final String SMARTCOLLECTORHANDLER = "smartCollectorHandler";
	
	public static final String COLLECTOR_CONFIG_FILE = "smartCollectorConfigFile";
	
	public static final String COLLECTOR_CONFIG_ID = "smartCollectorConfig";
	
	/**
	 * The SMART_ constants down to SMART_BEHAVIORID are plain names. SMART_BEHAVIOR_TYPE holds
	 * "behavior", while SMART_BEHAVIORTYPE holds "behaviorType".
	 */
	public static final String SMART_BEHAVIOR_TYPE = "behavior";
	
	public static final String SMART_VISIT_TYPE = "visit";
	
	public static final String SMART_CHANNELList = "channelList";
	
	public static final String SMART_IPADDRESS = "ipAddress";
	
	public static final String SMART_BROWSER = "browser";
	
	public static final String SMART_VISITID = "visitId";
	
	public static final String SMART_LOGONTIME = "logonTime";
	
	public static final String SMART_USERID = "userId";
	
	public static final String SMART_VISITLOG = "visitLog";
	
	public static final String SMART_ACCESSTIME = "accessTime";
	
	public static final String SMART_BEHAVIORTYPE = "behaviorType";
	
	public static final String SMART_ITEMLIST = "itemList";
	
	public static final String SMART_BEHAVIORID = "behaviorId";
	
	public static final String SESSION_CTX = "session_Ctx";

	public static final String DATAKEY = "data";

	public static final String APPLICATIONID = "dse_applicationId";

	/**
	 * Both operands are constants, so the result is a compile-time constant: "data." +
	 * "dse_applicationId" gives "data.dse_applicationId". This is a dotted path of the same shape
	 * HandlerUtils uses for "data.createSession".
	 */
	public static final String DATAAPPLICATIONIDKEY = "data." + APPLICATIONID;

	public static final String IGNORE = "-1";

	public static final String SESSIONID = "dse_sessionId";
	
	/**
	 * This value and STARTUPOP are dotted names ("WorkArea.usingWorkArea", "WEB2Client.startUpOp")
	 * rather than single keys.
	 */
	public static final String USING_WORKAREA = "WorkArea.usingWorkArea";
	
	public static final String STARTUPOP = "WEB2Client.startUpOp";

	public static final String ISOPERATION = "btt_isOperation";
	
	/**
	 * Private and empty, so no instance can be created.
	 */
	private ChannelConstant() {
	}

}
