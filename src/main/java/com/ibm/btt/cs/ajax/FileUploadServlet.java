/*
 * Handles Ajax file uploads and deletions for the toolkit's channel. init reads the timer period,
 * builds a table of prototype handlers from the fileHandlers entry of the "ajax" settings, and
 * starts a timer. Each POST or DELETE finds the handler id stored in the request's context data,
 * clones that prototype, stamps the request with its start time and registers it in ht until the
 * response is written. The timer marks registered handlers expired when their timeout passes or
 * the session has expired. An oversize POST can wait until a GET cancelPending releases it, and a
 * GET querySize reports that wait.
 */
package com.ibm.btt.cs.ajax;

import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.channel.ChannelInitializer;
import com.ibm.btt.cs.ajax.fileupload.AbstractFileHandler;
import com.ibm.btt.cs.ajax.fileupload.FileUploadUtil;
import com.ibm.btt.sm.BTTSMException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * FileUploadServlet is the entry point of file upload
 * 
 */
public class FileUploadServlet extends HttpServlet {

	public static final String COPYRIGHT = "SAMPLE(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Sample Software Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE SOFTWARE LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF SAMPLE SOFTWARE LTD. 000-000-0000 ";

	private static final long serialVersionUID = -1634587744380637027L;

	private static BTTLog log = BTTLogFactory.getLog(FileUploadServlet.class.getName());

	/**
	 * request timeout
	 */
	public static final String REQ_TIMEOUT = "request.timeout";

	/**
	 * request expired
	 */
	public static final String REQ_EXPIRED = "request.expired";

	/**
	 * parameter fileHandlers define file handler hashtable
	 */
	public static final String FILE_HANDLERS = "fileHandlers";

	/**
	 * parameter implClass define handler implement
	 */
	public static final String HANDLER_CLASS = "implClass";
	
	/**
	 * uuid of file to be uploaded
	 */
	public static final String UUID = "uuid";	
	
	/**
	 * file upload action
	 */
	public static final String FILEUPLOADACTION = "fileUpLoadAction";
	
	/**
	 * action:check whether exist an oversize file
	 */
	public static final String QUERYSIZE = "querySize";
	
	/**
	 * action: cancel a pending upload action
	 */
	public static final String CANCELPENDING = "cancelPending";
	
	public static final String FILE_OVERSIZE = "file_oversize";
	
	/**
	 * Timer period in milliseconds; 1200000 is 20 minutes. It is static, so initParams in any
	 * instance changes it for all of them.
	 */
	public static long checkDuration = 1200000L;
	
	/**
	 * parameter CHECK_DURATION,request expiration check time
	 * 
	 */
	public static final String CHECK_DURATION = "checkDuration";

	/**
	 * FileUpload timer
	 * 
	 */
	private TimerTask timeTask;

	/**
	 * FileUpload timer thread
	 * 
	 */
	private Timer timer;

	/**
	 * hashtable of request to file handler
	 */
	private Hashtable<HttpServletRequest, AbstractFileHandler> ht = new Hashtable<HttpServletRequest, AbstractFileHandler>();

	/**
	 * hashtable of handlerId to file handler
	 */
	private Hashtable<String, AbstractFileHandler> handlers = new Hashtable<String, AbstractFileHandler>();



	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// Every startRequest must be matched by endRequest: getFileHandlerOrEndRequest ends it
		// when no handler is found, the catch block ends it on failure, and the last lines end it
		// on success.
		FileUploadUtil.startRequest(request);
		request.setCharacterEncoding("utf-8");
		response.setContentType("text/html;charset=utf-8");

		AbstractFileHandler handler = getFileHandlerOrEndRequest(request);
		
		if (null != handler) {
			// The clone keeps per-request state, such as the expired flag, off the shared
			// prototype in handlers, which every request with the same id uses.
			handler = (AbstractFileHandler) handler.clone();
			// The timestamp must be set before the request enters ht, because checkExpiration
			// parses this attribute for every key in ht.
			request.setAttribute(REQ_TIMEOUT, System.currentTimeMillis());
			ht.put(request, handler);
		} else {
			throw new ServletException("FileUploadServlet: doPost() -- file handler not founded");
		}

		try {
			// Zero means the request is valid. Each later step overwrites code, so the response
			// reports the first step that failed; the context is updated only after SAVE_SUCCESS.
			int code = handler.requestValidate(request);
			if (code == 0) {
				code = handler.saveFile(request);
				if (code == AbstractFileHandler.SAVE_SUCCESS) {
					code = handler.upldateContext(handler.getProcessorId());
				}	
			} else if (code == AbstractFileHandler.FILE_SIZE_EXCEED) {
				// Without a uuid, an oversize request is answered at once with FILE_SIZE_EXCEED.
				String fileUploadUUID = request.getParameter(UUID); 
				if (null != fileUploadUUID) {
					Set<String> fileOverSizeSet;
					// Locking on the servlet stops two concurrent oversize posts in one session
					// from each creating a set, with one overwriting the other. The set is
					// synchronized because doGet reads and removes from it on other threads.
					synchronized (this) {
						if (null == request.getSession().getAttribute(FILE_OVERSIZE)) {
							request.getSession().setAttribute(FILE_OVERSIZE, Collections.synchronizedSet(new HashSet<String>()));
						}
						fileOverSizeSet = (Set<String>)request.getSession().getAttribute(FILE_OVERSIZE);
					}
					fileOverSizeSet.add(fileUploadUUID);
										
					int i = 0;
					// The request thread polls every 500 ms. It ends when a GET cancelPending
					// removes the uuid or when the timer marks the handler expired, which can take
					// up to timeout plus checkDuration.
					while (!handler.isExpired() && fileOverSizeSet.contains(fileUploadUUID)) {			
						Thread.sleep(500);//pending the uploading
					}
												
					// Removing the uuid after an expiry stops a later querySize from still
					// reporting this upload as pending.
					fileOverSizeSet.remove(fileUploadUUID);													
				}				
			}
			
			// Expiry overrides any other code with 8, since the timer can set it during
			// validation, saving or waiting.
			if (handler.isExpired()) {
				code =  8;
			}
			
			doPostResponse(handler, response, code);
		} catch (Exception e) {
			// Leaving the request in ht would let the timer call onRequestExpired on a request
			// that has already finished.
			ht.remove(request);
			FileUploadUtil.endRequest(request);
			throw new ServletException("FileUploadServlet: doPost() --", e);
		}

		ht.remove(request);
		FileUploadUtil.endRequest(request);
	}
	
	/**
	 * For querySize the body is {"errorCode":"7"} when the uuid is waiting in this session's
	 * oversize set, and empty otherwise. For cancelPending the uuid is removed, which releases the
	 * waiting POST, and the body is empty.
	 */
	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) 
			throws ServletException, IOException {
		
		StringBuilder result = new StringBuilder("");
		
		if (QUERYSIZE.equals(request.getParameter(FILEUPLOADACTION)) && request.getParameter(UUID) != null) {
			String fileUploadUUID = request.getParameter(UUID);
			Set<String> fileOverSizeSet = (Set<String>)request.getSession().getAttribute(FILE_OVERSIZE);	
			
			if (fileOverSizeSet != null && fileOverSizeSet.contains(fileUploadUUID))  {				
				result.append("{\"errorCode\":\"").append(7).append("\"}"); 					
			}			
		}
		else if (CANCELPENDING.equals(request.getParameter(FILEUPLOADACTION)) && request.getParameter(UUID) != null) {
			String fileUploadUUID = request.getParameter(UUID);
			Set<String> fileOverSizeSet = (Set<String>)request.getSession().getAttribute(FILE_OVERSIZE);
			if (fileOverSizeSet != null) {
				fileOverSizeSet.remove(fileUploadUUID);
			}
		}
		
		response.getWriter().write(result.toString());
		response.flushBuffer();
	}

	/**
	 * Follows the same register, validate, respond and unregister lifecycle as doPost, deleting a
	 * file by id instead of saving one.
	 */
	protected void doDelete(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		FileUploadUtil.startRequest(request);
		request.setCharacterEncoding("utf-8");
		response.setContentType("text/html;charset=utf-8");

		AbstractFileHandler handler = getFileHandlerOrEndRequest(request);
		if (null != handler) {
			handler = (AbstractFileHandler) handler.clone();
			request.setAttribute(REQ_TIMEOUT, System.currentTimeMillis());
			ht.put(request, handler);
		} else {
			throw new ServletException("FileUploadServlet: doDelete() -- file handler not founded");
		}

		int code;
		try {
			code = handler.requestValidate(request);
			if (code == 0) {
				String fileId = request.getParameter("fileId");
				// A missing fileId, or the text "undefined", yields code 4 without calling the
				// handler.
				if (null != fileId && !"undefined".equals(fileId)) {
					code = handler.deleteFile(fileId);
					if (code == AbstractFileHandler.DELETE_SUCCESS) {
						// The context is cleaned only after deleteFile reports DELETE_SUCCESS.
						code = handler.cleanContext();
					}
				} else {
					code =  4;
				}
			}
			
			if (handler.isExpired()) {
				code =  8;
			}			
					
			doDeleteResponse(response, code);
		} catch (Exception e) {
			ht.remove(request);
			FileUploadUtil.endRequest(request);
			throw new ServletException("FileUploadServlet: doDelete() --", e);
		}

		ht.remove(request);
		FileUploadUtil.endRequest(request);
		return;
	}

    /**
     * Only failures produce a body; for example, code 4 writes
     * <textarea>{"errorCode":"4"}</textarea>.
     */
    private void doDeleteResponse(HttpServletResponse response, int code) throws IOException {
		StringBuilder sb = new StringBuilder();		
		
		if (code == AbstractFileHandler.DELETE_SUCCESS) { //delete success
			//nothing is written for a successful delete
			return;
		} else {//delete failed
			sb.append("<textarea>").append("{\"errorCode\":\"").append(code).append("\"}").append("</textarea>");
		}
		response.getWriter().write(sb.toString());
		response.flushBuffer();
	}

	/**
	 * The handler turns the code into the message text, and the servlet only wraps it in a
	 * textarea.
	 */
	private void doPostResponse(AbstractFileHandler handler, HttpServletResponse response, int code) throws IOException {
		StringBuilder sb = new StringBuilder();
		String msg = handler.getFileInfo(code);
		sb.append("<textarea>").append(msg).append("</textarea>");
		response.getWriter().write(sb.toString());
		response.flushBuffer();
	}

	/**
	 * 
	 * @param request request
	 * @return AbstractFileHandler
	 * @throws ServletException servletexception
	 */
	/**
	 * The request's file handler, as getFileHandler finds it. The upload request that doPost or
	 * doDelete started is ended when there is none or finding it fails.
	 */
	private AbstractFileHandler getFileHandlerOrEndRequest(HttpServletRequest request) throws ServletException {
		AbstractFileHandler handler = null;
		try {
			handler = getFileHandler(request);
		} finally {
			if (null == handler) {
				FileUploadUtil.endRequest(request);
			}
		}
		return handler;
	}

	/**
	 * The processId, dataName and sessionId parameters locate the context. The "handler" value of
	 * the dataName collection is looked up in handlers, so an unknown or absent id returns null. A
	 * failed or null context lookup throws.
	 */
	protected AbstractFileHandler getFileHandler(HttpServletRequest request) throws ServletException {
		String processId = request.getParameter("processId");
		String dataName = request.getParameter("dataName");
		String sessionId = request.getParameter("sessionId");

		Context ctx = null;
		try {
			ctx = FileUploadUtil.getProperContext(sessionId, processId ,dataName);
		} catch (BTTSMException e1) {
			throw new ServletException("FileUploadServlet: getFileHandler() -- get context error");
		}

		if (null != ctx) {
			KeyedCollection kcoll = (KeyedCollection) ctx.tryGetElementAt(dataName);
			String id = (String) kcoll.tryGetValueAt("handler");
			if (null != id) {
				return handlers.get(id);
			} else {
				return null;
			}
		} else {
			throw new ServletException("FileUploadServlet: getFileHandler() -- get context error");
		}
	}

	/**
	 * initParams must run before start so the timer is scheduled with the configured period.
	 */
	@Override
	public void init(ServletConfig config) throws ServletException {		
		try {
			initParams(config);
			initFileuploadHandlers();
			this.start();
		} catch (Exception e) {
			throw new ServletException("FileUploadServlet: init() --", e);
		}
	}

	/**
	 * initialize file handlers
	 * 
	 * @throws ClassNotFoundException
	 *             ClassNotFoundException
	 * @throws IllegalAccessException
	 *             IllegalAccessException
	 * @throws InstantiationException
	 *             InstantiationException
	 * @throws DSEException
	 *             DSEException
	 */
	private void initFileuploadHandlers() throws ClassNotFoundException, IllegalAccessException, InstantiationException,
			DSEException {

		// Clearing keeps handler ids from an earlier init from staying registered.
		handlers.clear();
		KeyedCollection settings = ChannelInitializer.getSettings();
		KeyedCollection fhandlers = null;
		KeyedCollection kc = (KeyedCollection) settings.getElementAt("ajax");
		Enumeration settingKeys = kc.getElements().keys();
		// Only the first key equal to fileHandlers whose value is a KeyedCollection is used.
		while (settingKeys.hasMoreElements()) {
			String key = (String) settingKeys.nextElement();
			Object value = kc.getElementAt(key);
			if (FILE_HANDLERS.equals(key) && value instanceof KeyedCollection) {
				fhandlers = (KeyedCollection) value;
				break;
			}
		}

		if (null != fhandlers) {
			Enumeration handlerKeys = fhandlers.getElements().keys();
			// Each child collection becomes a handler registered under its own key; any other
			// entry is logged and skipped.
			while (handlerKeys.hasMoreElements()) {
				String id = (String) handlerKeys.nextElement();
				Object handlerValue = fhandlers.getElementAt(id);
				if (handlerValue instanceof KeyedCollection) {
					KeyedCollection kcHandler = (KeyedCollection) handlerValue;
					AbstractFileHandler handler = initHandler(kcHandler);
					if (null != handler) {
						handlers.put(id, handler);
					}
				} else {
					if (log.doError()) {
						log.error("FileUploadServlet: initFileHandlers() -- file handler definition error ");
					}
				}
			}
		}
	}

	/**
	 * implClass names a class loaded through BTTClassLoader, which needs a public no-argument
	 * constructor. It receives the same collection first through setConfig and then through
	 * initConfig.
	 */
	private AbstractFileHandler initHandler(KeyedCollection value) throws ClassNotFoundException,
			IllegalAccessException, InstantiationException, DSEException {
		Object obj = value.getValueAt(HANDLER_CLASS);
		Class clazz = BTTClassLoader.loadClass(obj.toString());
		AbstractFileHandler fh = (AbstractFileHandler) clazz.newInstance();
		fh.setConfig(value);
		fh.initConfig(value);
		return fh;
	}

	/**
	 * Timer(false) runs a non-daemon thread, so destroy has to cancel it. The first check runs one
	 * checkDuration after start and then repeats every checkDuration. An IOException is logged so
	 * that later passes still run.
	 */
	public void start() {	
		Timer daemon = new Timer(false);
		timer = daemon;
		timeTask = new TimerTask() {
			public void run() {
				try {
					checkExpiration();
				} catch (IOException e) {
					if (log.doError()) {
						log.error("FileUploadServlet: checkExpiration() -- ", e);
					}
				}
			}
		};
		daemon.scheduleAtFixedRate(timeTask, checkDuration, checkDuration);
	}

	/**
	 * Iterating a copy of the keys lets doPost and doDelete add and remove entries during a pass.
	 * For example, with a stamp of 1,000,000 and a timeout of 60,000, a check at 1,070,000 expires
	 * the request. setExpired is what the wait loop and the final checks in doPost and doDelete
	 * turn into code 8. Expired requests are removed only after the scan.
	 */
	private void checkExpiration() throws IOException {
		long time = System.currentTimeMillis();
		ArrayList<HttpServletRequest> tlist = new ArrayList<HttpServletRequest>();
		Iterator<HttpServletRequest> it = new ArrayList<HttpServletRequest>(ht.keySet()).iterator();
		while (it.hasNext()) {
			HttpServletRequest req = it.next();
			long timestamp = Long.parseLong(req.getAttribute(REQ_TIMEOUT).toString());
			AbstractFileHandler handler = ht.get(req);
			if (null != handler && ((timestamp != 0 && time > timestamp + handler.getTimeout()) || isSessionExpired(req))) {
				handler.onRequestExpired(handler.getFileId());
				handler.setExpired(true);
				tlist.add(req);
			}
		}

		for (int i = 0; i < tlist.size(); i++) {
			ht.remove(tlist.get(i));
		}
		tlist.clear();
	}
	
	/**
	 * Returns false only when the session's session_state is not "session_state_expired". A null
	 * request or null session counts as expired.
	 */
	private boolean isSessionExpired(HttpServletRequest req) {
		if (null != req && null != req.getSession()) {
			String status =  (String)req.getSession().getAttribute("session_state");
			if (!("session_state_expired".equals(status))) {
				return false;				
			}
		}
		
		return true;
	}

	/**
	 * Cancelling both the task and the timer lets the non-daemon timer thread end when the servlet
	 * is unloaded.
	 */
	public void destroy() {
		if (timeTask != null) {
			timeTask.cancel();
		}
		if (timer != null) {
			timer.cancel();
		}
		super.destroy();
	}

	/**
	 * A non-numeric value throws NumberFormatException, which init wraps in a ServletException.
	 */
	public void initParams(ServletConfig config) throws ServletException {
		String dstr = config.getInitParameter(CHECK_DURATION);
		if (dstr != null) {
			checkDuration = Long.parseLong(dstr);
		}
	}
}
