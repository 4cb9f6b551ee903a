/*
 * Starts one embedded Jetty server lazily, on the first call to url, and reuses it for the rest of
 * the JVM. send builds its address through url, so any request boots the server if needed, and it
 * returns the status and body as a two-element array. Because url is synchronized, concurrent
 * first calls start only one server. Cookies follow whatever default CookieHandler is set at the
 * time.
 */
package com.ibm.btt.test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Boots the web application from src/main/webapp, with the compiled classes, in embedded Jetty
 * on a free localhost port: once for all the tests of a run.
 */
public class WebApp {

	/**
	 * Null until the first url call; it is then set once and not stopped here.
	 */
	private static Server server;
	/**
	 * The operating system picks it, since the connector asks for port 0; it is read after start.
	 */
	private static int port;

	public static synchronized String url(String path) throws Exception {
		if (server == null) {
			start();
		}
		return "http://127.0.0.1:" + port + path;
	}

	private static void start() throws Exception {
		server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		connector.setPort(0);
		server.addConnector(connector);
		Configuration.ClassList classes = Configuration.ClassList.setServerDefault(server);
		// the configurations of mvn jetty:run: WEB-INF/jetty-env.xml (the naming) read, annotations scanned
		classes.addAfter("org.eclipse.jetty.webapp.FragmentConfiguration", "org.eclipse.jetty.plus.webapp.EnvConfiguration",
				"org.eclipse.jetty.plus.webapp.PlusConfiguration");
		classes.addBefore("org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
				"org.eclipse.jetty.annotations.AnnotationConfiguration");
		WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
		// Classes on the test classpath win over the web app's own, so the tests and the app
		// resolve shared classes to the same loaded class where both can see them.
		webapp.setParentLoaderPriority(true);
		// Only container jars matching this pattern (the JSP engine and taglibs) are scanned for
		// TLDs and annotations.
		webapp.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern",
				".*/apache-jsp-[^/]*\\.jar$|.*/taglibs[^/]*\\.jar$");
		// A web app that fails to start makes server.start throw, so the tests fail at boot.
		webapp.setThrowUnavailableOnStartupException(true);
		server.setHandler(webapp);
		server.start();
		port = connector.getLocalPort();
	}

	/**
	 * Sends a request and answers { status code, body }.
	 */
	public static Object[] send(String method, String path, Map<String, String> headers, byte[] body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url(path)).openConnection();
		c.setRequestMethod(method);
		if (headers != null) {
			for (Map.Entry<String, String> h : headers.entrySet()) {
				c.setRequestProperty(h.getKey(), h.getValue());
			}
		}
		if (body != null) {
			c.setDoOutput(true);
			OutputStream out = c.getOutputStream();
			out.write(body);
			out.close();
		}
		int status = c.getResponseCode();
		// For 4xx and 5xx, getInputStream would throw, so the error stream is read; it may be
		// null, which leaves the body empty.
		InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buffer = new byte[4096];
			// Copies until read returns -1, the end of the stream.
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
		}
		return new Object[] { status, bytes.toByteArray() };
	}
}
