package com.ibm.btt.automaton;

import java.io.IOException;

import com.ibm.btt.base.DSEEventObject;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.Vector;

/**
 * A state of a processor, read from its tag:
 * &lt;state id="name" type="..." typeIdInfo="..."&gt; with the sub-tags entryActions and
 * exitActions (each holding action tags) and transitions (holding transition tags, keyed by
 * their names "source.event"). Other sub-tags are for the subclasses.
 * <p>
 * Activated, a plain state runs its entry actions; a final state then ends the run, any other
 * state takes the events of the processor's queue until a change of state leaves it.
 */
public class DSEState implements State {

	protected Processor processor;
	protected Hashtable transitions = new Hashtable();
	protected String name;
	protected String type;
	private String typeIdInfo;
	protected boolean done;
	protected boolean runningModeFlag;
	protected boolean ignoreEntryActions;
	protected Vector entryActionsTags = new Vector();
	private final Vector exitActionsTags = new Vector();
	/** The event that makes the state exit, e.g. "ok" for the transition "state.ok". */
	protected String exitEventName;
	/** The thread that waits for the processor's next event, while it waits. */
	protected volatile Thread pqThread;
	protected Thread suspendedThread;

	public Object initializeFrom(Tag aTag) throws IOException, DSEException {
		name = (String) aTag.getAttrValue("id");
		type = (String) aTag.getAttrValue("type");
		typeIdInfo = (String) aTag.getAttrValue("typeIdInfo");
		for (Object o : aTag.getSubTags()) {
			Tag subTag = (Tag) o;
			if ("entryActions".equals(subTag.getName())) {
				entryActionsTags.addAll(subTag.getSubTags());
			} else if ("exitActions".equals(subTag.getName())) {
				exitActionsTags.addAll(subTag.getSubTags());
			} else if ("transitions".equals(subTag.getName())) {
				for (Object t : subTag.getSubTags()) {
					Object transition = DSEProcessor.getExternalizer().convertTagToObject((Tag) t);
					if (!(transition instanceof TransitionDescriptor)) {
						throw new IOException("The state " + name + " holds a " + ((Tag) t).getName() + " that is not a transition");
					}
					transitions.put(((TransitionDescriptor) transition).getName(), transition);
				}
			}
		}
		return this;
	}

	public void activate() throws DSEInvalidArgumentException, DSEProcessorException {
		runningModeFlag = true;
		Vector otherTrigs = subscribeToShareNotifiers();
		if (!ignoreEntryActions && entryActionsTags != null && !entryActionsTags.isEmpty()) {
			doEntryActions(otherTrigs);
		}
		while (!done && !"final".equals(type)) {
			processEventQueue(otherTrigs);
		}
	}

	/**
	 * Takes the next event of the processor's queue: a change of state runs the exit actions
	 * (unless the event says not to) and changes the processor's state; another event takes the
	 * transition "source.event" of this state, runs its actions and fires the change to its
	 * target. An abort that interrupts the wait ends the state.
	 */
	protected void processEventQueue(Vector otherTrigs) throws DSEInvalidArgumentException, DSEProcessorException {
		DSEEventObject event;
		try {
			pqThread = Thread.currentThread();
			event = (DSEEventObject) processor.getEventQueue().get();
		} catch (InterruptedException e) {
			if ("_aborting".equals(processor.getStatus())) {
				done = true;
			}
			return;
		} finally {
			pqThread = null;
		}
		try {
			if ("dse_changeState".equals(event.getName())) {
				if (!Boolean.TRUE.equals(event.getParameters().get("ignoreExitActions"))) {
					doExitActions();
				}
				changeProcessorState(event);
				return;
			}
			TransitionDescriptor transition = (TransitionDescriptor) transitions.get(event.getSourceName() + "." + event.getName());
			if (transition == null) {
				throw new DSEProcessorException(DSEException.harmless, "DSE0072", "The state " + name + " has no transition for the event "
						+ event.getName() + " of " + event.getSourceName());
			}
			if (!executeActions(transition, event, otherTrigs) && transition.getTargetStateName() != null) {
				fireDSEChangeStateEvent(transition.getTargetStateName(), Boolean.valueOf(transition.isIgnoreEntryActions()),
						Boolean.valueOf(transition.isIgnoreExitActions()));
			}
		} catch (DSEProcessorException e) {
			throw e;
		} catch (DSEException e) {
			throw new DSEProcessorException("The state " + name + " cannot process the event " + event.getName(), e);
		}
	}

	/**
	 * Asks the processor to change to the state the change-of-state event names.
	 */
	protected void changeProcessorState(DSEEventObject event) throws DSEProcessorException {
		processor.changeState((String) event.getParameters().get("nextStateName"),
				Boolean.TRUE.equals(event.getParameters().get("ignoreEntryActions")));
	}

	/**
	 * Runs the actions of the transition for that event.
	 * @return true when an action's guard changed the state or aborted the processor, so that
	 * the transition's own target is not taken
	 */
	protected boolean executeActions(TransitionDescriptor transition, DSEEventObject event, Vector otherTrigs) throws DSEException {
		return runActions(transition.getActionsTags(), event, otherTrigs);
	}

	/**
	 * Runs the actions of those tags in order, each as its guard conditions decide (see
	 * getGuardConditionResult); the first guard that answers 1 to 6 decides, and an action runs
	 * when none does.
	 */
	private boolean runActions(Vector actionTags, DSEEventObject event, Vector otherTrigs) throws DSEException {
		for (Object tag : actionTags) {
			if (!runningModeFlag) {
				break;
			}
			Action action = getInstanceOfAction((Tag) tag);
			boolean chained = action instanceof DSEAction && ((DSEAction) action).chainOrAssignContext();
			action.setSourceEvent(event);
			boolean handlerAdded = addHandlersForAction(action, otherTrigs);
			int result = 0;
			GuardCondition condition = null;
			for (Object o : action.getGuardConditions()) {
				condition = (GuardCondition) o;
				condition.setSourceEvent(event);
				result = getGuardConditionResult(action, condition);
				if (result >= 1 && result <= 6) {
					break;
				}
			}
			try {
				if (result != 2 && result != 3 && result != 4 && result != 5) {
					action.preProcess();
					action.execute();
				}
			} catch (DSEException e) {
				throw e;
			} catch (Exception e) {
				throw new DSEProcessorException("The action " + action.getName() + " of the state " + name + " failed", e);
			} finally {
				releaseAction(action, handlerAdded, chained);
			}
			if (result == 3) {
				return false;
			}
			if (result == 4) {
				processor.abort();
				return true;
			}
			if (result == 5 || result == 6) {
				fireDSEChangeStateEvent(condition.getNewStateName());
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes the handlers added for the action, when there are any, and closes it: through
	 * close(true) when it chained its context, so that the context is pruned.
	 */
	protected void releaseAction(Action action, boolean handlerAdded, boolean contextChained) throws DSEException {
		if (handlerAdded) {
			removeHandlersForAction(action);
		}
		if (contextChained) {
			action.close(true);
		} else {
			action.close();
		}
	}

	/**
	 * The result of the guard condition for the action: 1 run it, 2 skip it, 3 stop the actions
	 * (or wait, for page states), 4 abort the processor, 5 go to the condition's new state
	 * without running it, 6 run it and then go there.
	 */
	protected int getGuardConditionResult(Action action, GuardCondition condition) throws DSEException {
		return condition.evaluate(processor.getContext());
	}

	/**
	 * A new action of that definition, for this state's processor.
	 */
	protected Action getInstanceOfAction(Tag actionTag) throws DSEException {
		Object action;
		try {
			action = DSEProcessor.getExternalizer().convertTagToObject(actionTag);
		} catch (IOException e) {
			throw new DSEProcessorException("The action " + actionTag.getAttrValue("id") + " of the state " + name + " cannot be created", e);
		}
		if (action instanceof DSEAction) {
			((DSEAction) action).processor = processor;
		}
		return (Action) action;
	}

	/**
	 * The notifiers this state listens to besides the processor: none is shared between states
	 * here, so the list of extra triggers is empty.
	 */
	protected Vector subscribeToShareNotifiers() {
		return new Vector();
	}

	/**
	 * No handler is registered for an action here.
	 * @return whether a handler was added (false)
	 */
	protected boolean addHandlersForAction(Action action, Vector otherTrigs) {
		return false;
	}

	/**
	 * @return whether handlers are still registered for the action (false)
	 */
	protected boolean removeHandlersForAction(Action action) {
		return false;
	}

	protected void doEntryActions(Vector otherTrigs) throws DSEInvalidArgumentException, DSEProcessorException {
		try {
			runActions(entryActionsTags, null, otherTrigs);
		} catch (DSEProcessorException e) {
			throw e;
		} catch (DSEException e) {
			throw new DSEProcessorException("The entry actions of the state " + name + " failed", e);
		}
	}

	protected void doExitActions() throws DSEProcessorException {
		try {
			runActions(exitActionsTags, null, null);
		} catch (DSEProcessorException e) {
			throw e;
		} catch (DSEException e) {
			throw new DSEProcessorException("The exit actions of the state " + name + " failed", e);
		}
	}

	/**
	 * Puts the event on the processor's queue.
	 */
	protected void dispatchEvent(DSEEventObject event) throws DSEInvalidArgumentException {
		if (event == null || processor == null) {
			throw new DSEInvalidArgumentException(DSEException.harmless, "DSE0073", "The state " + name + " cannot dispatch " + event);
		}
		processor.getEventQueue().put(event);
	}

	/**
	 * Fires the change to that state, with its entry actions and this state's exit actions.
	 */
	protected void fireDSEChangeStateEvent(String targetStateName) throws DSEProcessorException {
		fireDSEChangeStateEvent(targetStateName, Boolean.FALSE, Boolean.FALSE);
	}

	/**
	 * Puts on the processor's queue the event dse_changeState, whose parameters are
	 * nextStateName, ignoreEntryActions and ignoreExitActions.
	 */
	protected void fireDSEChangeStateEvent(String targetStateName, Boolean ignoreEntryActions, Boolean ignoreExitActions)
			throws DSEProcessorException {
		Hashtable parameters = new Hashtable(4);
		parameters.put("nextStateName", targetStateName);
		parameters.put("ignoreEntryActions", ignoreEntryActions);
		parameters.put("ignoreExitActions", ignoreExitActions);
		try {
			dispatchEvent(new DSEEventObject("dse_changeState", processor, parameters));
		} catch (DSEInvalidArgumentException e) {
			throw new DSEProcessorException("The state " + name + " cannot change to " + targetStateName, e);
		}
	}

	/**
	 * Ends the state; it may be called again.
	 */
	public void terminate() {
		done = true;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeIdInfo() {
		return typeIdInfo;
	}

	public void setTypeIdInfo(String typeIdInfo) {
		this.typeIdInfo = typeIdInfo;
	}

	public void setIgnoreEntryActions(boolean ignoreEntryActions) {
		this.ignoreEntryActions = ignoreEntryActions;
	}

	public Processor getProcessor() {
		return processor;
	}

	/**
	 * The transitions of the state by name ("source.event").
	 */
	public Hashtable getTransitions() {
		return transitions;
	}

	/**
	 * The definition tags of the entry actions.
	 */
	public Vector getEntryActions() {
		return entryActionsTags;
	}

	/**
	 * The definition tags of the exit actions (never null).
	 */
	public Vector getExitActions() {
		return exitActionsTags;
	}

	public String toString() {
		return name;
	}
}
