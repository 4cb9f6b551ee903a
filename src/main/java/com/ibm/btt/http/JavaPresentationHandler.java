package com.ibm.btt.http;

import com.ibm.btt.base.Settings;
import com.ibm.btt.channel.ChannelResponse;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.DSEPresentationHandler;
import com.ibm.btt.cs.servlet.CSDataSender;
import com.ibm.btt.cs.servlet.CSServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletResponse;

/**
 * The presentation handler of the Java client (device java): it answers in the client's protocol
 * (CSDataSender messages, content type application/octet-plain, encoded in the request's
 * char-encoding, UTF-8 when it names none). An exception is answered the way the servlet's channel
 * response answers server exceptions.
 */
public class JavaPresentationHandler extends DSEPresentationHandler {

	/**
	 * Answers an operation's reply: result=OK, formattedData=the formatted operation context and
	 * replyFormatName=the name of the format that formatted it ("" when none did).
	 */
	@Override
	public void processReply(ChannelContext channelContext, Object result) {
		Object replyFormat = channelContext.getChannelRequest().getAttribute("csReplyFormat");
		send(channelContext, new String[] { "result", "OK", "formattedData", result == null ? "" : result.toString(),
				"replyFormatName", replyFormat == null ? "" : replyFormat.toString() });
	}

	/**
	 * Answers an opened session: status=OK, sessionID, serverID (the id of this start of the
	 * server) and TID (the server's terminal id). Nothing is sent when the session request was
	 * already answered with an exception.
	 */
	@Override
	public void processSessionReply(ChannelContext channelContext) {
		if (((HttpServletResponse) channelContext.getChannelResponse().getResponse()).isCommitted()) {
			return;
		}
		String sessionId = channelContext.getChannelRequest().getSessionId(channelContext);
		send(channelContext, new String[] { "status", "OK", "sessionID", sessionId,
				"serverID", String.valueOf(CSServer.getInstance().getServerId()), "TID", Settings.getTID() });
	}

	@Override
	public void processException(ChannelContext channelContext, Exception exception) {
		handleException(exception);
		try {
			channelContext.getChannelResponse().handleServerException(channelContext, exception);
		} catch (Exception e) {
			handleException(e);
		}
	}

	/**
	 * Sends a message of string fields, given as name, value, name, value...
	 */
	private void send(ChannelContext channelContext, String[] fields) {
		try {
			String encoding = (String) channelContext.getRequestData().tryGetValueAt("header.char-encoding");
			CSDataSender sender = new CSDataSender();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			sender.beginSend(new DataOutputStream(bytes), fields.length / 2);
			for (int i = 0; i < fields.length; i += 2) {
				sender.sendString(sender.getBytes(fields[i], encoding), sender.getBytes(fields[i + 1], encoding), encoding);
			}
			sender.endSend();
			ChannelResponse response = channelContext.getChannelResponse();
			response.setContentType("application/octet-plain");
			response.setContentLength(bytes.size());
			OutputStream out = response.getOutputStream();
			bytes.writeTo(out);
			out.flush();
		} catch (Exception e) {
			handleException(e);
		}
	}
}
