/*
 * Formats and sends the reply to a web client, for both success and failure. Each path creates a
 * context named by the device type's "replyContext" registry value and fills "status", "result"
 * and "sessionId". It then calls a subclass hook, formats the context with the "replyFormatter"
 * format and sends the text through the channel response. Each path prunes its reply context and
 * commits the session context in finally. When processReply fails it calls processException, so
 * the commit runs in both finally blocks.
 */
package com.ibm.btt.channel;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.FormatElement;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.DSEPresentationHandler;

/**
 * The presentation handler formats the response to the web client request.
 * 
 */
public class Web2PresentationHandler extends DSEPresentationHandler {

	public static final String COPYRIGHT = "Examplesoft(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2007 - 2017 Examplesoft Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLESOFT CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLESOFT CORP. 555-0100 ";

	private static final BTTLog log = BTTLogFactory.getLog(Web2PresentationHandler.class.getName());

	/**
	 * This method formats the error reply to the web client request.
	 */
	@Override
	public void processException(ChannelContext channelContext, Exception exception) {
		// The reply has status "FAILED". Its result is the exception message, or toString() when
		// the message is null, e.g. "java.lang.NullPointerException".
		Context responseContext = null;
		try {
			if (log.doError())
				log.error("Exception occured:", exception);

			ChannelRequest request = channelContext.getChannelRequest();
			ChannelResponse response = channelContext.getChannelResponse();

			String deviceType = channelContext.getDeviceType();
			String replyContextName = (String) HandlerUtils.getRegistryValue(deviceType, "replyContext");
			String replyFormatterName = (String) HandlerUtils.getRegistryValue(deviceType, "replyFormatter");
			responseContext = ContextFactory.createContext(replyContextName, false);
			responseContext.setValueAt("status", "FAILED");
			String error = exception.getMessage();
			if (error == null)
				error = exception.toString();
			responseContext.setValueAt("result", error);

			String sessionId = request.getSessionId(channelContext);
			responseContext.setValueAt("sessionId", sessionId);

			addDataToErrorReplyContext(channelContext, responseContext);

			FormatElement fmt = (FormatElement) FormatElement.readObject(replyFormatterName);
			String result = fmt.format(responseContext);

			response.sendResult(channelContext, result);
		} catch (Exception e) {
			if (log.doError())
				log.error("Unhanled exception:", e);
		} finally {
			// Prune runs only if the context was created. A prune failure is logged at info level
			// so the session commit still runs.
			if (responseContext != null) {
				try {
					responseContext.prune();
				} catch (Exception e) {
					if (log.doInfo())
						log.info("Error during prune the response context", e);
				}
			}
			commitSessionCtx(channelContext);
		}
	}

	/**
	 * Hook for adding fields to the error reply before formatting. It is called after status,
	 * result and sessionId are set.
	 */
	protected void addDataToErrorReplyContext(ChannelContext ctx, Context responseContext) {
		// Do nothing. Should be overwritten in subclasses
	}

	@Override
	public void processReply(ChannelContext channelContext, Object result) {
		Context responseContext = null;
		try {
			ChannelRequest request = channelContext.getChannelRequest();
			ChannelResponse response = channelContext.getChannelResponse();

			String deviceType = channelContext.getDeviceType();
			String replyContextName = (String) HandlerUtils.getRegistryValue(deviceType, "replyContext");
			String replyFormatterName = (String) HandlerUtils.getRegistryValue(deviceType, "replyFormatter");
			responseContext = ContextFactory.createContext(replyContextName, false);
			responseContext.setValueAt("status", "OK");
			responseContext.setValueAt("result", result);

			String sessionId = request.getSessionId(channelContext);
			responseContext.setValueAt("sessionId", sessionId);

			addDataToReplyContext(channelContext, responseContext);

			FormatElement fmt = (FormatElement) FormatElement.readObject(replyFormatterName);
			String resultStr = fmt.format(responseContext);

			response.sendResult(channelContext, resultStr);
		} catch (Exception e) {
			processException(channelContext, e);
		} finally {
			if (responseContext != null) {
				try {
					responseContext.prune();
				} catch (Exception e) {
					if (log.doInfo())
						log.info("Error during prune the response context", e);
				}
			}
			commitSessionCtx(channelContext);
		}
	}

	/**
	 * Hook for adding fields to the success reply before it is formatted.
	 */
	protected void addDataToReplyContext(ChannelContext ctx, Context responseContext) {
		// Do nothing. Should be overwritten in subclasses
	}

	/**
	 * Uses findCurrentContextForSession, which returns null for a null ID or an unknown session,
	 * so then nothing is committed. Throwable is caught so a commit failure never escapes the
	 * finally blocks that call this.
	 */
	public void commitSessionCtx(ChannelContext channelContext) {
		try {
			ChannelRequest request = channelContext.getChannelRequest();
			String sessionId = request.getSessionId(channelContext);
			Context sessionCtx = SessionHandler.findCurrentContextForSession(sessionId);
			if (sessionCtx != null)
				sessionCtx.commit();
		} catch (Throwable e) {
			if (log.doError())
				log.error("error", e);
		}
	}

}
