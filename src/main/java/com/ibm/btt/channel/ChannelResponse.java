/*
 * Abstracts the outgoing side of a channel. It writes a result or a server exception for a
 * ChannelContext and sets the content type, length, encoding and cookies of the underlying
 * response that getResponse returns.
 */
package com.ibm.btt.channel;

import com.ibm.btt.clientserver.ChannelContext;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public interface ChannelResponse {

	public final static String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2007 - 2017 Acme Software Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME SOFTWARE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME SOFTWARE CORP. 555-010-0100 ";

	public abstract void handleServerException(ChannelContext ctx, Exception exception)
			throws Exception;

	public abstract void sendResult(ChannelContext ctx, String result)
			throws Exception;

	/**
	 * Has no public modifier, but interface methods are implicitly public, so implementations must
	 * still declare it public.
	 */
	abstract String getCharacterEncoding();

	public abstract void setCharacterEncoding(String encoding)
			throws UnsupportedEncodingException;

	public abstract Object getResponse();

	public abstract void setContentType(String contentType);

	public abstract OutputStream getOutputStream() throws IOException;
	
	/**
	 * Takes an int, so a length above Integer.MAX_VALUE cannot be passed through this method.
	 */
	public abstract void setContentLength(int len);
	
	public abstract void addCookie(String name, String value);

}
