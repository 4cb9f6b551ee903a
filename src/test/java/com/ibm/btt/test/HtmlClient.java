package com.ibm.btt.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.ibm.json.java.JSONObject;

/**
 * Talks to the HTML channel of the booted web app as a browser does: forms posted to /Request,
 * the hidden fields of the pages, and Ajax requests. The session is the caller's cookie (a
 * java.net.CookieManager set as default, as OwnSession does).
 */
public class HtmlClient {

	/** Posts to /Request the form fields, then those given as name, value, ..., and answers the page. */
	public static String post(Map<String, String> fields, String... more) throws Exception {
		return post("/Request", fields, more);
	}

	/** Posts the page's form to its action as a browser does: its hidden fields, then those given. */
	public static String submit(String page, String... more) throws Exception {
		Matcher action = Pattern.compile("<form action=\"([^\"]*)\"").matcher(page);
		assertTrue(page, action.find());
		return post(URI.create(action.group(1)).getPath(), hidden(page), more);
	}

	private static String post(String path, Map<String, String> fields, String... more) throws Exception {
		Map<String, String> all = new LinkedHashMap<String, String>(fields);
		for (int i = 0; i < more.length; i += 2) {
			all.put(more[i], more[i + 1]);
		}
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> field : all.entrySet()) {
			body.append(body.length() == 0 ? "" : "&").append(field.getKey()).append('=').append(URLEncoder.encode(field.getValue(), "UTF-8"));
		}
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/x-www-form-urlencoded");
		Object[] answer = WebApp.send("POST", path, headers, body.toString().getBytes("UTF-8"));
		String page = new String((byte[]) answer[1], "UTF-8");
		assertEquals(page, 200, answer[0]);
		return page;
	}

	/** Opens a session on the page of the flow's start. */
	public static String start(String flow, String... fields) throws Exception {
		Map<String, String> request = new LinkedHashMap<String, String>();
		request.put("createSession", "true");
		request.put("dse_operationName", flow);
		request.put("dse_nextEventName", "start");
		request.put("dse_processorState", "initial");
		return post(request, fields);
	}

	/** The hidden fields of the page, by name, their values unescaped. */
	public static Map<String, String> hidden(String page) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		Matcher m = Pattern.compile("type=\"hidden\" name=\"([^\"]+)\" value=\"([^\"]*)\"").matcher(page);
		while (m.find()) {
			fields.put(m.group(1), m.group(2).replace("&#39;", "'").replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
		}
		return fields;
	}

	/** Posts the JSON (single quotes allowed) as an Ajax request and answers the JSON reply. */
	public static JSONObject ajax(String path, String json) throws Exception {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("requesttype", "ajax");
		headers.put("Content-Type", "application/json");
		Object[] answer = WebApp.send("POST", path, headers, json.replace('\'', '"').getBytes("UTF-8"));
		String reply = new String((byte[]) answer[1], "UTF-8");
		assertEquals(reply, 200, answer[0]);
		try {
			return JSONObject.parse(reply);
		} catch (java.io.IOException e) {
			throw new AssertionError(reply, e);
		}
	}
}
