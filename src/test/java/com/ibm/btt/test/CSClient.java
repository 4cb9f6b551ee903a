package com.ibm.btt.test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.ibm.btt.cs.servlet.CSDataSender;

/**
 * Talks to the client/server servlets of the booted web app as a Java client does: messages of
 * the client protocol, written here field by field (not by CSDataSender), the user agent CSClient
 * (or another) and the session cookie.
 */
public class CSClient {

	/**
	 * A message of the fields given as name, value, ...: String, byte[], Integer and Long values.
	 */
	public static byte[] message(Object... fields) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(fields.length / 2);
		for (int i = 0; i < fields.length; i += 2) {
			byte[] name = ((String) fields[i]).getBytes(StandardCharsets.UTF_8);
			Object value = fields[i + 1];
			ByteArrayOutputStream valueBytes = new ByteArrayOutputStream();
			int type;
			if (value instanceof String) {
				type = CSDataSender.STRING;
				valueBytes.write(((String) value).getBytes(StandardCharsets.UTF_8));
			} else if (value instanceof byte[]) {
				type = CSDataSender.BYTES;
				valueBytes.write((byte[]) value);
			} else if (value instanceof Integer) {
				type = CSDataSender.INTEGER;
				new DataOutputStream(valueBytes).writeInt((Integer) value);
			} else {
				type = CSDataSender.LONG;
				new DataOutputStream(valueBytes).writeLong((Long) value);
			}
			out.writeInt(name.length);
			out.write(name);
			out.writeInt(type);
			out.writeInt(valueBytes.size());
			valueBytes.writeTo(out);
		}
		return bytes.toByteArray();
	}

	/**
	 * Posts a message to a servlet with that user agent, and the session cookie when a session id
	 * is given: { status, body }.
	 */
	public static Object[] post(String servlet, String userAgent, String sessionId, byte[] message) throws Exception {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("User-Agent", userAgent);
		headers.put("char-encoding", "UTF-8");
		headers.put("Content-Type", "application/octet-stream");
		if (sessionId != null) {
			headers.put("Cookie", "JSESSIONID=" + sessionId);
		}
		return WebApp.send("POST", "/" + servlet, headers, message);
	}

	/**
	 * The fields of a reply message.
	 */
	public static CSDataSender reply(Object[] response) throws Exception {
		byte[] body = (byte[]) response[1];
		CSDataSender fields = new CSDataSender();
		fields.beginReceive(new DataInputStream(new ByteArrayInputStream(body)), body.length);
		return fields;
	}

	/**
	 * Opens a session as a Java client (CSEstablishSessionServlet) and answers the id the reply
	 * hands back.
	 */
	public static String openSession() throws Exception {
		CSDataSender reply = reply(post("CSEstablishSessionServlet", "CSClient", null, new byte[0]));
		if (!"OK".equals(reply.receiveString("status"))) {
			throw new IllegalStateException("No session was opened");
		}
		return reply.receiveString("sessionID");
	}

	/**
	 * Runs csEchoOp with that data in the session as a Java client (CSReqProtocolServlet).
	 */
	public static Object[] echo(String sessionId, String formattedData) throws Exception {
		return post("CSReqProtocolServlet", "CSClient", sessionId, message("serverOpName", "csEchoOp", "reqFormatName", "",
				"formattedData", formattedData, "parentCtxName", "", "operationId", 1, "applicationId", "-1"));
	}
}
