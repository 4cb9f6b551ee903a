package com.ibm.btt.automaton;

import java.io.IOException;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.DSEEventObject;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.Vector;

/**
 * An action of the application (implClass), read from its tag:
 * &lt;action id="a" implClass="..." context="ctx"&gt;&lt;guardCondition .../&gt;&lt;/action&gt;.
 * It works in a context of the named definition chained to the processor's context, or in the
 * processor's context itself when it names none.
 */
public abstract class DSEAction implements Action {

	private String name;
	private String contextName;
	private final Vector guardConditions = new Vector();
	private Context context;
	/** The processor whose state runs the action; set by the state. */
	Processor processor;
	protected DSEEventObject sourceEvent;

	public abstract void execute() throws Exception;

	public Object initializeFrom(Tag aTag) throws IOException, DSEException {
		name = (String) aTag.getAttrValue("id");
		contextName = (String) aTag.getAttrValue("context");
		for (Object o : aTag.getSubTags()) {
			Object condition = DSEProcessor.getExternalizer().convertTagToObject((Tag) o);
			if (!(condition instanceof GuardCondition)) {
				throw new IOException("The action " + name + " holds a " + ((Tag) o).getName() + " that is not a guard condition");
			}
			guardConditions.addElement(condition);
		}
		return this;
	}

	/**
	 * Chains a new context of the action's definition to the processor's context, or takes the
	 * processor's context when the action names none.
	 * @return true when the action's own context was chained
	 */
	public boolean chainOrAssignContext() throws DSEException {
		if (contextName == null) {
			context = processor.getContext();
			return false;
		}
		context = ContextFactory.createContext(contextName, false);
		context.chainTo(processor.getContext());
		return true;
	}

	/**
	 * The context the action works in, once chained or assigned.
	 */
	public Context getContext() {
		return context;
	}

	public String getName() {
		return name;
	}

	public Vector getGuardConditions() {
		return guardConditions;
	}

	public void setSourceEvent(DSEEventObject event) {
		sourceEvent = event;
	}

	public void preProcess() throws Exception {
	}

	public void close() {
		context = null;
	}

	public void close(boolean contextChained) {
		if (contextChained && context != null) {
			context.prune();
		}
		context = null;
	}
}
