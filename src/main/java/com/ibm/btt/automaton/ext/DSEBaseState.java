package com.ibm.btt.automaton.ext;

import com.ibm.btt.automaton.Action;
import com.ibm.btt.automaton.DSEAction;
import com.ibm.btt.automaton.DSEProcessor;
import com.ibm.btt.automaton.DSEProcessorException;
import com.ibm.btt.automaton.DSEState;
import com.ibm.btt.automaton.GuardCondition;
import com.ibm.btt.automaton.TransitionDescriptor;
import com.ibm.btt.automaton.html.DSEHtmlProcessor;
import com.ibm.btt.automaton.html.FormatEnabledState;
import com.ibm.btt.automaton.html.HtmlTransitionDescriptor;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEEventObject;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DataMapperFormat;
import com.ibm.btt.base.FormatElement;
import com.ibm.btt.base.FormatExternalizer;
import com.ibm.btt.base.FunctionalErrorTraceHelper;
import com.ibm.btt.base.FunctionalTraceHelper;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.Vector;

/**
 * DSEBaseState establishes the fundamental functions of FORM-ENABLED states.
 * <br><br>
 **/
public abstract class DSEBaseState extends DSEState implements FormatEnabledState {
	public static final String COPYRIGHT="SAMPLEVENDOR(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2006 - 2017 Sample Vendor Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF SAMPLE VENDOR LTD. 555-0100 ";
	private static final BTTLog log =
		BTTLogFactory.getLog(DSEBaseState.class.getName());
	
	/**
	 * Key for the exit event name.
	 **/
	public static final String EXIT_EVENT_NAME = "dse_exitEventName";
	public Tag inputFormatTag=null;
	public Tag outputFormatTag=null;
	

	/**
	 * Activation routine. Applies input and output formats when required,
	 * triggers the appropriate `exit notifier', and waits in a local loop
	 * servicing local and remote events.
	 * @exception DSEInvalidArgumentException thrown because of invalid arguments
	 * @exception DSEProcessorException thrown because of a Processor problem 
	 **/

	public void activate() throws DSEInvalidArgumentException, DSEProcessorException
	{
		if (log.doDebug()) log.entry();
		TransitionDescriptor	trans = null;
		Tag outputTag = null;
		runningModeFlag = true;
		// These subscriptions are taken first, so entry actions and the later queue loop share the
		// same extra triggers.
		Vector	otherTrigs = this.subscribeToShareNotifiers();
		if (!ignoreEntryActions && ((entryActionsTags != null) && !entryActionsTags.isEmpty()))
			doEntryActions(otherTrigs);
		
		beforeActivate();
		
		if(this.getInputFormatTag() != null){
			try{
				// Input mapping copies from the processor context into the state context. Any
				// failure, including a tag that is not a DataMapperFormat, becomes a
				// DSEProcessorException.
				DataMapperFormat map = (DataMapperFormat)FormatElement.getExternalizer().convertTagToObject(this.getInputFormatTag());
				if (map != null){
					this.doDataMapping(map, this.getProcessor().getContext(), this.getContext());
                    FormatExternalizer.putIntoCache(map);
				}
			} catch(Exception e){
				throw new DSEProcessorException("Error when process input mapper for state: " + this.getName(), e);
			}
		}
		
		doActivate();

		try{
			// This is read after doActivate, which may set exitEventName. The key has the form
			// "<state>.<event>", for example "s1.ok". A transition's own output format overrides
			// the state's output format.
			trans = (TransitionDescriptor)getTransitions().get(getName() + "." + exitEventName);
			if (trans instanceof HtmlTransitionDescriptor){
				outputTag = ((HtmlTransitionDescriptor)trans).getOutputFormatTag();
			}
		} catch(Exception e){
			throw new DSEProcessorException("Error processing transition for state: " + this.getName(), e);
		}
		if (outputTag == null){
			outputTag = this.getOutputFormatTag();
		}
		if (outputTag != null){
			try{
				DataMapperFormat map = (DataMapperFormat)FormatElement.getExternalizer().convertTagToObject(outputTag);
				if (map != null){
					// Output mapping runs the opposite way, from the state context into the
					// processor context.
					this.doDataMapping(map, this.getContext(), this.getProcessor().getContext());
                    // Put the output mapper back in the cache for next time
                    FormatExternalizer.putIntoCache(map);
				}
			} catch(Exception e){
				throw new DSEProcessorException("Error when process output mapper for state: " + this.getName(), e);
			}
		}
		
		afterActivate();

		// The transition is looked up again because afterActivate may change exitEventName. A
		// missing transition is traced before the exception is thrown.
		trans = (TransitionDescriptor)getTransitions().get(getName() + "." + exitEventName);
		if (trans == null) {
			IllegalStateException ex = new IllegalStateException("No transition found for state [" + getName()+ "] and event [" + exitEventName + "].");
			FunctionalErrorTraceHelper.missingTransition(ex,this.getProcessor(), this.exitEventName);
			throw ex;
		}
		// A transition with actions goes through the event queue. One without actions fires the
		// state change directly through signalEvent.
		if (trans.getActionsTags().size() > 0)
		{
			DSEEventObject ev = new DSEEventObject(this);
			ev.setName(exitEventName);
			ev.setSourceName(getName());
			dispatchEvent(ev);
		} else {
			signalEvent();
		}
		FunctionalTraceHelper.transitionTrigger(this, trans);

		processQueue(otherTrigs);

		if (log.doDebug()) log.exit();
	}

	/** 
	 * Perform work before the activate method performs the input mapping
	 */
	protected void beforeActivate() throws DSEInvalidArgumentException, DSEProcessorException{
	}
	
	/**
	 * Activate the state itself. Implementation depends on the type (html/text) of the state.
	 * The activation generally puts the state into waiting mode.
	 */
	abstract protected void doActivate() throws DSEInvalidArgumentException, DSEProcessorException;
	
	/** 
	 * Perform work after the activate method performs the output mapping
	 */
	protected void afterActivate() throws DSEInvalidArgumentException, DSEProcessorException{
	}

	/**
	 * Get the state context used for the input and output mapping.
	 */
	abstract protected Context getContext();
	
	/**
	 * Change the processor to the next state.
	 */
	protected void changeProcessorState(DSEEventObject aEvent) throws DSEProcessorException{
		// With a transitionName, the HTML processor changes state by that transition. Otherwise
		// the "ignoreEntryActions" parameter must be present, or unboxing throws
		// NullPointerException.
		String nextState = (String)aEvent.getParameters().get("nextStateName");
		if (processor instanceof DSEHtmlProcessor){
			String transName = (String)aEvent.getParameters().get("transitionName");
			if (transName != null){
				((DSEHtmlProcessor)processor).changeState(nextState, false, transName);
			}else{
				boolean ignoreEntryAction = ((Boolean)aEvent.getParameters().get("ignoreEntryActions")).booleanValue();
				((DSEHtmlProcessor)processor).changeState(nextState, ignoreEntryAction);
			}
		}else{
			boolean ignoreEntryAction = ((Boolean)aEvent.getParameters().get("ignoreEntryActions")).booleanValue();
			processor.changeState(nextState, ignoreEntryAction);
		}
	}
	
	/**
	 * Return the format tag for input mapping
	 **/
	public Tag getInputFormatTag() {
		return inputFormatTag;
	}

	/**
	 * Set the format tag for input mapping
	 **/
	public void setInputFormatTag(Tag newInputFormatTag) {
		inputFormatTag = newInputFormatTag;
	}

	/**
	 * Return the format tag for output mapping
	 **/
	public Tag getOutputFormatTag() {
		return outputFormatTag;
	}

	/**
	 * Set the format tag for output mapping
	 **/
	public void setOutputFormatTag(Tag newOutputFormatTag) {
		outputFormatTag = newOutputFormatTag;
	}

	/**
	 * Wait in an support and service loop.
	 * @exception DSEInvalidArgumentException thrown because of invalid arguments
	 * @exception DSEProcessorException thrown because of a Processor problem 
	 **/
	protected void processQueue(Vector otherTrigs)
	throws DSEInvalidArgumentException, DSEProcessorException
	{
		// The loop ends only when done is set. While running, it terminates the processor once the
		// state is "final" or the queue is empty. While suspended, it polls every 600 ms, and an
		// interrupt only ends the sleep early.
		while (!done)
		{
			if (runningModeFlag)
			{
				if ((processor.getCurrentStateType().equals("final"))
					|| ((processor.getEventQueue()).getCount() == 0) 
				)
				{
					try
					{
						processor.terminate();
						done = true;
					} catch(DSEException ex) {
						String temp = "Cannot remove processor as notifier: "+ processor.getProcessorName();
						throw new DSEProcessorException(temp, ex);
					}
				} else
					processEventQueue(otherTrigs);
			} else
			{
				suspendedThread = Thread.currentThread();
				try
				{
					Thread.sleep(600L);
				} catch (InterruptedException intex) {
				}
				suspendedThread = null;
			}
		}
	}
	protected void processEventQueue(Vector otherTrigs)
	throws DSEInvalidArgumentException, DSEProcessorException
	{
		if (log.doDebug()) log.entry();
		Tag anActionTag=null;
		Action anAction=null;
		DSEEventObject anEvent=null;
		GuardCondition con = null;
		TransitionDescriptor tran = null;
		Vector conditions = null;
		int result;
		boolean handlerAdded = false;
		boolean contextChained = false;
		try{
			try
			{
				// The waiting thread is exposed while it blocks on the queue, so it can be
				// interrupted. An interrupt returns without processing any event.
				pqThread = Thread.currentThread();
				anEvent = (DSEEventObject) processor.getEventQueue().get();
			} catch (InterruptedException ex){
				return;
			} finally {
				pqThread = null;
			}
			if (log.doDebug()){
				String temp = getName()+ " in Processor("+this.getProcessor().getName()+") is  processing the event:"+anEvent.getName();
				log.debug(temp);
			}
			// State-change events bypass transition lookup. Exit actions run unless flagged off,
			// and the "ignoreExitActions" parameter must be present.
			if (anEvent.getName().equals("dse_changeState")){
				boolean ignoreExitActions = ((Boolean)anEvent.getParameters().get("ignoreExitActions")).booleanValue();
				if (this.getExitActions() != null && !ignoreExitActions){
					this.doExitActions();
				}
				changeProcessorState(anEvent);
				return;
			}
			try{
				// Transitions are keyed "<source name>.<event name>", for example "s1.ok".
				tran = (TransitionDescriptor)transitions.get(anEvent.getSourceName()+"."+anEvent.getName());
				if (tran == null) throw new NullPointerException();
			}
			catch(NullPointerException npe)
			{
				throw new DSEProcessorException("Event in the Automaton that does not correspond to a transition.  Event named: "+anEvent.getName(),npe);
			}
			actions:
			for(int i = 0; (i < tran.getActionsTags().size()) && runningModeFlag; i++)
			{
				anActionTag=(Tag)tran.getActionsTags().elementAt(i);
				anAction=getInstanceOfAction(anActionTag);			
				contextChained = ((DSEAction)anAction).chainOrAssignContext();
				anAction.setSourceEvent(anEvent);
				handlerAdded = addHandlersForAction(anAction,otherTrigs);
				conditions=anAction.getGuardConditions();

				// Guard results: 1 runs the action, 2 skips it, 3 stops all remaining actions, 4
				// aborts the processor, 5 changes to the guard's state without running it, and 6
				// runs it and then changes state. Cases 4 to 6 return without the target-state
				// change below. Any other value tries the next guard, and the
				// action runs when no guard decides.
				exec:
				for(int j = 0; j < conditions.size(); j++)
				{
					con=(GuardCondition)conditions.elementAt(j);
					con.setSourceEvent(anEvent);
					result=this.getGuardConditionResult(anAction,con);
					switch (result){
						case 1:
						{
							// execute the action below
							break exec;
						}
						case 2:
						{
							// skip this action
							releaseAction(anAction, handlerAdded, contextChained);
							continue actions;
						}
						// Leaving the action loop here still reaches the target-state change
						// below.
						case 3:
						{
							// stop processing the remaining actions
							releaseAction(anAction, handlerAdded, contextChained);
							break actions;
						}
						case 4:
						{
							releaseAction(anAction, handlerAdded, contextChained);
							this.getProcessor().abort();
							return;
						}
						case 5:
						{
							releaseAction(anAction, handlerAdded, contextChained);
							this.fireDSEChangeStateEvent(con.getNewStateName());
							return;
						}
						case 6:
						{
							try{
								if(log.doDebug()){
									String temp = getName()+"in Processor("+this.getProcessor().getName()+") execute the action:"+anAction.getName();
									log.debug(temp);
								}
								anAction.execute();
							}catch(Exception ae)
							{
								// Handlers are removed before rethrowing, so a failed action does
								// not leave its handlers registered.
								if(handlerAdded){handlerAdded=this.removeHandlersForAction(anAction);}
								throw new DSEProcessorException("error",ae);
							}
							releaseAction(anAction, handlerAdded, contextChained);
							this.fireDSEChangeStateEvent(con.getNewStateName());
							return;
						}
					// Any other result: keep trying the next guard condition
					}
				}
				// Execute when a guard condition allows it or no guard condition decided otherwise
				try{
					if(log.doDebug()){
						String temp = getName()+" in Processor("+this.getProcessor().getName()+") execute the action:"+anAction.getName();
						log.debug(temp);
					}
					anAction.execute();
				}catch(Exception e)
				{
					if(handlerAdded){handlerAdded=this.removeHandlersForAction(anAction);}
					throw new DSEProcessorException("error",e);
				}
				if(handlerAdded){handlerAdded=this.removeHandlersForAction(anAction);}
				// The close variant matches whether the action chained its context or only had one
				// assigned.
				if(contextChained)
					anAction.close(contextChained);
				else
					anAction.close();
			}
			// The state change is queued only after all actions finish. A null target keeps the
			// processor in this state.
			if(tran.getTargetStateName() != null)
				this.fireDSEChangeStateEvent(tran.getTargetStateName(), 
											new Boolean(tran.isIgnoreEntryActions()),
											new Boolean(tran.isIgnoreExitActions()));
		} catch(DSEException dsee){
			// DSEException is rethrown as a harmless DSEInvalidArgumentException carrying this
			// state's name.
			throw new DSEInvalidArgumentException(DSEException.harmless, name, dsee.toString(), dsee);
		}
		if (log.doDebug()) log.exit();
	}

	/**
	 * Map data from source to target context.
	 **/
	protected void doDataMapping(DataMapperFormat map, Context from, Context to) throws DSEException
	{
		try
		{
			map.mapContents(from, to);
		} catch(Exception e)
		{
			String temp = "Exception caught while mapping data between source and target contexts." +
			"Format: "+map+"; Source ctx: "+from+"; Target ctx: "+to;
			throw new DSEException(temp,e);
		}
	}
	/**
	 * Signal a predetermined event (used when no user-defined actions are performed 
	 * at exit). If this method is called, the name of a notifier can be supplied as
	 * the prefix of the event name (e.g. "notifier.event1").
	 * @exception DSEProcessorException thrown because of a Processor problem 
	 **/
	protected void signalEvent() throws DSEProcessorException {
		String stateName = getName();
		String eventName = exitEventName;
		StringBuffer name;
		TransitionDescriptor trans;
		// Without a dot, the lookup key is "<state name>.<exitEventName>"; with one, it is the
		// exit event itself, "<notifier>.<event>".
		int i = exitEventName.indexOf(".");
		
		if (i != -1){
			stateName = exitEventName.substring(0, i);
			eventName = exitEventName.substring(i + 1);
		}
		try{
			name = new StringBuffer();
			name.append(stateName);
			name.append(".");
			name.append(eventName);
			trans = (TransitionDescriptor)this.getTransitions().get(name.toString());
			FunctionalTraceHelper.transitionTrigger(this, trans);
			// A missing transition makes trans null. The resulting exception is wrapped with the
			// notifier, event and state names.
			this.fireDSEChangeStateEvent(trans.getTargetStateName(), ignoreEntryActions, false, trans.getName());
		} catch(Exception e) {
			String temp= "It has been impossible to construct a valid event. Notifier name: " + stateName+
			" Event name: "+eventName+"State name: "+getName();
			throw new DSEProcessorException(temp,e);
		}
	}
	
	/**
	 * Fires an internal event that to perform a change state. It is called from within
	 * the <b>signalEvent</b> method.
	 **/
	protected void fireDSEChangeStateEvent(String targetStateName, boolean ignoreEntryActions, boolean ignoreExitActions, String transitionName) throws DSEProcessorException{
		// Dispatch failures are only logged, so the caller carries on as if the change was fired.
		// A null transitionName makes changeProcessorState use the ignoreEntryActions branch.
		if (log.doDebug()) log.entry();

		DSEEventObject ev;
		try{
			Hashtable param = new Hashtable(4);
			param.put("nextStateName", targetStateName);
			param.put("ignoreEntryActions", new Boolean(ignoreEntryActions));
			param.put("ignoreExitActions", new Boolean(ignoreExitActions));
			param.put("transitionName", transitionName);
			ev = new DSEEventObject("dse_changeState", (DSEProcessor) getProcessor(), param);
			dispatchEvent(ev);
		} catch(DSEInvalidArgumentException ina) {
			if (log.doError()){
				String temp = "DSESHtmlState: Could not fire a event for target state named:  " + targetStateName;
				log.error(temp, ina);
			}
		}
		if (log.doDebug()) log.exit();
	}
}
