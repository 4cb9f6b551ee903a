package com.ibm.btt.cs.ajax.fileupload;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.KeyedCollection;

import java.io.File;

import javax.servlet.http.HttpServletRequest;

/**
 * Interface that is used to receive uploaded file and save it.
 * 
 */
public interface IFileHandler {

	public static final String COPYRIGHT = "UNICOM(R) Multichannel Bank Transformation Toolkit" +
	"" +
	" Source Materials " +
	"" +
	"Copyright(C) 2010 - 2017 UNICOM Systems, Inc. - All Rights Reserved" +
	" " +
	"Highly Confidential Material - All Rights Reserved" +
	" " +
	"THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF UNICOM SYSTEMS, INC. " +
	"" +
	"ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED " +
	"" +
	"WITHOUT WRITTEN PERMISSION OF UNICOM SYSTEMS, INC. " +
	"" +
	"" +
	"" +
	"555-0100 ";
	/**
	 * Save the file uploaded by user.
	 * 
	 * @param request
	 * @return {@value AbstractFileHandler#SAVE_SUCCESS}
	 *         {@link AbstractFileHandler#SAVE_FAILED}
	 */
	public int saveFile(HttpServletRequest request);

	/**
	 * Delete a file with a specific file id.
	 * 
	 * @param fileId
	 * @return
	 */
	public int deleteFile(String fileId);

	/**
	 * Get the file uploaded by user.
	 * 
	 * @param fileId
	 * @return
	 */
	public File retrieveFile(String fileId);

	/**
	 * Called when the request has expired.
	 * 
	 * @param sessionId
	 */
	public void onRequestExpired(String sessionId);

	/**
	 * Get the file id of this file handler.
	 * 
	 * @return
	 */
	public String getFileId();

	/**
	 * Get the name of the file with the given file id.
	 * 
	 * @param fileId
	 * @return
	 */
	public String getFileName(String fileId);

	/**
	 * Update the context with the file information.
	 * 
	 * @param processId
	 * 
	 * @return
	 */
	public int upldateContext(String processId);
	
	/**
	 * Clean up the file information in the context.
	 * @return
	 */
	public int cleanContext();
	
	/**
	 * Validate the file upload request.
	 * 
	 * @param request
	 * @return
	 */
	public int requestValidate(HttpServletRequest request);

	/**
	 * Initialize file handler with its configuration.
	 * 
	 * @param config
	 * @throws DSEException
	 */
	public void initConfig(KeyedCollection config) throws DSEException;

	/**
	 * Get the timeout value of this handler instance.
	 * 
	 * @return
	 */
	public long getTimeout();
	
	public String getFileInfo(int returnCode);
}
