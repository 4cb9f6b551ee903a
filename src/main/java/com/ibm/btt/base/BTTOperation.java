package com.ibm.btt.base;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * An operation read from its definition: its context is created from the context definition it
 * names (chained to its parents), its formats are those its refFormat tags name (refId, or an
 * inline definition), and execute() runs its steps in order, then fires the
 * replied event with the exit event ("ok" when every step answered 0).
 */
public class BTTOperation extends ServerOperation {

	private static final OperationExternalizer externalizer = new OperationExternalizer();

	private final List<OperationStep> steps = new ArrayList<OperationStep>();
	private String ownerProcessor;
	private boolean cached;

	public static OperationExternalizer getExternalizer() {
		return externalizer;
	}

	/**
	 * A new operation of the definition with that id.
	 */
	public static Object readObject(String operationId) throws IOException, DSEObjectNotFoundException {
		return externalizer.read(operationId);
	}

	public void execute() throws Exception {
		String exitEvent = "ok";
		for (OperationStep step : steps) {
			int result = step.execute();
			if (result != 0) {
				Object event = step.getParams().tryGetValueAt("on" + result + "Event");
				exitEvent = event == null ? "error" : (String) event;
				break;
			}
		}
		fireOperationRepliedEvent(new OperationRepliedEvent(this, exitEvent));
	}

	/**
	 * Tells that listener too of the operation's replies.
	 */
	public void setListener(IOperationEventListener listener) {
		addOperationRepliedListener(listener);
	}

	/**
	 * Keeps the processor whose own definition file defines this operation.
	 */
	public void setOwnerProcessor(String ownerProcessor) {
		this.ownerProcessor = ownerProcessor;
	}

	/**
	 * Whether the results of the operation are kept for reuse (definition attribute cache).
	 */
	public boolean isCached() {
		return cached;
	}

	public Object initializeFrom(Tag aTag) throws IOException {
		super.initializeFrom(aTag);
		cached = "true".equals(aTag.getAttrValue("cache"));
		String contextName = (String) aTag.getAttrValue("context");
		if (contextName != null) {
			try {
				setContext(ContextFactory.createContext(contextName, true));
			} catch (DSEException e) {
				throw new IOException("The context of the operation " + getName() + " cannot be created: " + e.getMessage(), e);
			}
		}
		for (Object o : aTag.getSubTags()) {
			Tag subTag = (Tag) o;
			if ("opStep".equals(subTag.getName())) {
				OperationStep step = (OperationStep) new Externalizer("operation step",
						java.util.Collections.singletonMap("opStep", OperationStep.class.getName())).convertTagToObject(subTag);
				step.setOperation(this);
				steps.add(step);
			} else if ("refFormat".equals(subTag.getName())) {
				Object refId = subTag.getAttrValue("refId");
				getFormats().put((String) subTag.getAttrValue("name"), refId != null ? FormatElement.readObject((String) refId)
						: FormatElement.getExternalizer().convertTagToObject(subTag.getSubTag(0)));
			}
		}
		return this;
	}
}
