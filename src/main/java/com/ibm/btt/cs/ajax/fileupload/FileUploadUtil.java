/*
 * Static helpers for file upload handlers. They find a session's context by id and find a
 * processor context, either from the in-memory table or from the persistent store depending on the
 * manager's session persistence setting. A processor context is chained to the session context
 * whenever it is fetched. getProperContext picks whichever context holds a keyed collection under
 * a data name. startRequest and endRequest are meant to bracket each upload request, keeping a
 * per-session counter in the session entry under FILEUPLOAD_REQ; when the last pending request
 * ends, the processor context is unchained.
 */
package com.ibm.btt.cs.ajax.fileupload;

import com.ibm.btt.automaton.html.DSEHtmlProcessorOperation;
import com.ibm.btt.automaton.html.HtmlProcessorInfo;
import com.ibm.btt.automaton.html.HtmlProcessorManager;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.sm.BTTSMException;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.SessionEntry;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

public class FileUploadUtil {
	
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
	private static BTTLog log = BTTLogFactory.getLog(FileUploadUtil.class.getName());
	
	/**
	 * A processId equal to this text is treated the same as a missing one.
	 */
	public static final String JS_VAR_UNDEFINED = "undefined";

	/**
	 * Get session context
	 * 
	 * @param sessionId
	 * @return
	 * @throws BTTSMException
	 */
	public static  Context getSessionContext(String sessionId) throws BTTSMException {
		// Throws rather than returning null, so callers never get a null session context.
		Context ctx = (Context) CSSessionHandler.getCurrentContextForSession(sessionId);
		if (ctx != null) return ctx;
		throw new BTTSMException("FileUploadUtil: Can not find session context with request session id=" + sessionId);
	}

	/**
	 * Get processor context
	 * 
	 * @param sessionId
	 * @param processId
	 * @return
	 * @throws BTTSMException
	 */
	public static Context getProcessorContext(String sessionId, String processId) throws BTTSMException {
		Context procCtx = null;
		// A null, empty or "undefined" processId returns null without any lookup or exception.
		if (processId == null || processId.length() < 1 || JS_VAR_UNDEFINED.equals(processId)) {
			if (log.doDebug()) log.debug("FileUploadUtil: invalid processId=" + processId);
			return procCtx;
		} 
		else {
			// Without session persistence the context comes straight from the session's in-memory
			// table keyed by processId. With persistence the processor info is loaded first, and
			// its context id then selects the stored context.
			if (!HtmlProcessorManager.getUniqueHTMLInstance().getSessionPersistence()) {
				HtmlProcessorManager.getUniqueHTMLInstance();
				Hashtable<Object, Context> ctxTable = HtmlProcessorManager.getContextTable(sessionId);
				procCtx = ctxTable.get(processId);
			}
			else {
				HtmlProcessorInfo info = HtmlProcessorManager.getUniqueHTMLInstance().getPersistentInfo(sessionId, processId);
				procCtx = HtmlProcessorManager.getUniqueHTMLInstance().getPersistentContext(sessionId, info.getContextId());
			}
			// Any failure while chaining to the session context is wrapped in a BTTSMException.
			if (procCtx != null){
				try {
					DSEHtmlProcessorOperation.chainToSessionContext(procCtx, sessionId);
				} catch (Exception e) {
					throw new BTTSMException("FileuploadUtil: error when chain procCtx to sessionCtx",e);
				}
			}
			return procCtx;
		}
	}
	
	
	/**
	 * 
	 * @param sessionId
	 * @param processId
	 * @param dataName
	 * @return
	 * @throws BTTSMException
	 */
	public static Context getProperContext(String sessionId,
										   String processId,
										   String dataName)
			throws BTTSMException {
		    Object obj;
		    // The session context is consulted only when there is no processor context. If a
		    // processor context exists but lacks a keyed collection under dataName, the result is
		    // null with no fallback. For example, a valid processId whose field lives only in the
		    // session context returns null.
		    Context procCtx = getProcessorContext(sessionId,processId);
	        if (procCtx != null) {
	            obj = procCtx.tryGetElementAt(dataName);
	            if (obj!=null && obj instanceof KeyedCollection) {
	                return procCtx;
	            }
	        } else {
	            Context sessionCtx = getSessionContext(sessionId);
	            obj = sessionCtx.tryGetElementAt(dataName);
	            if (obj!=null && obj instanceof KeyedCollection) {
	                return sessionCtx;
	            }
	        }
	        return null;
	}
	
	public static final String FILEUPLOAD_REQ = "fileupload.req";
	

	
	/**
	 * Increase the request counter when a fileupload request for current session arrives.
	 * @param request
	 */
	public static void startRequest(HttpServletRequest request){
		// If the session entry cannot be found, the failure is logged at debug level and the
		// counter is left unchanged.
		String sessionId = request.getParameter(AbstractFileHandler.REQ_PARAM_SID);
		SessionEntry se = null;
		try {
			se = CSSessionHandler.getSession(sessionId);
			increaseReqCounter(se);
		} catch (BTTSMException e) {
			if(log.doDebug()) log.debug("", e);
		}
	}
	
	/**
	 * Decrease the request counter when a fileupload request for current session finishes,
	 * and unchain the processor context once no request is pending.
	 * 
	 * @param request
	 */
	public static void endRequest(HttpServletRequest request){
		String processId = request.getParameter(AbstractFileHandler.REQ_PARAM_PROCID);
		String sessionId = request.getParameter(AbstractFileHandler.REQ_PARAM_SID);
		try {
			SessionEntry se = CSSessionHandler.getSession(sessionId);
			// The decrement and the zero check both run under the class lock that
			// increaseReqCounter also takes, so a start on another thread cannot slip in between
			// them. For example, two starts give 2; the first end leaves 1 and unchains nothing,
			// and the second end reaches 0 and unchains.
			synchronized (FileUploadUtil.class) {
			decreaseReqCounter(se);
			Integer count = (Integer) se.get(FILEUPLOAD_REQ);
			if(count == 0){
				// Without a processId there is no processor context to unchain.
				if(processId != null && processId.length() > 0){
					try {
						Context procCtx = getProcessorContext(sessionId,processId);
						if(procCtx != null){
							procCtx.unchain();
						}
					} catch (BTTSMException e) {
						if(log.doError()) log.error("get file upload context error", e);
					}
				}
			}
			}
			 						
		} catch (BTTSMException e) {
			// Lookup and unchain failures are only logged at debug level; endRequest never throws
			// these checked exceptions to its caller.
			if(log.doDebug()) log.debug("", e);
		} catch (DSEInvalidRequestException e) {
			if(log.doDebug()) log.debug("", e);
		} catch (DSEObjectNotFoundException e) {
			if(log.doDebug()) log.debug("", e);
		}
	}
	
	/**
	 * The first request stores 1 and each later one adds 1; being static synchronized, this holds
	 * the FileUploadUtil class lock.
	 */
	private static synchronized void increaseReqCounter(SessionEntry se){
		if(!se.containsKey(FILEUPLOAD_REQ)){
			se.put(FILEUPLOAD_REQ, 1);
		}else{
			Integer count = (Integer) se.get(FILEUPLOAD_REQ);
			count++; 
			se.put(FILEUPLOAD_REQ, count);
		}		
	}
	
	/**
	 * When the key is absent the entry is left untouched, and otherwise the stored count drops by
	 * one.
	 */
	private static synchronized void decreaseReqCounter(SessionEntry se){
		if(se.containsKey(FILEUPLOAD_REQ)){
			Integer count = (Integer) se.get(FILEUPLOAD_REQ);
			count--; 
			se.put(FILEUPLOAD_REQ, count);		
		}
	}
	
}
