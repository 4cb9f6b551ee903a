package com.ibm.btt.cs.html;

import com.ibm.btt.automaton.InterStateFormatEnabledProcessor;
import com.ibm.btt.automaton.InterStateFormatSupport;
import com.ibm.btt.automaton.html.DSEHtmlProcessorOperation;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.FunctionalErrorTraceHelper;
import com.ibm.btt.base.FunctionalTraceHelper;
import com.ibm.btt.base.ServerOperation;
import com.ibm.btt.cache.CacheFactory;
import com.ibm.btt.channel.ChannelInitializer;
import com.ibm.btt.channel.ChannelRequest;
import com.ibm.btt.channel.ChannelResponse;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.DSECSSessionNotEstablishedException;
import com.ibm.btt.clientserver.DSEChannelContext;
import com.ibm.btt.clientserver.DSEPresentationHandler;
import com.ibm.btt.cs.ChannelType;
import com.ibm.btt.cs.ExceptionManager;
import com.ibm.btt.cs.html.util.SessionHandler;
import com.ibm.btt.dojo.tag.StrEscapeUtil;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.SessionEntry;

import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.SocketException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Presentation Handler for CS BTT HTML.
 */

public class HtmlPresentationHandler extends DSEPresentationHandler {

	public static final String COPYRIGHT = "Acme(R) Multichannel Bank Transformation Toolkit Source Materials "
			+ "Copyright(C) 2006 - 2017 Acme Corp. - All Rights Reserved "
			+ "Highly Confidential Material - All Rights Reserved "
			+ "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. "
			+ "ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED "
			+ "WITHOUT WRITTEN PERMISSION OF ACME CORP. " + "555-010-0100 ";

	/**
	 * Resource bundle for messages
	 */
	private static ResourceBundle resResources = ResourceBundle.getBundle("htmlclient");

	/**
	 * Logger
	 */
	private static BTTLog log = BTTLogFactory.getLog(HtmlPresentationHandler.class.getName());

	/**
	 * Adds a new data field with the given name and value to the context
	 * @param ctx context to add the field to
	 * @param name field name
	 * @param value field value
	 * @throws Exception
	 */
	public void addFieldTo(Context ctx, String name, Object value) throws Exception {
		DataField df = new DataField();
		df.setName(name);
		df.setValue(value);
		ctx.addElement(df);
	}

	/**
	 * Stores the required infrastructure fields (session id, JSP base path and
	 * extra path info) in the current context of the session or application,
	 * so that the JSPs can refer to them.
	 * 
	 * @param sessionId sessionId
	 * @param req Servlet request obj
	 */
	protected void addRequiredDataToSessionCtx(String sessionId, 
			                                           HttpServletRequest req) {
		if (log.doDebug())
			log.entry();
		try {
			//TODO What about subSpawning?
			Context seCtx = SessionHandler.getCurrentContextForSessionOrApplication(sessionId);
			addFieldTo(seCtx, "dse_sessionId", sessionId);
			String jspBasePath = (String) ChannelInitializer.getSettings()
					                                            .getValueAt("HTMLClient.filePath");
			String sessionExtraPathInfo = req.getPathInfo();
			//if there is no extra path info, jspBasePath is the configured
			//HTMLClient file path
			if (sessionExtraPathInfo == null) {
				if (log.doInfo()) {
					String msg = MessageFormat.format("There is no path information. The JspBasePath used is: {0}",
							                                     jspBasePath);
					log.info(msg);
				}
			} else if (!staysInsideBasePath(sessionExtraPathInfo)) {
				if (log.doError()) {
					String msg = MessageFormat.format("The path information leaves the JSP base path. The JspBasePath used is: {0}",
							                                     jspBasePath);
					log.error(msg);
				}
			} else {
				//jspBasePath = HTMLClient file path + SessionExtraPathInfo[1,end] + "/"
				//e.g.path info = /myCmwa
				// ,jspBasePath = HTMLClient.filePath/myCmwa/
				jspBasePath = jspBasePath + sessionExtraPathInfo.substring(1) + "/";
			}
			addFieldTo(seCtx, "dse_jspBasePath", jspBasePath);
			addFieldTo(seCtx, "dse_extraPathInfo", sessionExtraPathInfo);
		} catch (Exception e) {
			if (log.doError()) {
				log.error("Exception adding required infrastructure fields to the session context.", e);
			}
		}
		if (log.doDebug())
			log.exit();
	}

	/**
	 * Tells whether the given path information has no parent directory
	 * segments, so that appending it keeps the path below the base path.
	 * @param pathInfo extra path info of the request
	 * @return true if no segment refers to a parent directory
	 */
	private static boolean staysInsideBasePath(String pathInfo) {
		for (String segment : pathInfo.split("[/\\\\]")) {
			int semi = segment.indexOf(';');
			String name = (semi >= 0 ? segment.substring(0, semi) : segment).trim();
			if ("..".equals(name)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Forward request to replyPageName
	 * @param replyPageName page name to forward Request to
	 * @param req req to forward
	 * @param res res from forward
	 * @param channelContext context to clean up
	 */
	protected void forward(String replyPageName,
			                   HttpServletRequest req,
			                   HttpServletResponse res,
			                   ChannelContext channelContext) {
		if (log.doDebug())
			log.entry();
		try {
			req.getRequestDispatcher(res.encodeURL(replyPageName)).forward(req, res);
			res.flushBuffer();
			// release the operation context
			clearUp(req);
			try {
				//mark the request as answered
				getRVS(channelContext).markAsAnswered(channelContext);
			} catch (DSEException e) {
				if (CSSessionHandler.isBTTRewritingEnabled()) {
					if ((Object) e instanceof DSECSSessionNotEstablishedException) {
						if (log.doDebug()) {
							log.debug("error", e);
						}
					}
				} else if (log.doError()) {
					String msg = "Not able to mark the request as answered, "
							+ "if it is a session establish request or a logoff request this message must be ignored.";
					log.error(msg, e);
				}
			}
		} catch (ServletException se) {
			try {
				FunctionalErrorTraceHelper.viewRenderFailed(se, replyPageName);
				getRVS(channelContext).markAsAnswered(channelContext);
				if (replyPageName.endsWith((String) ChannelInitializer.getSettings().getValueAt("HTMLClient.errorPage"))) {
					handleException(channelContext, se);
				} else {
					processException(channelContext, se);
				}
			} catch (Exception ex) {
				handleException(channelContext, se);
			}
		} catch (IOException io) {
			if (io instanceof SocketException) {
				try {
					RequestValidationServices rvs = getRVS(channelContext);
					if (null != rvs)
						rvs.markAsNotAnswered(channelContext);
				} catch (DSEException dse) {
					if (CSSessionHandler.isBTTRewritingEnabled()) {
						if ((Object) dse instanceof DSECSSessionNotEstablishedException) {
							if (log.doDebug())
								log.debug("error", dse);
						}
					} else {
						if (log.doError()) {
							String msg = "Exception marking the request as not answered: ";
							log.error(msg, dse);
						}
					}
				}
			} else {
				try {
					getRVS(channelContext).markAsAnswered(channelContext);
					if (replyPageName.endsWith((String) ChannelInitializer.getSettings().getValueAt("HTMLClient.errorPage"))) {
						handleException(channelContext, io);
					} else {
						processException(channelContext, io);
					}
				} catch (Exception ex) {
					handleException(channelContext, io);
				}
			}
		} catch (Exception se) {
			try {
				FunctionalErrorTraceHelper.viewRenderFailed(se, replyPageName);
				getRVS(channelContext).markAsAnswered(channelContext);
				if (replyPageName.endsWith((String) ChannelInitializer.getSettings().getValueAt("HTMLClient.errorPage"))) {
					handleException(channelContext, se);
				} else {
					processException(channelContext, se);
				}
			} catch (Exception ex) {
				handleException(channelContext, se);
			}
		}
		if (log.doDebug())
			log.exit();
	}

	/**
	 * get RVS that is placed in the session, which is referenced through this
	 * channel context. If there is no RVS in the session then it returns null.
	 * @param cc Channel context
	 * @return Request Validation Service from the channel context
	 * @throws DSEException 
	 */
	protected RequestValidationServices getRVS(ChannelContext cc) throws DSEException {
		String sessionId = getSessionId(cc);
		if (sessionId != null) {
			SessionEntry se = SessionHandler.getSession(sessionId);
			if (se != null && !se.isEmpty()) {
				String parallelFlow = (String) ChannelInitializer.getSettings().tryGetValueAt("HTMLClient.parallelFlow");
				if ("true".equalsIgnoreCase(parallelFlow)) {
					// with parallel flows each operation has its own RVS
					String operName = (String) cc.getRequestData().tryGetValueAt("data.dse_operationName");
					String rvsKey = "requestValidationServices" + operName;
					return (RequestValidationServices) se.get(rvsKey);
				} else {
					return (RequestValidationServices) se.get("requestValidationServices");
				}
			} else {
				throw new DSEObjectNotFoundException("SessionEntry can not be found.");
			}
		} else {
			throw new DSEInvalidRequestException(
					DSEException.critical,
					"dse_sessionId",
					"ChannelContext does not contain ChannelSession or it does not contain any sessionId.");
		}
	}

	/**
	 * @param aChannelContext ChannelContext
	 * @return String the sessionID
	 */
	protected String getSessionId(ChannelContext aChannelContext) {
		String sessionId = SessionHandler.getSessionId(aChannelContext);
		return sessionId;
	}

	/**
	 * Unchains (and prunes, for operations) the operation context stored in
	 * the request and removes it from the request.
	 * @param req request to clean up
	 */
	protected void clearUp(HttpServletRequest req) {
		if (log.doDebug()) {
			log.entry();
		}
		try {
			Context ctxt = (Context) req.getAttribute("dse_operCtx");
			Boolean ind = (Boolean) ctxt.tryGetValueAt("dse_stateCtxtInd");
			if (ind != null && ind.equals(Boolean.TRUE)) {
				ctxt.unchain();
			}
			Boolean isOperation = (Boolean) ctxt.tryGetValueAt("btt_isOperation");
			if (isOperation != null
					&& Boolean.TRUE.equals(isOperation)) {
				if(log.doDebug()){
					log.debug("unchain the operation context and prune");
				}
				if (ctxt != null) {
					ctxt.unchain();
					ctxt.prune();
				}
			}
		} catch (Exception e) {

		}
		req.removeAttribute("dse_operCtx");
		if (log.doDebug()) {
			log.exit();
		}
	}

	/**
	 *  handleException()
	 *  Called when the exception cannot be shown on an error page
	 * @param channelContext context
	 * @param e exception
	 */
	public void handleException(ChannelContext channelContext, Exception e) {
		if (log.doDebug()) {
			log.debug("error", e);
		}
		HttpServletResponse res = getOrgResponse(channelContext);
		handleException(res, e);
	}

	/**
	 * Handle the exception in the HTTP servlet
	 * @param res response that holds the error message
	 * @param e execption
	 */
	protected final void handleException(HttpServletResponse res, Exception e) {
		PrintStream out = null;
		if (res != null) {
			try {
				PrintWriter htmlOut = res.getWriter();
				htmlOut.println("<h2>" + resResources.getString("HTML002") + "</h2>");
				htmlOut.println("<br>" + "HtmlPresentationHandler:handleException():");
				htmlOut.println("<br><br>" + resResources.getString("HTML000") + StrEscapeUtil.escapeForHTML(e.toString()));
				htmlOut.println("<br><hr>" + resResources.getString("HTML001") + "<br>");
				if (log.doError()) {
					log.error("error:", e);
				}
			} catch (IOException exc) {
				if (log.doError()) {
					log.error("error:", exc);
				}
			}
		} else {
			out = System.err;
			out.println("HtmlPresentationHandler:handleException():");
			out.println("Exception message: " + e.toString());
			out.println("Exception stack trace:");
			e.printStackTrace(out);
		}
	}

	/* 
	 * @see com.ibm.btt.clientserver.DSEPresentationHandler#processException(
	 *                                              com.ibm.btt.clientserver.ChannelContext, java.lang.Exception)
	 */
	@Override
	public void processException(ChannelContext channelContext, Exception exception) {
		if (log.doDebug())
			log.entry();
		ExceptionManager.getExceptionHandler(ChannelType.HTML).preProcessException(channelContext, exception);
		String sessionId = null;
		DataField jspBasePath = null;
		HttpServletRequest req = getOrgRequest(channelContext);
		HttpServletResponse res = getOrgResponse(channelContext);
		req.setAttribute("dse_exception", exception);
		try {
			String errorPage = (String) ChannelInitializer.getSettings().getValueAt("HTMLClient.errorPage");
			Context theContext = (Context) req.getAttribute("dse_operCtx");
			if (theContext != null) {
				sessionId = (String) theContext.getValueAt("dse_sessionId");
			} else {
				HttpSession hs = req.getSession(false);
				if (hs != null) {
					sessionId = hs.getId();
				}
			}
			if (sessionId != null) {
				//the session id is taken from the operation context or,
				//when there is none (e.g. an exception on logon), from
				//the HTTP session
				Context sessionContext = null;
				try {
					sessionContext = SessionHandler.getCurrentContextForSessionOrApplication(sessionId);
				} catch (DSEObjectNotFoundException e) {
					// It could be a server error occurs, the session is not
					// established yet
					try {
						if (theContext != null) {
							jspBasePath = (DataField) theContext.getElementAt("dse_jspBasePath");
						} else {
							jspBasePath = new DataField();
							jspBasePath.setValue(ChannelInitializer.getSettings().getValueAt("HTMLClient.filePath"));
						}
					} catch (Exception exc) {
						if (log.doDebug())
							log.debug("Error occurs during get the jspBasePath", exc);
						handleException(channelContext, exc);
						return;
					}
				}
				try {
					if (sessionContext != null) {
						jspBasePath = (DataField) sessionContext.getElementAt("dse_jspBasePath");
					} else if (theContext != null) {
						jspBasePath = (DataField) theContext.getElementAt("dse_jspBasePath");
					}
				} catch (DSEObjectNotFoundException exc) {
					//get from theContext, and then refresh unified context for session
					//or application
					if (theContext != null) {
						jspBasePath = (DataField) theContext.getElementAt("dse_jspBasePath");
					}
					addRequiredDataToSessionCtx(sessionId, req);
				}
				if (jspBasePath == null) {
					jspBasePath = new DataField();
					jspBasePath.setValue(ChannelInitializer.getSettings().getValueAt("HTMLClient.filePath"));
				}
				String jspFullName = (String) jspBasePath.getValue() + errorPage;
				forward(jspFullName, req, res, channelContext);
			} else {
				if (log.doError()) {
					log.error("The session id can't find in the context and the request, the session is expired.");
				}
				handleException(channelContext, exception);
			}
		} catch (Exception e) {
			if (log.doError()) {
				log.error("During processing the exception another exception is occured. The root exception is:", exception);
			}
			handleException(channelContext, e);
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.btt.clientserver.DSEPresentationHandler#processReply(
	 *                                                        com.ibm.btt.clientserver.ChannelContext, java.lang.Object)
	 */
	@Override
	public void processReply(ChannelContext channelContext, Object operation) {
		DataElement jspName = null;
		Context theContext = null;
		HttpServletRequest req = getOrgRequest(channelContext);
		HttpServletResponse res = getOrgResponse(channelContext);
		try {
			// clear last values of inter state format
			if(operation instanceof DSEHtmlProcessorOperation && ((DSEHtmlProcessorOperation) operation).getProcessor() instanceof InterStateFormatEnabledProcessor) {
				InterStateFormatSupport.clearInfoForFormat((InterStateFormatEnabledProcessor) ((DSEHtmlProcessorOperation) operation).getProcessor());
			}
			if (operation != null) {
				theContext = ((ServerOperation) operation).getContext();
				jspName = theContext.getElementAt("dse_replyPage");
			} else {
				//context already found, so get error page. 
				theContext = (Context) req.getAttribute("dse_operCtx");
				try {
					jspName = theContext.getElementAt("dse_errorPage");
				} catch (DSEException e) {
					//there is no dse_errorPage field, so process the
					//exception stored in the request
					DSEException dseXcp = (DSEException) req.getAttribute("dse_typeException");
					processException(channelContext, dseXcp);
					return;
				}
			}
			String jspBasePath = getJspBasePath(theContext);
			String jspFileName = (String) jspName.getValue();
			if (jspFileName == null || jspFileName.trim().equals("")) {
				jspFileName = (String) ChannelInitializer.getSettings().getValueAt("HTMLClient.homePage");
				if (log.doError()) {
					log.error("No reply page has been found. Displaying the Home Page.");
				}
			}
			String jspFullName = jspBasePath + jspFileName;
			//check for remote BTT's
			DataElement remoteStartFlag = theContext.tryGetElementAt("dse_startRemoteFlag");
			DataElement remoteParentRestoreFlag = theContext.tryGetElementAt("dse_remote_parent_envdata.request.data");
			if (remoteStartFlag != null && remoteStartFlag.getValue() != null) {
				if (log.doDebug()) {
					log.debug("Redirect to remote BTT application ");
				}
				String remoteUrl = req.getRequestURL().toString();
				int idx1 = remoteUrl.indexOf("RemoteFlowReqServlet");
				if (idx1 > 0) {
					//point to the Request servlet
					remoteUrl = remoteUrl.substring(0, idx1) + "Request";
				}
				DataField dse_remote_parent_URL = new DataField();
				dse_remote_parent_URL.setName("dse_remote_parent_URL");
				dse_remote_parent_URL.setValue(remoteUrl);
				theContext.addElement(dse_remote_parent_URL);
				theContext.removeAt("dse_startRemoteFlag");
				forward(jspBasePath + "remoteBTT_Redirect.jsp", req, res, channelContext);
			} else if (remoteParentRestoreFlag != null && remoteParentRestoreFlag.getValue() != null) {
				if (log.doDebug()) {
					log.debug("Redirect back to remote parent application ");
				}
				forward(jspBasePath + "remoteBTT_Redirect.jsp", req, res, channelContext);
			} else {
				FunctionalTraceHelper.pageRender(jspFileName);
				if (channelContext instanceof DSEChannelContext) {
					DSEChannelContext dcc = (DSEChannelContext) channelContext;
					FunctionalErrorTraceHelper.checkPageAvailability(dcc.reqServlet, jspFullName);
				}
				forward(jspFullName, req, res, channelContext);
			}
		} catch (Exception e) {
			processException(channelContext, e);
		}
		//notify the cache callback of the session change
		String sessionId = SessionHandler.getSessionId(channelContext);
		if (CacheFactory.getCallBackImp() != null) {
			CacheFactory.getCallBackImp().onChange(sessionId);
		}
	}

	/**
	 * Get the appropriate path in order to send back the right jsp page. 
	 * Can return
	 *    1. application specific path (or)
	 *    2. global path, that was set at startup
	 * If the Context is located in Application, then the path from application is used.
	 * Else the path from the session is used
	 * Else the configured default path is used
	 * @param theContext of which JSP base path is needed
	 * @return String JSP base path
	 * @throws DSEObjectNotFoundException 
	 * @throws DSEInvalidRequestException 
	 * @throws DSEInvalidArgumentException 
	 */
	protected String getJspBasePath(Context theContext) 
	                                throws DSEObjectNotFoundException, DSEInvalidRequestException, DSEInvalidArgumentException {
		DataElement jspBasePath;
		//check the callers context for after start
		String sessionId = (String) theContext.getValueAt("dse_sessionId");
		String applicationId = (String) theContext.getValueAt("dse_applicationId");
		try {
			Context sessionContext;
			if (!applicationId.equals("-1")) {
				sessionContext = SessionHandler.getCurrentContextForSession(sessionId, applicationId);
			} else {
				sessionContext = SessionHandler.getCurrentContextForSession(sessionId);
			}
			if (sessionContext != null)
				jspBasePath = (DataField) sessionContext.getElementAt("dse_jspBasePath");
			else
				jspBasePath = theContext.getElementAt("dse_jspBasePath");
		} catch (DSEObjectNotFoundException noSession) {
			try {
				jspBasePath = (DataField) theContext.getElementAt("dse_jspBasePath");
			} catch (DSEObjectNotFoundException e) {
				//no base path in the context, use the configured one
				jspBasePath = new DataField();
				jspBasePath.setName("dse_jspBasePath");
				jspBasePath.setValue(ChannelInitializer.getSettings().getValueAt("HTMLClient.filePath"));
			}
		}
		return (String) jspBasePath.getValue();
	}

	/**
	 * Get Original Request
	 * @param channelContext channel Context
	 * @return HttpServletRequest 
	 */
	protected HttpServletRequest getOrgRequest(ChannelContext channelContext) {
		ChannelRequest channelRequest = channelContext.getChannelRequest();
		HttpServletRequest request = (HttpServletRequest) channelRequest.getRequest();
		return request;
	}

	/**
	 * get Original Response
	 * @param channelContext context
	 * @return HttpServletResponse
	 */
	protected HttpServletResponse getOrgResponse(ChannelContext channelContext) {
		ChannelResponse channelResponse = channelContext.getChannelResponse();
		HttpServletResponse response = (HttpServletResponse) channelResponse.getResponse();
		return response;
	}

}
