/*
 * Base for upload handlers that validates each upload request and keeps the request's processId,
 * dataName and sessionId, a configuration, a timeout and an expiry flag as instance state.
 * requestValidate is the entry point. It stops at once with REQ_TIMEOUT if the handler is marked
 * expired. Otherwise it reads the three parameters from the request and refreshes the matching
 * processor's timestamp. It then hands off to the subclass's doRequestValidation, but only when
 * the required parameters were present. Context lookups for subclasses go through FileUploadUtil.
 */
package com.ibm.btt.cs.ajax.fileupload;

import com.ibm.btt.automaton.html.HtmlProcessorInfo;
import com.ibm.btt.automaton.html.HtmlProcessorManager;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.sm.BTTSMException;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.SessionEntry;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Abstract class for file upload handler implementation.
 * 
 */
public abstract class AbstractFileHandler implements IFileHandler{
	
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

	/** Class logger */
	private static BTTLog log = BTTLogFactory.getLog(AbstractFileHandler.class.getName());
	
	/**
	 * Status codes returned by the handler methods: REQ_VALID and REQ_INVALID come from
	 * validation, and the others report save, delete, context update, size limit and timeout
	 * outcomes. All values differ, so one int tells the caller which case happened.
	 */
	public static final  int REQ_VALID 			= 0;
	public static final int REQ_INVALID 		= -1;
	
	public static final int SAVE_SUCCESS 		= 1;
	public static final int SAVE_FAILED 		= 2;
	
	public static final int DELETE_SUCCESS 		= 3;
	public static final int DELETE_FAILED 		= 4;
	
	public static final int UPDATE_CTX_SUCCESS 	= 5;
	public static final int UPDATE_CTX_FAILED 	= 6;
	
	public static final int FILE_SIZE_EXCEED 	= 7;
	
	public static final int REQ_TIMEOUT			= 8;
	
	/**
	 * Request parameter names read by initParameters; REQ_PARAM_SID is also read by
	 * FileUploadUtil.startRequest and endRequest.
	 */
	public static final String REQ_PARAM_PROCID = "processId";
	public static final String REQ_PARAM_SID 	= "sessionId";
	public static final String REQ_PARAM_DATANAME 	= "dataName";
	
	public static final String FILE = "file";
	
	public static final String FILE_NAME = "name";
	
	public static final String FILE_ID = "fileId";
	
	public static final String FILE_HANDLER = "handler";
	
	public static final String FILE_RECEIVED = "receivedFiles";
	
	/**
	 * Set from outside; once true, requestValidate returns REQ_TIMEOUT before touching the
	 * request.
	 */
	private boolean isExpired = false;
	
	public boolean isExpired() {
		return isExpired;
	}

	public void setExpired(boolean isExpired) {
		this.isExpired = isExpired;
	}
	
	private long timestamp = 0;
	
	public long getTimestamp(){
		return timestamp;
	}
	
	private KeyedCollection config = null;
	
	public KeyedCollection getConfig() {
		return config;
	}
	public void setConfig(KeyedCollection config) {
		this.config = config;
	}	
	
	/**
	 * Default of 1200000; setTimeout only replaces it with a positive value, so the timeout never
	 * becomes zero or negative.
	 */
	private long timeout = 1200000;
	
	public long getTimeout(){
		return timeout;
	}
	
	/**
	 * Zero or negative values are ignored and the previous timeout stays.
	 */
	public void setTimeout(long value){
		if(value > 0){
			timeout = value;
		}
	}
	
	private String processorId = null;
	
	private String sessionId = null;
	
	private String dataname = null;
	
	public String getProcessorId() {
		return processorId;
	}
	public void setProcessorId(String processorId) {
		this.processorId = processorId;
	}
	public String getSessionId() {
		return sessionId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	public String getDataname() {
		return dataname;
	}
	public void setDataname(String dataname) {
		this.dataname = dataname;
	}

	/**
	 * initParameters must run before updateTimeout, because updateTimeout reads the processorId it
	 * stores. The timestamp refresh happens even when the parameters are invalid, and a session
	 * lookup failure there yields REQ_INVALID.
	 */
	public int requestValidate(HttpServletRequest request) {
		if(isExpired()){
			return REQ_TIMEOUT;
		}
		
		if(request != null){
			int code = initParameters(request);
			try {
				updateTimeout(request);
			} catch (BTTSMException e) {
				if(log.doDebug())
				 	log.debug("FileHandler:requestValidate(), update timeout error", e);	
				return REQ_INVALID;
			}
			// Missing parameters are reported only after the refresh, and doRequestValidation is
			// reached only when initParameters returned REQ_VALID.
			if(code == REQ_INVALID) return code;
			
			else return doRequestValidation(request);
		}else{
			if (log.doDebug())
			 	log.debug("FileHandler:requestValidate(), request is null");	
			return REQ_INVALID;
		}
	}

	/**
	 * Overwrites all three fields on every call, storing null for any parameter that is absent.
	 * Only dataName and sessionId are required; processId may be missing.
	 */
	private int initParameters(HttpServletRequest request) {
		processorId = request.getParameter(REQ_PARAM_PROCID);
		
		dataname = request.getParameter(REQ_PARAM_DATANAME);
		
		sessionId = request.getParameter(REQ_PARAM_SID);
		
		if(log.doDebug()) log.debug("sessionId="+ sessionId+
									"processId="+processorId+
									", fieldName="+dataname);
		
		if(dataname == null || sessionId == null) return REQ_INVALID;
		
		return REQ_VALID;
	}

	protected abstract int doRequestValidation(HttpServletRequest request);
	
	/**
	 * Finds this HTTP session's processor table and stamps the current time on the processor whose
	 * id equals processorId, stopping at the first match. It does nothing when processorId is
	 * null, the session entry is expired or the table is null.
	 */
	protected void updateTimeout(HttpServletRequest request) throws BTTSMException{
		HttpSession hs = request.getSession();
		SessionEntry se = CSSessionHandler.getSession(hs);
		String procId = getProcessorId();
		if(procId != null){
			if (se.getExpired() != true) {
				HtmlProcessorManager.getUniqueHTMLInstance();
				Hashtable<String, HtmlProcessorInfo> processorInfoTable = HtmlProcessorManager.getProcessorInfoTableForCheckSession(se.getSessionId());
				if (processorInfoTable != null) {
					Enumeration<HtmlProcessorInfo> procElem = processorInfoTable.elements();
					while(procElem.hasMoreElements()){
						HtmlProcessorInfo procInfo = (HtmlProcessorInfo) procElem.nextElement();
						if(procId.equals(procInfo.getId())){
							procInfo.setTimeStamp(Long.valueOf(System
									.currentTimeMillis()));
							break;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Final delegates to FileUploadUtil, so subclasses cannot change how contexts are located.
	 */
	protected final Context getSessionContext(String sessionId) throws BTTSMException{
		return FileUploadUtil.getSessionContext(sessionId);
	}
	
	protected final Context getProcessorContext(String sessionId, String processId) throws BTTSMException{
		return FileUploadUtil.getProcessorContext(sessionId, processId);
	}
	
	public abstract AbstractFileHandler clone();
}
