package com.ibm.btt.cs.html;

import java.util.Enumeration;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import javax.servlet.http.HttpServletRequest;

import com.ibm.btt.automaton.DSEState;
import com.ibm.btt.automaton.State;
import com.ibm.btt.automaton.html.DSEHtmlProcessor;
import com.ibm.btt.automaton.html.DSEHtmlProcessorOperation;
import com.ibm.btt.automaton.html.HtmlProcessorManager;
import com.ibm.btt.automaton.html.HtmlTransitionDescriptor;
import com.ibm.btt.automaton.html.ProcessorXValidate;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.BTTOperation;
import com.ibm.btt.base.BTTServerOperation;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.ErrorInfo;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Semaphore;
import com.ibm.btt.base.ServerOperation;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.channel.ChannelInitializer;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.DSERequestHandler;
import com.ibm.btt.clientserver.PresentationHandler;
import com.ibm.btt.cs.html.util.DSEHtmlRequestTimeoutException;
import com.ibm.btt.cs.html.util.ICollUtil;
import com.ibm.btt.cs.html.util.SessionHandler;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.HttpSessionInfoHolder;
import com.ibm.btt.sm.SessionEntry;

/**
 * The request handler of the HTML channel (devices html and ajax). Its requests carry in data the
 * fields of the page (or of the JSON of an Ajax request) and the dse_ fields that say what to do:
 * <ul>
 * <li>with dse_nextEventName, a request to a page flow: the operation dse_htmlProcessorOp starts
 * the flow dse_operationName, or hands the event to the processor dse_processorId
 * (executeProcessorRequest);</li>
 * <li>otherwise the operation dse_operationName runs in the session, its context chained to the
 * context of the flow dse_processorId when the request names one, else to the session context
 * (executeOperationRequest).</li>
 * </ul>
 * The fields of the page go into the context (the processor's or the operation's) where it has
 * them, each validated by its type; a value refused (or the messages of the flow's cross
 * validation) answer no operation: the context (request attribute dse_operCtx) then holds the
 * errors (dse_errorMessages, and the fields' error information) and the page to show them on
 * (dse_errorPage), the request the exception (dse_typeException). An exception raised by the
 * validation itself goes to the handler of the setting html.xValidationErrorHandler.
 * <p>
 * The same request sent again is watched (RequestValidationServices, one in the session's entry):
 * while it runs, a copy waits for its result (HTMLClient.doubleClickOptimization, at most
 * HTMLClient.requestWaitingTimeout ms; a later copy takes over the wait) or is refused; once it
 * has run, a copy sent within HTMLClient.minRequestResubmitTime seconds is refused.
 * <p>
 * A session request runs the start-up operation (HTMLClient.startUpOp, or remoteBTTApp.startUpOp
 * for a remote flow) whose context's parent becomes the session context, then the request it
 * carries, or shows the home page (HTMLClient.homePage). The session a remote flow opens is a
 * dummy one (HtmlConstants.DUMMYSESSIONTYPE); a remote flow sent to a session where flows run
 * joins that session.
 */
public class HtmlRequestHandler extends DSERequestHandler {

	private static final BTTLog log = BTTLogFactory.getLog(HtmlRequestHandler.class.getName());

	/** The request attributes that keep, for the end of the request, its pending request data. */
	private static final String PENDING = "dse_pendingRequest";
	private static final String PENDING_RVS = "dse_pendingRequestServices";
	private static final String PENDING_RAN = "dse_pendingRequestRan";

	private static final Timer waitTimer = new Timer("HTML requests waiting", true);

	/**
	 * An exception raised while the data of a request were validated.
	 */
	private static class ValidationFailure extends DSEException {
		private static final long serialVersionUID = 1L;

		ValidationFailure(Exception cause) {
			super(cause.toString(), cause);
		}
	}

	/**
	 * Runs the start-up operation, registers the session with its context's parent as session
	 * context, then runs the request the session request carries (dse_operationName) or shows the
	 * home page.
	 */
	public void processSessionRequest(ChannelContext channelContext) {
		PresentationHandler handler;
		try {
			handler = getPresentationHandler(channelContext);
		} catch (DSEException e) {
			handleException(channelContext, e);
			return;
		}
		ServerOperation startUp = null;
		try {
			startUp = executeSessionRequest(channelContext);
			String sessionId = getSessionId(channelContext);
			KeyedCollection data = getData(channelContext);
			setField(data, HtmlConstants.PAGEID, nextPageId(sessionId));
			setField(data, HtmlConstants.SESSIONID, sessionId);
			setField(data, HtmlConstants.APPLICATIONID, HtmlConstants.IGNORE);
			if (data.tryGetValueAt(HtmlConstants.OPERATIONNAME) != null) {
				processRequest(channelContext);
			} else {
				Context context = startUp.getContext();
				addFieldTo(context, HtmlConstants.REPLYPAGE, ChannelInitializer.getSettings().tryGetValueAt(HtmlConstants.SETTINGSHOMEPAGEKEY));
				addFieldTo(context, HtmlConstants.APPLICATIONID, HtmlConstants.IGNORE);
				channelContext.getChannelRequest().setAttribute(HtmlConstants.OPERATIONCONTEXT, context);
				handler.processReply(channelContext, startUp);
			}
		} catch (Exception e) {
			handler.processException(channelContext, e);
		} finally {
			if (startUp != null) {
				endSessionRequest(startUp);
			}
		}
	}

	/**
	 * Runs the start-up operation and registers the session: its context's parent is the session
	 * context, which gets the session id, the JSP base path of the pages (HTMLClient.filePath and
	 * the request's path info) and the locale (data.dse_locale, as language_COUNTRY).
	 * @return the start-up operation, to end with endSessionRequest
	 */
	public ServerOperation executeSessionRequest(ChannelContext channelContext) throws Exception {
		String startUpOp = null;
		boolean remote = channelContext.getRequestData().tryGetElementAt("data.dse_remoteFlowID") != null;
		if (remote) {
			startUpOp = (String) ChannelInitializer.getSettings().tryGetValueAt("remoteBTTApp.startUpOp");
		}
		if (startUpOp == null) {
			startUpOp = (String) ChannelInitializer.getSettings().getValueAt(HtmlConstants.SETTINGSSTARTUPOPKEY);
		}
		ServerOperation operation = (ServerOperation) BTTOperation.readObject(startUpOp);
		operation.execute();
		String sessionId = getSessionId(channelContext);
		HttpServletRequest request = (HttpServletRequest) channelContext.getChannelRequest().getRequest();
		HttpSessionInfoHolder.setHttpSession(request.getSession());
		SessionEntry entry = CSSessionHandler.getSession(sessionId);
		Context sessionContext;
		if (remote && entry != null && entry.hasExcutingFlows() && entry.getCurrentContext() != null) {
			// a remote flow joins the session where flows run (RemoteChannelRequest kept it for
			// them): its flows and context stay, the start-up operation is chained to it
			Context fresh = operation.getParent();
			sessionContext = (Context) entry.getCurrentContext();
			operation.chainTo(sessionContext);
			if (fresh != null && fresh != sessionContext) {
				fresh.prune();
			}
		} else {
			entry = new SessionEntry(request.getSession());
			entry.setSessionId(sessionId);
			if (remote) {
				entry.setType(HtmlConstants.DUMMYSESSIONTYPE);
			}
			sessionContext = operation.getParent();
			entry.setCurrentContext(sessionContext);
			CSSessionHandler.addSession(entry);
		}
		addFieldTo(sessionContext, HtmlConstants.SESSIONID, sessionId);
		PresentationHandler handler = getPresentationHandler(channelContext);
		if (handler instanceof HtmlPresentationHandler) {
			((HtmlPresentationHandler) handler).addRequiredDataToSessionCtx(sessionId, request);
		}
		Object locale = channelContext.getRequestData().tryGetValueAt(HtmlConstants.LOCALEDATA);
		if (locale == null) {
			locale = sessionContext.tryGetValueAt(HtmlConstants.LOCALE);
		}
		addFieldTo(sessionContext, HtmlConstants.LOCALE, toLocale(locale));
		getRVS(entry, (String) channelContext.getRequestData().tryGetValueAt(HtmlConstants.DATAOPERATIONNAME));
		return operation;
	}

	private static Locale toLocale(Object locale) {
		if (locale instanceof Locale) {
			return (Locale) locale;
		}
		if (locale == null || locale.toString().trim().length() == 0) {
			return Locale.getDefault();
		}
		String[] parts = locale.toString().trim().split("[_-]");
		return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
	}

	/**
	 * Ends the start-up operation; its context's parent stays as the session context.
	 */
	public void endSessionRequest(ServerOperation operation) {
		try {
			operation.close();
		} catch (DSEException e) {
			if (log.doWarn()) {
				log.warn("The start-up operation " + operation.getName() + " could not be closed", e);
			}
		}
	}

	/**
	 * Runs the request and hands its result to the presentation handler; an exception raised by
	 * the validation of the request's data goes to the handler of html.xValidationErrorHandler.
	 * The request is then done for the watch of its copies.
	 */
	public void processRequest(ChannelContext channelContext) {
		PresentationHandler handler;
		try {
			handler = getPresentationHandler(channelContext);
			errorCode = "CSS01";
			preProcessRequest(channelContext);
		} catch (DSEException e) {
			if (errorCode != null) {
				e.setCode(errorCode);
			}
			handleException(channelContext, e);
			return;
		}
		try {
			Object result = executeRequest(channelContext);
			handler.processReply(channelContext, result);
		} catch (ValidationFailure e) {
			try {
				xValidationErrorHandlerFactory.geHandler().handleError((Exception) e.getCause(), channelContext, handler);
			} catch (DSEException e2) {
				handler.processException(channelContext, e2);
			}
		} catch (Exception e) {
			handler.processException(channelContext, e);
		} catch (Throwable e) {
			handler.processException(channelContext, new Exception(e.toString(), e));
		} finally {
			endRequest(channelContext);
		}
	}

	/**
	 * Runs the request (a page flow's, or an operation's), unless a copy of it runs or has just
	 * run: then the result of that copy answers it, or it is refused.
	 */
	protected Object executeRequest(ChannelContext channelContext) throws Exception {
		KeyedCollection data = getData(channelContext);
		String sessionId = getSessionId(channelContext);
		// the flows and operations of the request are those of its own session
		setField(data, HtmlConstants.SESSIONID, sessionId);
		defaultField(data, HtmlConstants.APPLICATIONID, HtmlConstants.IGNORE);
		defaultField(data, HtmlConstants.PAGEID, HtmlConstants.IGNORE);
		String processorId = (String) data.tryGetValueAt(HtmlConstants.PROCESSORID);
		Object remoteContextJson = data.tryGetValueAt("dse_remoteContextJson");
		if (remoteContextJson != null && processorId != null) {
			((HttpServletRequest) channelContext.getChannelRequest().getRequest()).getSession().setAttribute(
					"dse_remoteContextJson" + processorId, remoteContextJson);
		}
		SessionEntry entry = SessionHandler.getSession(sessionId);
		RequestValidationServices rvs = getRVS(entry, (String) data.tryGetValueAt(HtmlConstants.OPERATIONNAME));
		boolean processorRequest = rvs.isProcessorRequest(channelContext);
		Semaphore semaphore = new Semaphore();
		HtmlRequestData pending;
		boolean first;
		synchronized (rvs) {
			if (rvs.isRequestAging(channelContext)) {
				throw new DSEHtmlDoubleClickException(DSEException.harmless, HtmlConstants.AGINGEXCEPTIONCODE,
						message(HtmlConstants.SETTINGSAGINGMESSAGE));
			}
			if (processorRequest && rvs.isUnconsistentProcessor(channelContext)) {
				throw new DSEHtmlDoubleClickException(DSEException.harmless, HtmlConstants.INCONSISTENTPROCESSOREXCEPTIONCODE,
						message(HtmlConstants.SETTINGSINCONSISTENTPROCESSORMESSAGE));
			}
			pending = (HtmlRequestData) rvs.getPendingRequestTable().get(rvs.getCompositeKey(channelContext));
			first = pending == null;
			if (first) {
				pending = new HtmlRequestData(channelContext, null, semaphore);
				rvs.addPendingRequest(pending);
			} else if (!RequestValidationServices.getDClickOptimization()) {
				throw new DSEHtmlDoubleClickException(DSEException.harmless, HtmlConstants.PENDINGEXCEPTIONCODE,
						message(HtmlConstants.SETTINGSDOUBLECLICKMESSAGE));
			}
			pending.addToCounter(semaphore, first);
			channelContext.getChannelRequest().setAttribute(PENDING, pending);
			channelContext.getChannelRequest().setAttribute(PENDING_RVS, rvs);
		}
		if (!first) {
			return waitForFirst(channelContext, pending, semaphore);
		}
		channelContext.getChannelRequest().setAttribute(PENDING_RAN, Boolean.TRUE);
		try {
			Object result = processorRequest ? executeProcessorRequest(channelContext) : executeOperationRequest(channelContext);
			if (result instanceof BTTServerOperation) {
				synchronized (rvs) {
					rvs.addOpToPendingRequest(channelContext, (BTTServerOperation) result);
				}
				nextPageId(sessionId);
			}
			return result;
		} catch (Exception e) {
			pending.firstException = e;
			throw e;
		} finally {
			pending.firstFinished = true;
		}
	}

	/**
	 * Waits for the copy of the request that runs, and answers its result; refused when a later
	 * copy takes over the wait, or when the wait lasts longer than the request waiting time-out.
	 */
	private Object waitForFirst(ChannelContext channelContext, final HtmlRequestData pending, final Semaphore semaphore) throws Exception {
		TimerTask timeout = new TimerTask() {
			public void run() {
				pending.setReqTimeout(true);
				semaphore.signalOn();
			}
		};
		waitTimer.schedule(timeout, RequestValidationServices.getReqTimeOut());
		semaphore.waitOn();
		timeout.cancel();
		if (pending.isReqTimeout()) {
			throw new DSEHtmlRequestTimeoutException("The request was not answered within " + RequestValidationServices.getReqTimeOut()
					+ " ms");
		}
		if (pending.firstFinished && pending.firstException != null) {
			throw pending.firstException;
		}
		if (!pending.firstFinished || pending.operation == null) {
			throw new DSEHtmlDoubleClickException(DSEException.harmless, HtmlConstants.PENDINGEXCEPTIONCODE,
					message(HtmlConstants.SETTINGSDOUBLECLICKMESSAGE));
		}
		channelContext.getChannelRequest().setAttribute(HtmlConstants.OPERATIONCONTEXT, pending.operation.getContext());
		return pending.operation;
	}

	/**
	 * The request is done: a copy waiting for it is woken, and it starts to age.
	 */
	private void endRequest(ChannelContext channelContext) {
		HtmlRequestData pending = (HtmlRequestData) channelContext.getChannelRequest().getAttribute(PENDING);
		RequestValidationServices rvs = (RequestValidationServices) channelContext.getChannelRequest().getAttribute(PENDING_RVS);
		if (pending == null || rvs == null) {
			return;
		}
		synchronized (rvs) {
			pending.removeFromCounter(Boolean.TRUE.equals(channelContext.getChannelRequest().getAttribute(PENDING_RAN)));
			try {
				if (pending.operation == null && pending.getCounter() == 0) {
					// it gave no operation: there is no result to keep
					rvs.deletePendingRequest(rvs.getCompositeKey(channelContext));
					return;
				}
				rvs.beginAgingRequest(channelContext);
			} catch (DSEException e) {
				if (log.doError()) {
					log.error("The request could not be marked as done", e);
				}
			}
		}
	}

	/**
	 * Starts the flow, or hands the processor the event of its page, with the fields of the page
	 * put into the processor's context.
	 * @return the operation dse_htmlProcessorOp, or null when a value of the page is refused
	 */
	protected Object executeProcessorRequest(ChannelContext channelContext) throws Exception {
		KeyedCollection data = getData(channelContext);
		DSEHtmlProcessorOperation operation = (DSEHtmlProcessorOperation) BTTOperation.readObject(HtmlConstants.PROCESSOROPERATIONNAME);
		operation.initializeProcessor(data);
		Context context = operation.getContext();
		channelContext.getChannelRequest().setAttribute(HtmlConstants.OPERATIONCONTEXT, context);
		DSEHtmlProcessor processor = (DSEHtmlProcessor) operation.getProcessor();
		State state = processor.getCurrentState();
		String errorPage = null;
		String transitionName = null;
		if (state != null) {
			errorPage = state.getTypeIdInfo();
			transitionName = data.tryGetValueAt(HtmlConstants.PROCESSORSTATE) + "." + data.tryGetValueAt(HtmlConstants.NEXTEVENTNAME);
			Object transition = ((DSEState) state).getTransitions().get(transitionName);
			if (transition instanceof HtmlTransitionDescriptor && ((HtmlTransitionDescriptor) transition).isSkipValidation()) {
				transitionName = null;
			}
		}
		if ((state == null || transitionName != null)
				&& !updateContext(channelContext, context, data, errorPage, state == null ? null : processor.getXValidate(), transitionName)) {
			return null;
		}
		operation.runInSession(getSessionId(channelContext));
		return operation;
	}

	/**
	 * Runs the operation dse_operationName in the session, with the fields of the page put into
	 * its context.
	 * @return the operation, or null when a value of the page is refused
	 */
	protected Object executeOperationRequest(ChannelContext channelContext) throws Exception {
		KeyedCollection data = getData(channelContext);
		String operationName = (String) channelContext.getRequestData().getValueAt(HtmlConstants.DATAOPERATIONNAME);
		String sessionId = getSessionId(channelContext);
		String applicationId = (String) data.tryGetValueAt(HtmlConstants.APPLICATIONID);
		checkExecutionPermission(sessionId, null, channelContext);
		BTTServerOperation operation = (BTTServerOperation) BTTOperation.readObject(operationName);
		if (operation.getContext() == null) {
			operation.setContext(ContextFactory.createContext());
		}
		Context parent = null;
		String processorId = (String) data.tryGetValueAt(HtmlConstants.PROCESSORID);
		if (processorId != null && processorId.length() > 0) {
			parent = (Context) HtmlProcessorManager.getContextTable(sessionId).get(processorId);
			if (parent != null) {
				DSEHtmlProcessorOperation.chainToSessionContext(parent, sessionId);
			}
		}
		operation.chainTo(parent != null ? parent : getSessionContext(sessionId, applicationId));
		Context context = operation.getContext();
		channelContext.getChannelRequest().setAttribute(HtmlConstants.OPERATIONCONTEXT, context);
		addFieldTo(context, HtmlConstants.SESSIONID, sessionId);
		addFieldTo(context, HtmlConstants.APPLICATIONID, applicationId);
		if (!updateContext(channelContext, context, data, null, null, null)) {
			return null;
		}
		operation.runInSession(sessionId);
		return operation;
	}

	/**
	 * Puts the fields of the page (not the dse_ ones) into the data of the context that has them,
	 * each value validated by the field's type, then runs the cross validation, if any.
	 * @param errorPage the page to show the errors on, or null for the error page
	 * @return false when a value is refused or the cross validation gives messages
	 */
	private boolean updateContext(ChannelContext channelContext, Context context, KeyedCollection data, String errorPage,
			ProcessorXValidate xValidate, String transitionName) throws Exception {
		KeyedCollection target = context.getKeyedCollection();
		DSETypeException refused = null;
		for (Enumeration e = data.getEnumeration(); e.hasMoreElements();) {
			DataElement posted = (DataElement) e.nextElement();
			String name = posted.getName();
			if (name == null || name.startsWith("dse_") || !(posted instanceof DataField)) {
				continue;
			}
			try {
				setPostedValue(target, name, posted.getValue());
			} catch (DSETypeException te) {
				refused = refused == null ? te : refused;
			} catch (Exception ex) {
				throw new ValidationFailure(ex);
			}
		}
		String[] messages = null;
		if (xValidate != null) {
			try {
				messages = xValidate.xValidate(context, transitionName);
			} catch (Exception ex) {
				throw new ValidationFailure(ex);
			}
		}
		boolean crossErrors = messages != null && messages.length > 0;
		if (refused == null && !crossErrors) {
			if (target.tryGetElementAt(HtmlConstants.ERRORMESSAGES) != null) {
				target.setValueAt(HtmlConstants.ERRORMESSAGES, null);
			}
			return true;
		}
		addFieldTo(context, HtmlConstants.ERRORMESSAGES, crossErrors ? messages : new String[0]);
		if (errorPage != null) {
			addFieldTo(context, HtmlConstants.ERRORPAGE, errorPage);
		}
		Exception cause = refused;
		if (cause == null) {
			StringBuffer text = new StringBuffer();
			for (String m : messages) {
				text.append(text.length() == 0 ? "" : " ").append(m);
			}
			cause = new DSEHtmlException(DSEException.harmless, "xValidation", text.toString());
		}
		channelContext.getChannelRequest().setAttribute(HtmlConstants.TYPEEXCEPTION, cause);
		return false;
	}

	/**
	 * Sets a value of the page at its dotted path in the data, validated by the field's type; a
	 * row of a list that the data does not have yet is added (list.3.name).
	 */
	private static void setPostedValue(KeyedCollection target, String name, Object value) throws Exception {
		DataElement element = target.tryGetElementAt(name);
		if (element instanceof DataField) {
			DataField field = (DataField) element;
			try {
				field.setValidValue(field.validate(value, "html"));
			} catch (DSETypeException e) {
				ErrorInfo errors = new ErrorInfo(value);
				for (Exception x = e; x instanceof DSETypeException; x = ((DSETypeException) x).getNestedException()) {
					DSETypeException te = (DSETypeException) x;
					errors.put(te.getCode() == null ? String.valueOf(errors.size()) : te.getCode(), String.valueOf(te.getMessage()));
				}
				field.setErrorInfo(errors);
				field.setCompositeKey(name);
				throw e;
			}
			return;
		}
		for (int dot = name.indexOf('.'); element == null && dot > 0; dot = name.indexOf('.', dot + 1)) {
			DataElement prefix = target.tryGetElementAt(name.substring(0, dot));
			if (prefix == null) {
				return;
			}
			if (prefix instanceof IndexedCollection) {
				IndexedCollection list = (IndexedCollection) prefix;
				String rest = name.substring(dot + 1);
				list.setValueAt(rest, ICollUtil.validate(list, new DataField(rest, value)));
				return;
			}
		}
	}

	/**
	 * The validation services of the session (those of the operation with HTMLClient.parallelFlow
	 * true), made at their first use.
	 */
	private static RequestValidationServices getRVS(SessionEntry entry, String operationName) {
		String key = HtmlConstants.RVS;
		if ("true".equalsIgnoreCase((String) ChannelInitializer.getSettings().tryGetValueAt("HTMLClient.parallelFlow"))) {
			key = key + operationName;
		}
		synchronized (entry) {
			RequestValidationServices rvs = (RequestValidationServices) entry.get(key);
			if (rvs == null) {
				rvs = new RequestValidationServices();
				entry.put(key, rvs);
			}
			return rvs;
		}
	}

	/**
	 * The id of the next page shown in the session, also kept in the session context.
	 */
	private String nextPageId(String sessionId) throws Exception {
		String pageId = RequestValidationServices.getNextPageId(sessionId);
		Context sessionContext = SessionHandler.getCurrentContextForSessionOrApplication(sessionId);
		if (sessionContext != null) {
			addFieldTo(sessionContext, HtmlConstants.PAGEID, pageId);
		}
		return pageId;
	}

	private static String message(String key) {
		Object text = ChannelInitializer.getSettings().tryGetValueAt(key);
		return text == null ? key : text.toString();
	}

	private static KeyedCollection getData(ChannelContext channelContext) throws DSEException {
		return (KeyedCollection) channelContext.getRequestData().getElementAt(HtmlConstants.DATAKEY);
	}

	private static void defaultField(KeyedCollection data, String name, Object value) {
		if (data.tryGetValueAt(name) == null) {
			data.addElement(new DataField(name, value));
		}
	}

	private static void setField(KeyedCollection data, String name, Object value) {
		data.addElement(new DataField(name, value));
	}

	/**
	 * Adds to the context a field of that name and value, in place of the one it has.
	 */
	public void addFieldTo(Context ctx, String name, Object value) throws Exception {
		DataField field = new DataField();
		field.setName(name);
		field.setValue(value);
		ctx.addElement(field);
	}

	/**
	 * The id of the session of the request (the one the request names when the sessions are
	 * carried by it, see CSSessionHandler.isBTTRewritingEnabled).
	 */
	protected String getSessionId(ChannelContext channelContext) {
		return SessionHandler.getSessionId(channelContext);
	}
}
