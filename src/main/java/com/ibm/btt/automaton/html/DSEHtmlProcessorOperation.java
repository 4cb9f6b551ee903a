package com.ibm.btt.automaton.html;

import java.io.IOException;
import java.util.Enumeration;

import com.ibm.btt.automaton.Processor;
import com.ibm.btt.automaton.State;
import com.ibm.btt.automaton.ext.ClientState;
import com.ibm.btt.automaton.ext.PopupPageClientState;
import com.ibm.btt.base.BTTServerOperation;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.channel.ChannelInitializer;
import com.ibm.btt.channel.SessionHandler;
import com.ibm.btt.cs.html.HtmlConstants;
import com.ibm.btt.cs.html.remote.RemoteConstant;
import com.ibm.btt.cs.html.remote.RemoteFlowState;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.HttpSessionInfoHolder;
import com.ibm.btt.sm.SessionEntry;

/**
 * The operation dse_htmlProcessorOp: a request of the HTML channel to a page flow. The request's
 * data (initializeProcessor) name the flow to start (dse_operationName, with dse_processorState
 * initial or no dse_processorId) or the processor to go on with (dse_processorId, kept by
 * HtmlProcessorManager) and the event its page posts (dse_nextEventName, from the state
 * dse_processorState). execute() runs the processor to its next stop. The operation's context is
 * the processor's, chained to the session context, where it leaves for the reply the page to
 * show (dse_replyPage: the page state's typeIdInfo, a final state's finalPage or the setting
 * HTMLClient.finalStatePage; a client state sets its own) and the ids the page posts back
 * (dse_processorId, dse_processorState, dse_operationName, dse_sessionId, dse_applicationId).
 * A processor that has ended is no longer kept for further requests.
 * <p>
 * Remote flows: a processor that stops at a remote state (RemoteFlowState) leaves for the reply
 * dse_startRemoteFlag, the flow to run in the other application (dse_remoteFlowID: the state's
 * typeIdInfo), its address (dse_RemoteSubFlow_URL) and the state's input mapper
 * (dse_remoteFlow_inputMapper), from which the presentation handler builds the hand-off. A flow
 * started by such a hand-off (its request carries dse_remote_parent_processorId and the other
 * dse_remote_parent_* values) keeps them, and when it ends in a final state leaves them as
 * dse_remote_parent_envdata.request.data, with the final state's exit event (its typeIdInfo) as
 * dse_nextEventName, so that the reply hands its data back to the calling flow.
 */
public class DSEHtmlProcessorOperation extends BTTServerOperation implements ProcessorOperation {

	private DSEHtmlProcessor processor;
	private boolean started;
	private String sessionId;
	private String eventName;
	private String sourceName;
	private String status;
	private String responseId;

	/**
	 * Chains the context (of a processor) to the context of the session, in place of the
	 * context it has above it; a copy of the session's definition made with the context is ended.
	 */
	public static void chainToSessionContext(Context context, String sessionId) throws DSEException {
		Context sessionContext = SessionHandler.getCurrentContextForSession(sessionId);
		Context old = context.getParent();
		if (sessionContext == null || old == sessionContext) {
			return;
		}
		context.chainTo(sessionContext);
		if (old != null && "session".equals(old.getType())) {
			old.prune();
		}
	}

	/**
	 * Takes the processor the request names: a new one of the flow dse_operationName, or the one
	 * of the session with the id dse_processorId, which must not have ended nor expired.
	 */
	public void initializeProcessor(KeyedCollection data) throws DSEException {
		sessionId = (String) data.tryGetValueAt(HtmlConstants.SESSIONID);
		if (sessionId == null && HttpSessionInfoHolder.getHttpSession() != null) {
			sessionId = HttpSessionInfoHolder.getHttpSession().getId();
		}
		String applicationId = (String) data.tryGetValueAt(HtmlConstants.APPLICATIONID);
		eventName = (String) data.tryGetValueAt(HtmlConstants.NEXTEVENTNAME);
		String processorId = (String) data.tryGetValueAt(HtmlConstants.PROCESSORID);
		String state = (String) data.tryGetValueAt(HtmlConstants.PROCESSORSTATE);
		if (processorId == null || processorId.trim().length() == 0 || "initial".equals(state)) {
			String flowName = (String) data.tryGetValueAt(HtmlConstants.OPERATIONNAME);
			Processor created;
			try {
				created = HtmlProcessorManager.getUniqueHTMLInstance().createProcessor(flowName);
			} catch (IOException e) {
				throw new DSEHtmlCreateProcessorException("The flow " + flowName + " cannot be created", e);
			}
			if (!(created instanceof DSEHtmlProcessor)) {
				throw new DSEHtmlCreateProcessorException(DSEException.critical, HtmlConstants.PROCESSOROPERATIONNAME, "The flow "
						+ flowName + " is not a page flow (htmlProcessor)");
			}
			processor = (DSEHtmlProcessor) created;
			started = false;
			String parentProcessorId = (String) data.tryGetValueAt("dse_remote_parent_processorId");
			if (parentProcessorId != null) {
				processor.setParentId(parentProcessorId);
				processor.setParentSessionId((String) data.tryGetValueAt("dse_remote_parent_sessionId"));
				processor.setRemoteParentEnvData(remoteParentEnvData(data));
			}
		} else {
			HtmlProcessorManager manager = HtmlProcessorManager.getUniqueHTMLInstance();
			processor = (DSEHtmlProcessor) manager.loadProcessor(sessionId, processorId);
			HtmlProcessorInfo info = processor == null ? null : (HtmlProcessorInfo) HtmlProcessorManager.getProcessorInfoTable(sessionId)
					.get(processorId);
			if (info == null || info.isExpired()) {
				throw new DSEHtmlCreateProcessorException(DSEException.harmless, HtmlConstants.PROCESSOROPERATIONNAME, "The flow "
						+ processorId + " has ended or expired");
			}
			started = true;
			sourceName = state != null ? state : processor.getCurrentState().getName();
		}
		Context context = processor.getContext();
		chainToSessionContext(context, sessionId);
		setContext(context);
		setField(HtmlConstants.SESSIONID, sessionId);
		setField(HtmlConstants.APPLICATIONID, applicationId == null ? HtmlConstants.IGNORE : applicationId);
		setField(HtmlConstants.PROCESSORID, processor.getProcessorId());
		setField(HtmlConstants.OPERATIONNAME, processor.getName());
		if (getContext().getKeyedCollection().tryGetElementAt(HtmlConstants.REPLYPAGE) == null) {
			setField(HtmlConstants.REPLYPAGE, null);
		}
	}

	/**
	 * The dse_remote_parent_* values of the request, as dse_remote_parent_envdata.request.data.
	 */
	private static KeyedCollection remoteParentEnvData(KeyedCollection data) {
		KeyedCollection parentData = new KeyedCollection("data");
		for (Enumeration e = data.getEnumeration(); e.hasMoreElements();) {
			DataElement element = (DataElement) e.nextElement();
			if (element instanceof DataField && element.getName() != null && element.getName().startsWith("dse_remote_parent_")) {
				parentData.addElement(new DataField(element.getName(), element.getValue()));
			}
		}
		KeyedCollection request = new KeyedCollection("request");
		request.addElement(parentData);
		KeyedCollection envData = new KeyedCollection(RemoteConstant.REMOTE_PARENT_ENVDATA);
		envData.addElement(request);
		return envData;
	}

	/**
	 * Runs the processor to its next stop: from its start, or on the event of the request. The
	 * requests on one processor run one at a time.
	 */
	public void execute() throws Exception {
		if (processor == null) {
			throw new DSEInvalidRequestException(DSEException.harmless, HtmlConstants.PROCESSOROPERATIONNAME,
					"The operation has no processor: initializeProcessor names it");
		}
		SessionEntry entry = CSSessionHandler.getSession(sessionId);
		Object lock = entry == null ? processor : entry.getProcCounter(processor.getProcessorId());
		synchronized (lock) {
			if (started) {
				processor.processEvent(eventName, sourceName);
			} else {
				processor.execute();
				started = true;
			}
			afterRun();
		}
	}

	/**
	 * Leaves in the context the page to show and the state, and keeps the processor (or, once it
	 * has ended, forgets it).
	 */
	private void afterRun() throws DSEException {
		State state = processor.getCurrentState();
		setField(HtmlConstants.PROCESSORSTATE, state.getName());
		if (!(state instanceof ClientState)) {
			String page = state.getTypeIdInfo();
			if ("final".equals(processor.getCurrentStateType())) {
				page = state instanceof DSEHtmlState ? ((DSEHtmlState) state).getFinalPage() : null;
				if (page == null) {
					page = (String) ChannelInitializer.getSettings().tryGetValueAt(HtmlConstants.SETTINGSFINALPAGEKEY);
				}
			}
			getContext().setValueAt(HtmlConstants.REPLYPAGE, page);
		}
		if (state instanceof RemoteFlowState) {
			RemoteFlowState remote = (RemoteFlowState) state;
			setField(RemoteConstant.START_REMOTE_FLAG, "true");
			setField(RemoteConstant.REMOTE_FLOW_ID, remote.getTypeIdInfo());
			setField(RemoteConstant.REMOTE_URL, remote.getReqURL());
			if (remote.getInputFormatTag() != null) {
				setField(RemoteConstant.REMOTE_INPUT_MAPPER, remote.getInputFormatTag());
			}
		} else if ("final".equals(processor.getCurrentStateType()) && processor.getRemoteParentEnvData() != null) {
			getContext().addElement(processor.getRemoteParentEnvData());
			setField(HtmlConstants.NEXTEVENTNAME, state.getTypeIdInfo());
		}
		HtmlProcessorManager manager = HtmlProcessorManager.getUniqueHTMLInstance();
		if ("_completed".equals(processor.getStatus()) || "_aborted".equals(processor.getStatus())) {
			manager.removeProcessor(sessionId, processor.getProcessorId());
			return;
		}
		HtmlProcessorInfo info = (HtmlProcessorInfo) HtmlProcessorManager.getProcessorInfoTable(sessionId).get(processor.getProcessorId());
		if (info == null) {
			info = new HtmlProcessorInfo();
			info.setId(processor.getProcessorId());
			info.setProcessorName(processor.getName());
			info.setContextId(processor.getContext().getInstanceID());
			info.setParentId(processor.getParentId());
			info.setParentSessionId(processor.getParentSessionId());
			info.setExtraInfo(processor.getExtraInfo());
		}
		info.setProcessorStatus(processor.getStatus());
		info.setTimeStamp(Long.valueOf(System.currentTimeMillis()));
		if (info.getCurrentStateInfo() == null || !state.getName().equals(info.getCurrentStateInfo().getStateName())) {
			HtmlStateInfo stateInfo = new HtmlStateInfo();
			stateInfo.setStateName(state.getName());
			info.setCurrentStateInfo(stateInfo);
		}
		if (state instanceof PopupPageClientState) {
			info.getCurrentStateInfo().setPopupPageProperty(((PopupPageClientState) state).getProp());
		}
		manager.addProcessor(sessionId, processor, info);
	}

	private void setField(String name, Object value) throws DSEInvalidRequestException, DSEInvalidArgumentException {
		DataField field = new DataField();
		field.setName(name);
		field.setValue(value);
		getContext().addElement(field);
	}

	/**
	 * Runs the processor on that event (see execute()).
	 */
	public void execute(String command) throws DSEException, DSEInvalidArgumentException {
		eventName = command;
		try {
			execute();
		} catch (DSEException e) {
			throw e;
		} catch (Exception e) {
			throw new DSEException("The flow " + processor.getName() + " failed on the event " + command, e);
		}
	}

	/**
	 * Ends the operation. Its context is the processor's: it stays with the processor, which stays
	 * for its next request (a processor that has ended was already forgotten).
	 */
	public void closeWithoutCleanProcessor() {
		status = "_closed";
	}

	/**
	 * Ends the operation as closeWithoutCleanProcessor() does: a processor that has not ended
	 * stays for the next requests of its session.
	 */
	public void close() throws DSEInvalidRequestException, DSEObjectNotFoundException {
		closeWithoutCleanProcessor();
	}

	/**
	 * Lets go of the processor when it is this operation's.
	 */
	public void closeProcessor(Processor aProcessor) {
		if (aProcessor == processor) {
			processor = null;
		}
	}

	public Processor getProcessor() {
		return processor;
	}

	public void setProcessor(Processor aProcessor) {
		processor = (DSEHtmlProcessor) aProcessor;
		started = true;
	}

	public String getResponseId() throws DSEException {
		return responseId;
	}

	public void setResponseId(String responseId) throws DSEInvalidArgumentException, DSEObjectNotFoundException {
		this.responseId = responseId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String newStatus) {
		status = newStatus;
	}

	/**
	 * Copies into the collection the ids a page posts back to go on with the processor (the
	 * fields it has of them); false once the processor has ended.
	 */
	public boolean updateContext(KeyedCollection targetContext) throws DSEObjectNotFoundException, DSEException {
		if (processor == null || "_completed".equals(processor.getStatus()) || "_aborted".equals(processor.getStatus())) {
			return false;
		}
		if (targetContext != null) {
			String[] names = { HtmlConstants.PROCESSORID, HtmlConstants.PROCESSORSTATE, HtmlConstants.OPERATIONNAME };
			for (String name : names) {
				if (targetContext.tryGetElementAt(name) != null) {
					targetContext.setValueAt(name, getContext().tryGetValueAt(name));
				}
			}
		}
		return true;
	}
}
