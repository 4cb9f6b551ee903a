/*
 * Keeps the current request's ChannelContext in a per-thread slot and copies its HTTP session into
 * HttpSessionInfoHolder. Code running later on the same thread can then reach the request,
 * response and channel session without passing the context around. setContext must run first on a
 * thread, the static getters then read from the slot, and cleanUp clears both holders at the end.
 */
package com.ibm.btt.channel;

import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.ChannelHandler;
import com.ibm.btt.clientserver.ChannelSession;
import com.ibm.btt.clientserver.HandlerRegistry;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.HttpSessionInfoHolder;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ChannelContextContainer implements Serializable {
	public final static String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2008 - 2017 Acme Software Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME SOFTWARE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME SOFTWARE CORP. 555-010-0100 ";

	private static final long serialVersionUID = 623321127095727486L;

	/**
	 * One slot per thread. The getters return null on a thread where setContext was never called
	 * or where cleanUp ran last.
	 */
	private static ThreadLocal<ChannelContext> channelCtxContainer = new ThreadLocal<ChannelContext>();

	public static void setContext(ChannelContext context) {
		ChannelContextContainer.channelCtxContainer.set(context);
		HttpSession hs = null;
		// Assumes the channel request wraps an HttpServletRequest; any other type fails this cast
		// with ClassCastException.
		HttpServletRequest req = (HttpServletRequest) context
				.getChannelRequest().getRequest();
		// URL rewriting without cookies needs a session to exist
		if (CSSessionHandler.isBTTRewritingEnabled() && !usingCookies(context))
			hs = req.getSession(true);
		else
			hs = req.getSession(false);
		// hs can be null here, when getSession(false) finds no existing session; that null is
		// stored as is.
		HttpSessionInfoHolder.setHttpSession(hs);
	}

	public static boolean usingCookies(ChannelContext channelContext) {
		String deviceType = channelContext.getDeviceType();
		
		HandlerRegistry instance = HandlerRegistry.getInstance();
		ChannelHandler handler = instance.getChannelHandler(deviceType);
		Object value = handler.getValueAt("cookies");
		// Only the exact String "true" counts; a Boolean, any other string or null gives false.
		return "true".equals(value);
	}

	public static ChannelContext getContext() {
		ChannelContext ctx = ChannelContextContainer.channelCtxContainer
				.get();
		return ctx;
	}

	public static ChannelRequest getChannelRequest() {
		ChannelContext ctx = getContext();
		if (ctx == null)
			return null;
		else
			return ctx.getChannelRequest();
	}

	public static ChannelResponse getChannelResponse() {
		ChannelContext ctx = getContext();
		if (ctx == null)
			return null;
		else
			return ctx.getChannelResponse();
	}

	public static ChannelSession getChannelSession() {
		ChannelContext ctx = getContext();
		if (ctx == null)
			return null;
		else
			return ctx.getChannelSession();
	}

	public static void cleanUp() {
		// Clearing the slot keeps a thread that is reused for another request from seeing this
		// context.
		ChannelContextContainer.channelCtxContainer.set(null);
		HttpSessionInfoHolder.setHttpSession(null);
	}
}
