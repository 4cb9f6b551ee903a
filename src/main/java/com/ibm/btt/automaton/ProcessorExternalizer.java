package com.ibm.btt.automaton;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.Externalizer;
import com.ibm.btt.base.OperationExternalizer;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagInputStream;

/**
 * Reads processors by id: from the processor's own file &lt;id&gt;.xml first (in the folder of
 * the self-defined files, definitions.selfDefined, which may also define the processor's
 * operations), then from the processor definitions (definitions.processor). The tags processor,
 * state, operationState, conditionState, syncProcState, transition and guardCondition name their
 * classes, and for the page flows htmlProcessor, htmlState, htmlTransition and the client states
 * dataClientState, subPageState, popupPageState, popupSubflowState, printState and
 * remoteFlowState (a flow of another application run as a sub-flow); any tag may
 * name its class with implClass (actions always do).
 */
public class ProcessorExternalizer extends Externalizer {

	public ProcessorExternalizer() {
		super("processor", tagClasses());
	}

	private static Map<String, String> tagClasses() {
		Map<String, String> classes = new HashMap<String, String>();
		classes.put("processor", DSEProcessor.class.getName());
		classes.put("state", DSEState.class.getName());
		classes.put("operationState", "com.ibm.btt.automaton.ext.DSEOperationState");
		classes.put("conditionState", "com.ibm.btt.automaton.ext.DSEConditionState");
		classes.put("syncProcState", "com.ibm.btt.automaton.ext.DSESyncProcState");
		classes.put("transition", TransitionDescriptor.class.getName());
		classes.put("guardCondition", GuardCondition.class.getName());
		classes.put("htmlProcessor", "com.ibm.btt.automaton.html.DSEHtmlProcessor");
		classes.put("htmlState", "com.ibm.btt.automaton.html.DSEHtmlState");
		classes.put("htmlTransition", "com.ibm.btt.automaton.html.HtmlTransitionDescriptor");
		classes.put("dataClientState", "com.ibm.btt.automaton.ext.DataClientState");
		classes.put("subPageState", "com.ibm.btt.automaton.ext.SubPageState");
		classes.put("popupPageState", "com.ibm.btt.automaton.ext.PopupPageClientState");
		classes.put("popupSubflowState", "com.ibm.btt.automaton.ext.PopupSubflowClientState");
		classes.put("printState", "com.ibm.btt.automaton.ext.PrintClientState");
		classes.put("remoteFlowState", "com.ibm.btt.cs.html.remote.RemoteFlowState");
		return classes;
	}

	public synchronized Tag findTag(String id) throws IOException {
		TagInputStream own = getSelfDefinedProcTagInputStream(id + ".xml");
		Tag tag = own == null ? null : own.tagWithId(id);
		return tag != null ? tag : super.findTag(id);
	}

	/**
	 * Builds the processor, state, transition, action or guard condition a tag defines.
	 */
	public Object convertTagToObject(Tag aTag) throws IOException {
		Object object = super.convertTagToObject(aTag);
		try {
			if (object instanceof DSEProcessor) {
				return ((DSEProcessor) object).initializeFrom(aTag);
			}
			if (object instanceof DSEState) {
				return ((DSEState) object).initializeFrom(aTag);
			}
			if (object instanceof TransitionDescriptor) {
				return ((TransitionDescriptor) object).initializeFrom(aTag);
			}
			if (object instanceof DSEAction) {
				return ((DSEAction) object).initializeFrom(aTag);
			}
			if (object instanceof GuardCondition) {
				return ((GuardCondition) object).initializeFrom(aTag);
			}
		} catch (DSEException e) {
			throw new IOException("Cannot initialise the " + aTag.getName() + " " + aTag.getAttrValue("id") + ": " + e.getMessage(), e);
		}
		return object;
	}

	/**
	 * The definitions of a processor's own file, or null when there is no such file. It lies
	 * in the folder of the operations' own files.
	 */
	public TagInputStream getSelfDefinedProcTagInputStream(String fileName) throws IOException {
		return OperationExternalizer.selfDefined(fileName);
	}

	/**
	 * The cached processor of that name. Processors are read anew from their definitions each
	 * time: none is kept, so there is none to give.
	 */
	public static Object getFromCache(String procName) {
		return null;
	}
}
