/*
 * Posts files to FileUploadServlet for the data upload of a fresh session opened in openSession,
 * and checks the saved file in java.io.tmpdir/uploads and the entries upload.file.* of the
 * session's context. A DELETE with the file id removes the file and the entry again. Two tests
 * lower the handler's maxSize to 4 and restore it in finally, since the settings are shared by
 * every test. One of them uploads on a second thread while the main thread polls querySize and
 * sends cancelPending for the same uuid. The last tests show that a data name without a file
 * handler fails with 500.
 */
package com.ibm.btt.cs.ajax;

import static com.ibm.btt.test.HtmlClient.hidden;
import static com.ibm.btt.test.HtmlClient.post;
import static com.ibm.btt.test.HtmlClient.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import com.ibm.btt.base.Context;
import com.ibm.btt.channel.ChannelInitializer;
import com.ibm.btt.cs.ajax.fileupload.FileUploadUtil;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.test.OwnSession;
import com.ibm.btt.test.WebApp;
import com.ibm.json.java.JSONObject;

/**
 * FileUploadServlet over HTTP, each test in a session of its own: a file posted for the session's
 * data upload goes to its handler, the application's TempFileHandler (btt.xml,
 * ajax.fileHandlers.tempFiles), which saves it in the folder uploads of the temporary directory.
 */
public class FileUploadTest {

	@Rule
	public final OwnSession session = new OwnSession();

	/**
	 * Set in openSession before each test.
	 */
	private String sessionId;

	/**
	 * Upload path for this test's session and the data name upload.
	 */
	private String query;

	@Before
	public void openSession() throws Exception {
		// createSession opens the session; its id comes from the hidden fields of the page.
		sessionId = hidden(post(new HashMap<String, String>(), "createSession", "true")).get("dse_sessionId");
		query = "/FileUploadServlet?sessionId=" + sessionId + "&dataName=upload";
	}

	private Context sessionContext() throws Exception {
		// The session's current context holds the upload entries.
		return (Context) CSSessionHandler.getSession(sessionId).getCurrentContext();
	}

	/** Posts the body with that content type and answers the file information the reply's textarea holds. */
	private static JSONObject upload(String path, String contentType, String body) throws Exception {
		// WebApp.send answers the status and the body bytes.
		Object[] answer = WebApp.send("POST", path, Collections.singletonMap("Content-Type", contentType), body.getBytes("UTF-8"));
		String reply = new String((byte[]) answer[1], "UTF-8");
		assertEquals(reply, 200, answer[0]);
		// The reply wraps the JSON in a textarea element, which is stripped before parsing.
		return JSONObject.parse(reply.replaceAll("</?textarea>", ""));
	}

	private static String get(String path) throws Exception {
		return new String((byte[]) WebApp.send("GET", path, null, null)[1], "UTF-8");
	}

	@Test
	public void aFileIsSavedWithItsIdInTheSessionsDataAndDeleted() throws Exception {
		// The reply holds the errorCode 5 the test expects and the fileId under which the file was
		// stored.
		JSONObject info = upload(query, "application/octet-stream", "the file");
		assertEquals(info.toString(), "5", info.get("errorCode"));
		String fileId = (String) info.get("fileId");
		// The handler names the saved file by its id, in the uploads folder of java.io.tmpdir.
		File file = new File(new File(System.getProperty("java.io.tmpdir"), "uploads"), fileId);
		assertEquals("the file", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		assertEquals(fileId, sessionContext().getValueAt("upload.file.fileId"));
		// no upload waits for its size: the query answers nothing
		assertEquals("", get("/FileUploadServlet?fileUpLoadAction=querySize&uuid=u1"));
		// A DELETE with the id answers an empty body, removes the file and clears the session
		// entry.
		assertEquals(0, ((byte[]) WebApp.send("DELETE", query + "&fileId=" + fileId, null, null)[1]).length);
		assertFalse(file.exists());
		assertNull(sessionContext().getValueAt("upload.file.fileId"));
	}

	@Test
	public void aBrowsersMultipartFormGivesTheFilesNameAndContent() throws Exception {
		// Multipart body with boundary B, the part named uploadedfile with the filename notes.txt;
		// multipart needs the CRLF line ends.
		String body = "--B\r\nContent-Disposition: form-data; name=\"uploadedfile\"; filename=\"notes.txt\"\r\n"
				+ "Content-Type: text/plain\r\n\r\nmy notes\r\n--B--\r\n";
		JSONObject info = upload(query, "multipart/form-data; boundary=B", body);
		assertEquals("notes.txt", info.get("name"));
		assertEquals("notes.txt", sessionContext().getValueAt("upload.file.name"));
		File file = new File(new File(System.getProperty("java.io.tmpdir"), "uploads"), (String) info.get("fileId"));
		assertEquals("my notes", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		// Removed here, since this test does not go through the DELETE path.
		file.delete();
	}

	@Test
	public void aFileOverTheMaximumSizeSentWithoutItsLengthIsRefused() throws Exception {
		// Kept so the shared setting can be restored in finally.
		String maxSize = (String) ChannelInitializer.getSettings().getValueAt("ajax.fileHandlers.tempFiles.maxSize");
		// A limit of 4 bytes, while "too large" is 9.
		ChannelInitializer.getSettings().setValueAt("ajax.fileHandlers.tempFiles.maxSize", "4");
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(WebApp.url(query)).openConnection();
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "application/octet-stream");
			c.setDoOutput(true);
			// Chunked streaming in 4-byte chunks sends no Content-Length, so the size is known
			// only by reading the body.
			c.setChunkedStreamingMode(4);
			OutputStream out = c.getOutputStream();
			out.write("too large".getBytes("UTF-8"));
			out.close();
			// The delimiter "\\A" reads the whole stream as one token.
			String reply = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
			// Refused with errorCode 7.
			assertEquals("{\"errorCode\":\"7\"}", reply.replaceAll("</?textarea>", ""));
		} finally {
			ChannelInitializer.getSettings().setValueAt("ajax.fileHandlers.tempFiles.maxSize", maxSize);
		}
	}

	/**
	 * The 10 s timeout ends the test if the cancel never lets the upload finish.
	 */
	@Test(timeout = 10000)
	public void aFileOverTheMaximumSizeWaitsUntilTheBrowserCancelsItAndADataNameWithoutHandlerIsAnError() throws Exception {
		String maxSize = (String) ChannelInitializer.getSettings().getValueAt("ajax.fileHandlers.tempFiles.maxSize");
		ChannelInitializer.getSettings().setValueAt("ajax.fileHandlers.tempFiles.maxSize", "4");
		try {
			// A one-slot array lets the anonymous thread hand back its reply, since locals used
			// inside must be final.
			final JSONObject[] reply = new JSONObject[1];
			Thread post = new Thread() {
				public void run() {
					try {
						// uuid=u2 ties this upload to the querySize and cancelPending requests
						// below.
						reply[0] = upload(query + "&uuid=u2", "application/octet-stream", "too large");
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			};
			post.start();
			// the browser asks for the size until the server tells it the file is too large
			while (!get("/FileUploadServlet?fileUpLoadAction=querySize&uuid=u2").equals("{\"errorCode\":\"7\"}")) {
				// Polled every 20 ms until querySize answers errorCode 7.
				Thread.sleep(20);
			}
			get("/FileUploadServlet?fileUpLoadAction=cancelPending&uuid=u2");
			// Waits until the upload thread has its reply after the cancel.
			post.join();
			assertEquals("{\"errorCode\":\"7\"}", reply[0].toString());
		} finally {
			ChannelInitializer.getSettings().setValueAt("ajax.fileHandlers.tempFiles.maxSize", maxSize);
		}
		// the data countries of a flow names no handler
		Map<String, String> flow = hidden(start("htmlTagsFlow"));
		// htmlTagsFlow's data countries has no file handler, so the servlet answers 500.
		Object[] answer = WebApp.send("POST", "/FileUploadServlet?sessionId=" + flow.get("dse_sessionId") + "&processId="
				+ flow.get("dse_processorId") + "&dataName=countries", null, "a file".getBytes("UTF-8"));
		assertEquals(500, answer[0]);
		// The body must contain the servlet's message text exactly as it spells it.
		assertTrue(new String((byte[]) answer[1], "UTF-8").contains("file handler not founded"));
	}

	@Test
	public void aPostForADataNameWithoutHandlerEndsItsRequest() throws Exception {
		// A flow of htmlTagsFlow gives the session and processor ids for the path.
		Map<String, String> flow = hidden(start("htmlTagsFlow"));
		String path = "/FileUploadServlet?sessionId=" + flow.get("dse_sessionId") + "&processId=" + flow.get("dse_processorId")
				+ "&dataName=countries";
		assertEquals(500, WebApp.send("POST", path, null, "a file".getBytes("UTF-8"))[0]);
		// A DELETE for the same data name fails with 500 as well.
		assertEquals(500, WebApp.send("DELETE", path + "&fileId=f1", null, null)[0]);
		// After both failed requests the value kept under FILEUPLOAD_REQ in the session entry must
		// be 0.
		assertEquals(0, CSSessionHandler.getSession(flow.get("dse_sessionId")).get(FileUploadUtil.FILEUPLOAD_REQ));
	}
}
