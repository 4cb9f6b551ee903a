package com.ibm.btt.automaton;

import java.io.IOException;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.Vector;

/**
 * A transition of a state, read from its tag:
 * &lt;transition id="state.event" targetState="next" ignoreEntryActions="false"
 * ignoreExitActions="false"&gt;&lt;actions&gt;...&lt;/actions&gt;&lt;/transition&gt;.
 * Its id is the name of the event source (the state, or another notifier) and of the event; a
 * transition without targetState keeps the processor in its state.
 */
public class TransitionDescriptor {

	private String name;
	private String targetStateName;
	private boolean ignoreEntryActions;
	private boolean ignoreExitActions;
	private final Vector actionsTags = new Vector();

	public Object initializeFrom(Tag aTag) throws IOException, DSEException {
		name = (String) aTag.getAttrValue("id");
		if (name == null) {
			throw new IOException("A transition has no id (state.event)");
		}
		targetStateName = (String) aTag.getAttrValue("targetState");
		ignoreEntryActions = "true".equals(aTag.getAttrValue("ignoreEntryActions"));
		ignoreExitActions = "true".equals(aTag.getAttrValue("ignoreExitActions"));
		for (Object o : aTag.getSubTags()) {
			Tag subTag = (Tag) o;
			if ("actions".equals(subTag.getName())) {
				actionsTags.addAll(subTag.getSubTags());
			}
		}
		return this;
	}

	/**
	 * The name: "source.event".
	 */
	public String getName() {
		return name;
	}

	/**
	 * The state the transition leads to, or null to stay.
	 */
	public String getTargetStateName() {
		return targetStateName;
	}

	public boolean isIgnoreEntryActions() {
		return ignoreEntryActions;
	}

	public boolean isIgnoreExitActions() {
		return ignoreExitActions;
	}

	/**
	 * The definition tags of the transition's actions, in order.
	 */
	public Vector getActionsTags() {
		return actionsTags;
	}

	public String toString() {
		return name;
	}
}
