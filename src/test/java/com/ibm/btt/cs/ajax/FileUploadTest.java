package com.ibm.btt.cs.ajax;

import static com.ibm.btt.test.HtmlClient.hidden;
import static com.ibm.btt.test.HtmlClient.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

import org.junit.Rule;
import org.junit.Test;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.channel.ChannelInitializer;
import com.ibm.btt.cs.ajax.fileupload.AbstractFileHandler;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.test.OwnSession;
import com.ibm.btt.test.WebApp;

/**
 * FileUploadServlet over HTTP: a file sent to the handler its data field names (the handler of
 * the application, here this test's, configured as ajax.fileHandlers.testFiles.implClass), then
 * deleted.
 */
public class FileUploadTest {

	/** Keeps the files in memory and their id in the field's fileId. */
	public static class MemoryFiles extends AbstractFileHandler {

		static final Map<String, String> files = new ConcurrentHashMap<String, String>();
		private String fileId;

		protected int doRequestValidation(HttpServletRequest request) {
			return REQ_VALID;
		}

		public int saveFile(HttpServletRequest request) {
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				InputStream in = request.getInputStream();
				for (int b; (b = in.read()) >= 0;) {
					bytes.write(b);
				}
				fileId = "file" + files.size();
				files.put(fileId, bytes.toString("UTF-8"));
				return SAVE_SUCCESS;
			} catch (Exception e) {
				return SAVE_FAILED;
			}
		}

		public int upldateContext(String processId) {
			try {
				getSessionContext(getSessionId()).setValueAt(getDataname() + "." + FILE_ID, fileId);
				return UPDATE_CTX_SUCCESS;
			} catch (Exception e) {
				return UPDATE_CTX_FAILED;
			}
		}

		public int deleteFile(String id) {
			fileId = id;
			return files.remove(id) != null ? DELETE_SUCCESS : DELETE_FAILED;
		}

		public int cleanContext() {
			try {
				getSessionContext(getSessionId()).setValueAt(getDataname() + "." + FILE_ID, null);
				return DELETE_SUCCESS;
			} catch (Exception e) {
				return UPDATE_CTX_FAILED;
			}
		}

		public String getFileInfo(int returnCode) {
			return "{\"errorCode\":\"" + returnCode + "\",\"fileId\":\"" + fileId + "\"}";
		}

		public File retrieveFile(String id) {
			return null;
		}

		public void onRequestExpired(String sessionId) {
		}

		public String getFileId() {
			return fileId;
		}

		public String getFileName(String id) {
			return id;
		}

		public void initConfig(KeyedCollection config) {
		}

		public AbstractFileHandler clone() {
			return new MemoryFiles();
		}
	}

	@Rule
	public final OwnSession session = new OwnSession();

	@Test
	public void aFileGoesToTheHandlerOfItsFieldAndIsDeleted() throws Exception {
		KeyedCollection handler = new KeyedCollection("testFiles");
		handler.addElement(new DataField("implClass", MemoryFiles.class.getName()));
		((KeyedCollection) ChannelInitializer.getSettings().getElementAt("ajax.fileHandlers")).addElement(handler);
		String sessionId = hidden(post(new HashMap<String, String>(), "createSession", "true")).get("dse_sessionId");
		Context session = (Context) CSSessionHandler.getSession(sessionId).getCurrentContext();
		session.setValueAt("upload.handler", "testFiles");
		String query = "/FileUploadServlet?sessionId=" + sessionId + "&dataName=upload";
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/octet-stream");
		Object[] answer = WebApp.send("POST", query, headers, "the file".getBytes("UTF-8"));
		assertEquals("<textarea>{\"errorCode\":\"5\",\"fileId\":\"file0\"}</textarea>", new String((byte[]) answer[1], "UTF-8"));
		assertEquals("the file", MemoryFiles.files.get("file0"));
		assertEquals("file0", session.getValueAt("upload.fileId"));
		// no upload waits for its size: the query answers nothing
		assertEquals(0, ((byte[]) WebApp.send("GET", "/FileUploadServlet?fileUpLoadAction=querySize&uuid=u1", null, null)[1]).length);
		answer = WebApp.send("DELETE", query + "&fileId=file0", null, null);
		assertEquals(0, ((byte[]) answer[1]).length);
		assertNull(MemoryFiles.files.get("file0"));
		assertNull(session.getValueAt("upload.fileId"));
	}
}
