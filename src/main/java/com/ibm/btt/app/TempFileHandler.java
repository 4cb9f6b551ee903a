package com.ibm.btt.app;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.Part;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.cs.ajax.fileupload.AbstractFileHandler;
import com.ibm.btt.cs.ajax.fileupload.FileUploadUtil;
import com.ibm.json.java.JSONObject;

/**
 * The file handler of the application (btt.xml, ajax.fileHandlers.tempFiles): it saves a posted
 * file in the folder uploads of the temporary directory (the file part of a multipart post, else
 * the request's body) and records its name and id in the data of the file field,
 * &lt;dataName&gt;.file.name and .fileId, as the fileUpload tag reads them: in the flow's context
 * when the request names a flow, else in the session's. A request of more than its setting
 * maxSize bytes is refused as too large.
 */
public class TempFileHandler extends AbstractFileHandler {

	private static final File DIRECTORY = new File(System.getProperty("java.io.tmpdir"), "uploads");

	private String fileId;

	private String fileName;

	protected int doRequestValidation(HttpServletRequest request) {
		return exceedsMaxSize(request.getContentLengthLong()) ? FILE_SIZE_EXCEED : REQ_VALID;
	}

	/**
	 * Whether the size is over the handler's maxSize setting; any size is within it when the
	 * setting is missing.
	 */
	private boolean exceedsMaxSize(long size) {
		Object maxSize = getConfig().tryGetValueAt("maxSize");
		return maxSize != null && size > Long.parseLong((String) maxSize);
	}

	public int saveFile(HttpServletRequest request) {
		try {
			InputStream in = request.getInputStream();
			if (request.getContentType() != null && request.getContentType().startsWith("multipart/")) {
				for (Part part : request.getParts()) {
					if (part.getSubmittedFileName() != null) {
						in = part.getInputStream();
						fileName = part.getSubmittedFileName();
					}
				}
			}
			DIRECTORY.mkdirs();
			File file = File.createTempFile("upload", null, DIRECTORY);
			try (InputStream source = in) {
				Files.copy(source, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			if (exceedsMaxSize(file.length())) {
				file.delete();
				return FILE_SIZE_EXCEED;
			}
			fileId = file.getName();
			if (fileName == null) {
				fileName = fileId;
			}
			return SAVE_SUCCESS;
		} catch (Exception e) {
			return SAVE_FAILED;
		}
	}

	public int upldateContext(String processId) {
		return setFile(processId, fileName, fileId) ? UPDATE_CTX_SUCCESS : UPDATE_CTX_FAILED;
	}

	public int deleteFile(String id) {
		fileId = id;
		return retrieveFile(id).delete() ? DELETE_SUCCESS : DELETE_FAILED;
	}

	public int cleanContext() {
		return setFile(getProcessorId(), null, null) ? DELETE_SUCCESS : UPDATE_CTX_FAILED;
	}

	private boolean setFile(String processId, String name, String id) {
		try {
			String file = getDataname() + "." + FILE + ".";
			Context context = FileUploadUtil.getProperContext(getSessionId(), processId, getDataname());
			context.setValueAt(file + FILE_NAME, name);
			context.setValueAt(file + FILE_ID, id);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public String getFileInfo(int returnCode) {
		JSONObject info = new JSONObject();
		info.put("errorCode", String.valueOf(returnCode));
		if (returnCode == UPDATE_CTX_SUCCESS) {
			info.put(FILE_ID, fileId);
			info.put(FILE_NAME, fileName);
		}
		return info.toString();
	}

	/**
	 * The saved file of that id (only a file of the folder uploads).
	 */
	public File retrieveFile(String id) {
		return new File(DIRECTORY, new File(id).getName());
	}

	/**
	 * Deletes the file that the request expired had saved.
	 */
	public void onRequestExpired(String sessionId) {
		if (fileId != null) {
			deleteFile(fileId);
		}
	}

	public String getFileId() {
		return fileId;
	}

	public String getFileName(String id) {
		return id.equals(fileId) ? fileName : null;
	}

	public void initConfig(KeyedCollection config) {
	}

	public AbstractFileHandler clone() {
		TempFileHandler handler = new TempFileHandler();
		handler.setConfig(getConfig());
		return handler;
	}
}
