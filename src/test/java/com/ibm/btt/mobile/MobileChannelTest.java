/*
 * Drives the mobile servlet over HTTP, each test in its own session. send serialises a body with
 * Java object serialisation and posts it, or sends a GET when there is none, always with a MIDP
 * user agent; read deserialises the reply body. The first test opens a session, then expects
 * echoed objects, a value from the session's context, and errors that come back as MobileException
 * objects. The second expects a param of a class the setting does not name to be refused with an
 * InvalidClassException message. Every call after createSession relies on the cookie kept by the
 * OwnSession rule.
 */
package com.ibm.btt.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;

import com.ibm.btt.test.OwnSession;
import com.ibm.btt.test.WebApp;

/**
 * The Java mobile client over HTTP (MobileRequestServlet): the user agent of a MIDP device, the
 * session kept by the HttpSession's cookie, Java-serialised objects both ways.
 */
public class MobileChannelTest {

	/**
	 * The rule boots the web app and installs a fresh cookie manager, so the session opened by
	 * createSession=true carries over only to the later sends of the same test.
	 */
	@Rule
	public final OwnSession session = new OwnSession();

	/** The bean the client sends and gets back. */
	public static class Customer implements Serializable {
		/**
		 * A fixed version id, so a serialised Customer reads back into this class without a
		 * computed id that could differ.
		 */
		private static final long serialVersionUID = 1L;
		private String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	@Test
	public void aClientOpensASessionRunsOperationsWithAMapAndGetsErrorsAsMobileExceptions() throws Exception {
		// The session reply is 200 with an empty body, so read must not be called on it:
		// ObjectInputStream fails on a stream with no header.
		Object[] opened = send("createSession=true", null);
		assertEquals(200, opened[0]);
		assertEquals(0, ((byte[]) opened[1]).length);

		Customer customer = new Customer();
		customer.setName("Ann");
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("customer", customer);
		// responseDataId names the map entry to send back, so the Customer returns as a
		// deserialised copy with the same name.
		Object result = read(send("action=mobileEchoOp&responseDataId=customer", param));
		assertEquals("Ann", ((Customer) result).getName());

		// without a body, the operation runs on its context in the session's chain
		assertEquals("en_US", read(send("action=echoOp&responseDataId=dse_locale", null)));

		// The error arrives as a serialised MobileException in the body and is read like any
		// result, its message naming the operation.
		MobileException error = (MobileException) read(send("action=noSuchOp", param));
		assertTrue(error.getMessage(), error.getMessage().contains("noSuchOp"));
	}

	@Test
	public void aParamOfAClassTheSettingDoesNotNameIsRefusedUnread() throws Exception {
		send("createSession=true", null);
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("customer", new File("statement.pdf"));
		MobileException error = (MobileException) read(send("action=mobileEchoOp&responseDataId=customer", param));
		assertTrue(error.getMessage(), error.getMessage().contains("InvalidClassException: java.io.File"));
	}

	/**
	 * Answers { status, body } from WebApp.send.
	 */
	private static Object[] send(String query, Object body) throws Exception {
		Map<String, String> headers = new HashMap<String, String>();
		// Every request carries a MIDP device's user agent, as the mobile client's requests do.
		headers.put("User-Agent", "Nokia6300/2.0 Profile/MIDP-2.0 Configuration/CLDC-1.1");
		byte[] bytes = null;
		if (body != null) {
			headers.put("Content-Type", "application/octet-stream");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ObjectOutputStream stream = new ObjectOutputStream(out);
			stream.writeObject(body);
			stream.close();
			bytes = out.toByteArray();
		}
		// A null body gives a GET with no content type; any body gives a POST of the serialised
		// bytes.
		return WebApp.send(bytes == null ? "GET" : "POST", "/MobileRequestServlet?" + query, headers, bytes);
	}

	private static Object read(Object[] response) throws Exception {
		// The body must hold one serialised object; an empty or foreign body throws from the
		// constructor or from readObject.
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream((byte[]) response[1]));
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}
}
