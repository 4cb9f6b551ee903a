/*
 * Base presentation handler whose reply, session-reply and exception-processing hooks do nothing,
 * so subclasses supply that behaviour. It logs handled exceptions with a message pattern from the
 * exception resource bundle. It decides whether cookies are in use by reading the "cookies"
 * setting of the channel handler registered for the context's device type.
 */
package com.ibm.btt.clientserver;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;

import java.text.Format;
import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * DSEPresentationHandler is a default abstract implementation of interface PresentationHandler.
 */
public abstract class DSEPresentationHandler
implements PresentationHandler 
{
	public static final String COPYRIGHT = "EXAMPLECORP(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2005 - 2017 Examplecorp Ltd. - All Rights Reserved " +
	"Highly Confidential Material - All Rights Reserved " +
	"THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF " +
	"EXAMPLECORP LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE " +
	"REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF " +
	"EXAMPLECORP LTD. 555-0100 ";
	/**
	 * Both bundles are loaded each time an instance is constructed; if a bundle cannot be found,
	 * ResourceBundle.getBundle throws MissingResourceException and construction fails.
	 */
	protected ResourceBundle javaClientException =
		ResourceBundle.getBundle("javaclient_exception");

	protected ResourceBundle javaClientTrace =
		ResourceBundle.getBundle("javaclient_trace");

	private static BTTLog log =
		BTTLogFactory.getLog(DSEPresentationHandler.class.getName());

    public void handleException(Throwable ex)
    {
		// The message is built only when error logging is enabled; the first placeholder of the
		// pattern receives ex.toString(), and the throwable is passed to the log too.
		if (log.doError())
		{
			String aMessage = javaClientException.getString(
				"JAVACLIENTERR0001F");
			Format msgFormat =
				new MessageFormat(aMessage);
			Object[] args = new Object[1];
			args[0] = ex.toString();
			String msg = msgFormat.format(args);
			log.error(msg, ex);
		}
    }

	public void processException(ChannelContext channelContext, Exception exception) 
	{
	}

	public void processSessionReply(ChannelContext channelContext) 
	{
	}

	protected boolean usingCookies(ChannelContext channelContext) 
	{
		String deviceType = channelContext.getDeviceType();
		HandlerRegistry instance = HandlerRegistry.getInstance();
		ChannelHandler handler = instance.getChannelHandler(deviceType);
		// A channel handler must be registered for this device type, because the registry result
		// is used directly.
		Object cookieValue =  handler.getValueAt("cookies");
		// Only the exact String "true" counts; "TRUE", Boolean.TRUE or a missing setting all give
		// false.
		return "true".equals(cookieValue);
	}

	public void processReply(ChannelContext channelContext, Object responseData) 
	{
	}
}
