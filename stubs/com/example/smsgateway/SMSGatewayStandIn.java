/*
 * Stand-in for the SMS gateway, the outside server the SMS channel talks to over HTTP, which this
 * machine lacks. It serves on loopback only and knows the parameter names of the application's
 * SMS config file (sms-config.xml):
 * - it takes the outbound form post of BTTOutboundMessageHandler (acct, pwd, to, from, message),
 *   records it, and answers <response><messageID>..</messageID><status>..</status><to>..</to></response>
 *   with a new message id each time and the status set (ACK unless setStatus says otherwise; the
 *   application's statusCodeConverter must know it);
 * - it posts an inbound message (from, to, message, messageID) to the inbound servlet, and a
 *   delivery report (messageID, status, to) to the delivery report servlet, as form posts.
 * Start it by hand: java -cp target/classes com.example.smsgateway.SMSGatewayStandIn [port]
 * (port 18080 by default, the one sms-config.xml names).
 */
package com.example.smsgateway;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class SMSGatewayStandIn implements HttpHandler {

	/** The port sms-config.xml points the outbound handler at. */
	public static final int PORT = 18080;

	/** Message ids are unique within the JVM, across stand-ins. */
	private static final AtomicLong ids = new AtomicLong();

	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final List<Map<String, String>> messages = new CopyOnWriteArrayList<Map<String, String>>();
	private volatile String status = "ACK";

	/**
	 * Starts serving on 127.0.0.1 at that port.
	 */
	public SMSGatewayStandIn(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.setExecutor(executor);
		server.start();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/**
	 * The status the next answers carry.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * The messages received so far, oldest first: each the post's parameters by name, decoded,
	 * plus messageID, the id answered.
	 */
	public List<Map<String, String>> getMessages() {
		return messages;
	}

	public void handle(HttpExchange exchange) throws IOException {
		String contentType = exchange.getRequestHeaders().getFirst("Content-type");
		Charset charset = Charset.forName("UTF-8");
		if (contentType != null && contentType.contains("charset=")) {
			charset = Charset.forName(contentType.substring(contentType.indexOf("charset=") + 8).trim());
		}
		Map<String, String> message = new LinkedHashMap<String, String>();
		for (String pair : new String(read(exchange.getRequestBody()), charset).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				message.put(URLDecoder.decode(pair.substring(0, eq), charset.name()), URLDecoder.decode(pair.substring(eq + 1), charset.name()));
			}
		}
		String id = "SG" + ids.incrementAndGet();
		message.put("messageID", id);
		messages.add(message);
		String to = message.get("to") == null ? "" : message.get("to");
		byte[] answer = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><messageID>" + id + "</messageID><status>" + status
				+ "</status><to>" + to.replace("&", "&amp;").replace("<", "&lt;") + "</to></response>").getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(200, answer.length);
		OutputStream out = exchange.getResponseBody();
		out.write(answer);
		out.close();
	}

	/**
	 * Posts an incoming SMS to the inbound servlet at that URL, under a new message id; answers
	 * the HTTP status.
	 */
	public int postInbound(String url, String from, String to, String text) throws IOException {
		Map<String, String> form = new LinkedHashMap<String, String>();
		form.put("from", from);
		form.put("to", to);
		form.put("message", text);
		form.put("messageID", "SGIN" + ids.incrementAndGet());
		return post(url, form);
	}

	/**
	 * Posts a delivery report to the delivery report servlet at that URL; answers the HTTP status.
	 */
	public int postDeliveryReport(String url, String messageID, String status, String to) throws IOException {
		Map<String, String> form = new LinkedHashMap<String, String>();
		form.put("messageID", messageID);
		form.put("status", status);
		form.put("to", to);
		return post(url, form);
	}

	private static int post(String url, Map<String, String> form) throws IOException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> field : form.entrySet()) {
			if (field.getValue() != null) {
				body.append(body.length() == 0 ? "" : "&").append(field.getKey()).append('=').append(URLEncoder.encode(field.getValue(), "UTF-8"));
			}
		}
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod("POST");
		c.setRequestProperty("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		int code = c.getResponseCode();
		InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
		if (in != null) {
			read(in);
		}
		return code;
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		new SMSGatewayStandIn(port);
		System.out.println("SMS gateway stand-in listening on http://127.0.0.1:" + port + "/");
	}
}
