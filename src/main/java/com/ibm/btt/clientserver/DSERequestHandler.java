package com.ibm.btt.clientserver;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.BTTOperation;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidClassException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DefaultNamingFactory;
import com.ibm.btt.base.FormatElement;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Operation;
import com.ibm.btt.base.OperationExternalizer;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagInputStream;
import com.ibm.btt.channel.ChannelRequest;
import com.ibm.btt.channel.HandlerUtils;
import com.ibm.btt.channel.SessionHandler;

import java.io.IOException;
import java.text.Format;
import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 	This object is responsible for performing client/server operation requests.

 */
public abstract class DSERequestHandler implements RequestHandler {
public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2005 - 2017 Acme Software Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED " +
"WORK OF ACME SOFTWARE LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME SOFTWARE LTD. 555-0100 ";

/**
 * Shared by all handler instances; error output in handleException(Throwable) goes through it only
 * when error level is enabled.
 */
private static BTTLog log = BTTLogFactory.getLog(DSERequestHandler.class.getName());

/**
 * Set to "CSS01" by processRequest once the presentation handler is found, and applied to any
 * DSEException that reaches its outer catch. As an instance field it is shared by every request
 * served by the same handler object.
 */
protected String errorCode;

/**
 * Loaded once when the class initializes; if the "javaclient_trace" bundle is missing, getBundle
 * throws MissingResourceException and the class fails to load.
 */
protected static final ResourceBundle javaClientTrace = ResourceBundle.getBundle("javaclient_trace");

// Load the Java client exception keys
protected static final ResourceBundle javaClientException = ResourceBundle.getBundle("javaclient_exception");








/**
	Execute the request before the operation is invoked. The default actions must be
	specified in subclasses.

	@param channelContext The ChannelContext object for the request
	@return The return value for this request. Any type of object can be returned.
			The object returned is determined by the subclasses.
	@exception Exception Thrown whenever an exception occurs
*/
protected Object executeRequest(ChannelContext channelContext) throws Exception {
	// The default returns null, and processRequest passes that null to processReply as the result.
	return null;
}

/**
	Execute a trust session. This is an optional hook that allows pre-processing
	operation requests for trust sessions.

	@param channelContext The channel context to be used for the session
	@exception Thrown whenever an exception occurs
*/
protected void executeSession(ChannelContext channelContext) throws Exception {

}









/**
	@param  channelContext ChannelContext containing the device type name
	@return PresentationHandler to handle a reply formatting objects
	@see com.ibm.btt.clientserver.PresentationHandler
	@post returned object is valid
 */
protected PresentationHandler getPresentationHandler(ChannelContext channelContext) throws DSENoRegisteredPresentationHandlerException {
	String device = channelContext.getDeviceType();

	HandlerRegistry registry = HandlerRegistry.getInstance();
	ChannelHandler channelHandler = registry.getChannelHandler(device);
	PresentationHandler handler = channelHandler.getPresentationHandler();

	if (handler == null) {
		// The device type is the single MessageFormat argument, so the pattern refers to it as
		// {0}.
		String aMessage = javaClientException.getString("JAVACLIENTERR0002F");
		Format msgFormat = new MessageFormat(aMessage);
		Object[] args = new Object[1];
		args[0] = device;
		throw new DSENoRegisteredPresentationHandlerException(msgFormat.format(args));
    }
	return handler;
}

/**
	A subclass can override this method if it needs to handle the exception
	in certain way. But at the end it should call this method to use presentation
	handler to handle the exception.

	@param channelContext The ChannelContext object for the request
 */
protected void handleException(ChannelContext channelContext, Exception ex) {
	try {
		// If no presentation handler is registered, the exception is only logged and no reply goes
		// to the client.
		PresentationHandler handler = getPresentationHandler(channelContext);
		handler.processException(channelContext, ex);
	} catch (DSENoRegisteredPresentationHandlerException e) {
		handleException(e);
	}
}

/**
	Handle the exception
*/
protected void handleException(Throwable ex) {
	// When error level is off, nothing is formatted or logged and the exception is dropped.
	if (log.doError()) {
		String aMessage = javaClientException.getString("JAVACLIENTERR0003F");
		Format msgFormat = new MessageFormat(aMessage);
		Object[] args = new Object[1];
		args[0] = ex.toString();
		String msg = msgFormat.format(args);
		log.error(msg, ex);
	}
}

/**
	Executes before the request is sent to the execution environment.  The
	default version is empty.  Custom handlers for requests, which
	require pre-processing can override this function.  This method executes
	before processing begins.  The request data in the channel context can
	be modified before formatting and processing the request.

	@param channelContext The ChannelContext that this request is processed under.
	@exception DSEInvalidArgumentException If the request was not correctly formatted.
*/
protected void preProcessRequest(ChannelContext channelContext) throws DSEException {
	// The default accepts every request unchanged.
	return;
}

/**
 * Default implementation does nothing.
 */
public void process(ChannelContext aChannelCtx) throws Exception {
	return;
}

/**
	This method is called when processing a business operation request.
	@param channelContext The ChannelContext to process
*/
public void processRequest(ChannelContext channelContext) {
	Object aResult = null;
	try
	{
		// The handler is looked up before preProcessRequest, so a missing presentation handler
		// ends the request before any pre-processing runs.
		PresentationHandler handler = getPresentationHandler(channelContext);
		errorCode = "CSS01";
		preProcessRequest(channelContext);
		try
		{
			// A failure in either executeRequest or processReply goes to processException, so a
			// reply that fails partway is followed by an exception report.
			aResult = executeRequest(channelContext);
			handler.processReply(channelContext, aResult);
		} catch (DSEException e) {
			handler.processException(channelContext, e);
		} catch (Throwable e) {
			// Non-DSE throwables, including Errors, are wrapped because processException accepts
			// only Exception. The original is kept as the cause.
			Exception e1 = new Exception(e.toString(), e);
			handler.processException(channelContext, e1);
		}
	} catch (DSEException e1) {
		// Only DSEExceptions from the handler lookup or from preProcessRequest reach here. They
		// get errorCode stamped, and handleException then tries the presentation handler again.
		if (errorCode != null) {
			e1.setCode(errorCode);
		}
		handleException(channelContext, e1);
	}
}

/**
	This method is called when processing a session request.

	@param channelContext The ChannelContext to process
 */
public void processSessionRequest(ChannelContext channelContext) {
	Exception e;

        try
        {
        	PresentationHandler handler =getPresentationHandler(channelContext);

        	preProcessRequest(channelContext);

        	try
        	{
        		// Any Exception from executeSession is reported, and processSessionReply still
        		// runs afterwards. Errors are not caught here.
        		executeSession(channelContext);
        	}
        	catch (Exception ex)
        	{
        		handler.processException(channelContext, ex);
        	}

        	handler.processSessionReply(channelContext);
        }
        catch (DSEException e1)
        {
        	e=e1;
        	handleException(channelContext, e);
        }
 }






/**
	This method returns true if the session should use cookies.
	@param channelContext The ChannelContext to process
	@return true if the session should use cookies
 */
protected boolean usingCookies(ChannelContext channelContext) {
	String deviceType = channelContext.getDeviceType();
	HandlerRegistry instance = HandlerRegistry.getInstance();
	ChannelHandler handler = instance.getChannelHandler(deviceType);
	// Only the exact string "true" enables cookies. "TRUE" or a Boolean value gives false.
	Object cookieValue = handler.getValueAt("cookies");
	return "true".equals(cookieValue);
}

/**
	This method returns true if operations should be run in a user session.
	@param channelContext The ChannelContext to process
	@return true if operations should be run in a user session.
*/
protected boolean runInSession(ChannelContext channelContext) {
	String deviceType = channelContext.getDeviceType();
	String runInSessionValue = (String)HandlerUtils.findRegistryValue(deviceType,"runInSession");
	if (runInSessionValue != null) {
		// Boolean.valueOf ignores case, so "TRUE" counts here. A missing registry value means
		// false.
		return (Boolean.valueOf(runInSessionValue)).booleanValue();
	}
	return false;
}







/**
 * Performs a session, user and operation validation used for the operation level security.
 * This is the unsecure implementation that always permits to execute the flow.
 *
 * @param sessionId An identifier of the session within which the execution
 * will be performed
 * @param invokerID identifier of the user, whose execution rights will be
 * validated for that consumer
 * @param channelContext the channel context.  It may be used for any other
 * security mechanisms except session id and user id.
 * @exception ACLException if the individual is not authorized to execute the
 * flow
 */
protected void checkExecutionPermission(
		String sessionId,
		String invokerID,
		ChannelContext channelContext) throws ACLException {
	// Every execution is permitted here. An override denies access by throwing ACLException.
	return;
}



























/**
	Translate the request data into the operation's context. If
	csRequestFormat is not empty, then tryToUnformat() is used to do the
	translation. Otherwise the default request format name is built
	(with the device type if the channel is configured with addDeviceType)
	and looked up in the Operation's formats. If this format is found,
	then its unformat() method is called.

	@param oper operation to be called
	@param ctx ChannelContext to process
	@param csRequestFormat formatter for the request data
	@param requestData request data containing values for the operation parameters 
	@exception DSEInvalidRequestException if request data is in the wrong format, or may be needed in another format
	@exception DSEInvalidArgumentException if invalid information was received
	@exception IOException thrown when an input or output exception occurs for the cleint, server, or user interface
*/
protected void unFormatRequest(
		Operation oper,
		ChannelContext ctx,
		String csRequestFormat,
		String requestData)
		throws
		DSEInvalidRequestException,
		DSEInvalidArgumentException,
		IOException,
		DSEObjectNotFoundException {

	Context context = oper.getContext();
	String deviceType = ctx.getDeviceType();
	String addDeviceTypeConfig = (String) HandlerUtils.findRegistryValue(deviceType,"addDeviceType");
	// Only the exact string "true" selects the device-specific default format name.
	boolean addDeviceType = "true".equals(addDeviceTypeConfig);
	
	// A blank or whitespace-only format name counts as absent, and the default format is used.
	if (isNotNull(csRequestFormat)) {
		tryToUnformat(csRequestFormat, requestData, oper);
	}
	else {
		String defaultFmtName = null;
		if (addDeviceType) {
			defaultFmtName = DefaultNamingFactory.getDefaultRequestFmtName(deviceType);
		}
		else {
			defaultFmtName = DefaultNamingFactory.getDefaultRequestFmtName();
		}
		FormatElement defaultFmt = (FormatElement) oper.getFormat(defaultFmtName);
		// With no default format, nothing is unformatted and the operation context keeps its
		// current values.
		if (defaultFmt != null) {

			defaultFmt.unformat(requestData, context);
		}
		else if (log.doDebug()) {
			log.debug(
				"There is no formatter found for operation:'"
					+ oper.getName()
					+ "'");
		}

	}
}

/**
	Finds the csRequestFormat by name and attempts to invoke its
	unformat method with the requestData

	@param fmtName Name of the format object
	@param requestData Request data to unformat
	@param oper Operation object containing the request data
	@exception DSEInvalidRequestException if request data is in the wrong format, or may be needed in another format
	@exception DSEInvalidArgumentException if invalid information was received
	@exception IOException thrown when an input or output exception occurs for the cleint, server, or user interface
*/
protected void tryToUnformat(String fmtName, String requestData, Operation oper)
	throws
		DSEInvalidRequestException,
		DSEInvalidArgumentException,
		IOException {

	Context context = oper.getContext();
	/***
	 * Get the format element from the operation in order to unformat with it.
	 */
	FormatElement fmtEle = (FormatElement) oper.getFormat("csRequestFormat");

	// Lookup order: the format cached under "csRequestFormat", then the operation's format named
	// fmtName, then a global read by name, then the self-defined operation file. Once something is
	// cached, a later call with a different fmtName still uses the cached format.
	if (fmtEle == null) {
		fmtEle = (FormatElement) oper.getFormat(fmtName);
	}
	if (fmtEle == null) {
		/*
		 *	Try to read the formatter by its name.
		 */
		try {
			fmtEle = (FormatElement) FormatElement.readObject(fmtName);
		} catch (Exception e) {
			//Assume that the formatter is in the self defined operation and read it.
			OperationExternalizer opExt =
				(OperationExternalizer) (Object) BTTOperation.getExternalizer();
			Object[] opData =
				opExt.getSgmlSelfDefinedOpFileName(oper.getName());
			// Element 1 of the returned array is the file name; it is upper-cased before the
			// stream lookup.
			String fileName = (String) opData[1];
			TagInputStream tis =
				opExt.getSelfDefinedOpTagInputStream(fileName.toUpperCase());
			Tag t = tis.tagWithId(fmtName);
			fmtEle =
				(FormatElement) FormatElement
					.getExternalizer()
					.convertTagToObject(t);
		}
	}
	// Cached under a fixed key, so later calls on this operation skip the lookup.
	oper.getFormats().put("csRequestFormat", fmtEle);
	fmtEle.unformat(requestData, context);
}

/**
	Format the context returning id the content
	as a string

	@param oper operation to be called 
	@param channelCtx ChannelContext to process
	@param csResponseFormat formatter for the response data
	@return containing the output from the formatter
	@exception DSEInvalidRequestException if request data is in the wrong format, or may be needed in another format
	@exception DSEInvalidArgumentException if invalid response parameter information was received
	@exception DSEInvalidClassException 
	@exception IOException
	@exception DSEObjectNotFoundException
*/
protected String formatOpContext(Operation oper, ChannelContext channelCtx, String csResponseFormat)
	throws
		DSEInvalidRequestException,
		DSEInvalidArgumentException,
		DSEInvalidClassException,
		IOException,
		DSEObjectNotFoundException {

	Context opCtx = oper.getContext();
	String deviceType = channelCtx.getDeviceType();
	String addDeviceTypeConfig = (String) HandlerUtils.findRegistryValue(deviceType,"addDeviceType");
	boolean addDeviceType = "true".equals(addDeviceTypeConfig);
	if (isNotNull(csResponseFormat)) {
		String result = tryToFormat(csResponseFormat, oper, channelCtx);
		return result;
	} else {
		String defaultFmtName; 
		if (addDeviceType) {
			defaultFmtName = DefaultNamingFactory.getDefaultResponseFmtName(deviceType);
		}
		else {
			defaultFmtName = DefaultNamingFactory.getDefaultResponseFmtName();
		}
		FormatElement defaultFmt =
			(FormatElement) oper.getFormat(defaultFmtName);
		if (defaultFmt != null) {
			// The reply format name is recorded before formatting, so it stays set even if
			// format() throws.
			setReplyFmt(channelCtx, defaultFmt.getName());
			String result = defaultFmt.format(opCtx);
			return result;
		} else {
			if (log.doDebug()) {
				log.debug(
					"There is no formatter found for operation:'" + oper.getName() + "'");	
			}
			// Returns an empty string, not null, when the operation has no response format.
			return "";
		}
	}
}

/**
	Finds the csResponseFormat by name and attempts to invoke the
	format method.


	@param fmtName
	@param oper the operation to format
	@param ctx the Channel Context
	@return string resulting from formatting the values in the operation
	@exception DSEInvalidArgumentException if invalid information was received
	@exception DSEInvalidClassException
	@exception DSEInvalidRequestException if request data is in the wrong format, or may be needed in another format
	@exception IOException thrown when an input or output exception occurs for the cleint, server, or user interface
*/
protected String tryToFormat(String fmtName, Operation oper, ChannelContext ctx)
	throws
		DSEInvalidArgumentException,
		IOException,
		DSEInvalidClassException, DSEInvalidRequestException {
	
	Context context = oper.getContext();
	
	/***
	 * Get the format element from the operation in order to format it.
	 */
	// The operation's format named fmtName is checked first; the request format that
	// tryToUnformat cached is not used for the response. Nothing is cached here.
	FormatElement fmtEle = (FormatElement) oper.getFormat(fmtName);
	if (fmtEle == null) {
		try {
			fmtEle = (FormatElement) FormatElement.readObject(fmtName);
		} catch (Exception e) {
			OperationExternalizer opExt =
				(OperationExternalizer) (Object) BTTOperation.getExternalizer();
			Object[] opData =
				opExt.getSgmlSelfDefinedOpFileName(oper.getName());
			String fileName = (String) opData[1];
			TagInputStream tis =
				opExt.getSelfDefinedOpTagInputStream(fileName.toUpperCase());
			Tag t = tis.tagWithId(fmtName);
			fmtEle =
				(FormatElement) FormatElement
					.getExternalizer()
					.convertTagToObject(t);
		}
	}
	String result = fmtEle.format(context);
	// Recorded only after format() succeeds, so a failed format leaves csReplyFormat as it was.
	setReplyFmt(ctx, fmtEle.getName());
	return result;
}

/**
	Set the name of the formatter used for the response data in the
	RequestData

	@param channelContext ChannelContext to process
	@param csReplyFormat formatter for the response data
*/
protected void setReplyFmt(ChannelContext channelContext, String csReplyFormat) {
	ChannelRequest cRequest = channelContext.getChannelRequest();
	cRequest.setAttribute("csReplyFormat", csReplyFormat);
}

/**
	Test current string for null or an empty value

*/
protected boolean isNotNull(String str) {
	// A string of only spaces such as "  " trims to length 0 and gives false.
	return (str != null && str.trim().length() > 0);
}

/**
	Gets the value mapped by the key from the data section of the specified ChannelContext.

	@param channelCtx Channel Context
	@param key The key to map the request data value to
	@return the value, or null if the key is not present
	@throw DSEObjectNotFoundException Thrown if the data section is not found
*/
protected String getRequestValue(ChannelContext channelCtx, String key) throws DSEObjectNotFoundException {
	KeyedCollection cData = channelCtx.getRequestData();
	// The request data must contain a "data" collection. A missing key inside it yields null
	// rather than an exception.
	KeyedCollection requestData = (KeyedCollection) cData.getElementAt("data");
	DataElement element = requestData.tryGetElementAt(key);
	if (element != null) {
		// Assumes string values; any other type fails here with ClassCastException.
		return (String) element.getValue();
	}
	return null;
}

/**
	Gets the session id for the input channel context

	@param aChannelContext Channel Context 
	@return String containing the session id from the session in the channel context
*/
protected String getSessionId(ChannelContext aChannelContext) {
	Object session = aChannelContext.getChannelSession();
	if (session == null) {
		return null;
	}
	// A session that is present must be a ChannelSession, or the cast fails.
	return ((ChannelSession) session).getId();
}

/**
	Gets the session context for the input session id and application id 

	@param sessionId Session identification
	@param applicationId Application identification
	@return Context for the current session 
	@throws DSEInvalidRequestException If session or application is not found
*/
protected Context getSessionContext(String sessionId, String applicationId) throws DSEInvalidRequestException {
	
	Context aContext = null;
	
	// An application id of "-1" selects the lookup by session id alone. Any other value, including
	// null, uses both ids.
	if (!"-1".equals(applicationId)) {
		try {
			aContext = SessionHandler.getCurrentContextForSession(sessionId,applicationId);
		}catch(DSEObjectNotFoundException e) {
			// A lookup miss is rethrown with critical severity, with the session id in the message
			// and the original as the cause.
			throw new DSEInvalidRequestException(DSEException.critical,"SessionId","Invalid session id or application id: "+sessionId,e);
		}

	}else {
		try{ 
			aContext = SessionHandler.getCurrentContextForSession(sessionId);
		}catch(DSEObjectNotFoundException e) {
			throw new DSEInvalidRequestException(DSEException.critical,"SessionId","Invalid session id: "+sessionId,e);
		}
	}
	return aContext;
	
}
}
