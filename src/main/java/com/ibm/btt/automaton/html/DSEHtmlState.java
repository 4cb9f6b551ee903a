package com.ibm.btt.automaton.html;

import com.ibm.btt.annotation.ATTR;
import com.ibm.btt.automaton.Action;
import com.ibm.btt.automaton.DSEAction;
import com.ibm.btt.automaton.DSEProcessor;
import com.ibm.btt.automaton.DSEProcessorException;
import com.ibm.btt.automaton.DSEState;
import com.ibm.btt.automaton.GuardCondition;
import com.ibm.btt.automaton.Processor;
import com.ibm.btt.automaton.TransitionDescriptor;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.DSEEventObject;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataMapperExpressionConverterFormat;
import com.ibm.btt.base.DataMapperFormat;
import com.ibm.btt.base.DataMapperInfo;
import com.ibm.btt.base.DataMapperInfoHolder;
import com.ibm.btt.base.FormatElement;
import com.ibm.btt.base.FormatExternalizer;
import com.ibm.btt.base.FunctionalTraceHelper;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;
import com.ibm.btt.base.Vector;
import com.ibm.btt.cs.ajax.AjaxUtils;
import com.ibm.btt.cs.html.remote.RemoteDataMapper;
import com.ibm.btt.cs.html.remote.RemoteFlowCacheServiceFactory;
import com.ibm.btt.cs.html.remote.RemoteFlowState;
import com.ibm.btt.sm.HttpSessionInfoHolder;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Enumeration;

import javax.servlet.http.HttpSession;

/**
 * DSEHtmlState is a special type of DSEState that supports data mapping.
 * Consider the following example:<br>
 * &lt;state class="com.ibm.btt.automaton.html.DSEHtmlState"
 * name="GetCustomerInfo"&gt;<br>
 * &lt;refFormat name="inputMapFmt"&gt;<br>
 * ...<br>
 *  &lt;/refFormat&gt;<br>
 * &lt;/state&gt;<br>
 * The above defines a state called "GetCustomerInfo" and allows data
 * mapping to be performed prior to the entry actions being performed (mapping
 * of the "inputMapFmt" referenced format tag from the processor's context to
 * the state's context).
 */
@ATTR({ "conseq#Boolean#IMPLIED", "finalPage#String#IMPLIED",
	"keepCtxt#Boolean#IMPLIED", "inputMapFmt#String#IMPLIED",
	"outputMapFmt#String#IMPLIED", "interStateFmt#String#IMPLIED",
	"context#String#IMPLIED" })
public class DSEHtmlState extends DSEState implements FormatEnabledState{
    public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit" +
    " Source Materials" +
    " Copyright(C) 2006 - 2017 ACME Software Ltd. - All Rights Reserved" +
    " Highly Confidential Material - All Rights Reserved" +
    " THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME" +
    " SOFTWARE LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE" +
    " REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME SOFTWARE," + 
    " LTD. 555-010-0100 ";

    public static final String FINAL_PAGE     = "finalPage";
    public static final String CONSEQ         = "conseq";
    public static final String INPUT_MAP_FMT  = "inputMapFmt";
    public static final String OUTPUT_MAP_FMT = "outputMapFmt";
    // Holds "conseq_undef", "conseq_true" or "conseq_false". initializeFrom sets it from the
    // conseq attribute.
    private String consequentiality = "conseq_undef";
    private boolean ignoreReturnType = false;
    public Tag inputFormatTag = null;
    public Tag outputFormatTag = null;
    protected String finalPage;

    public static final String INTER_STATE_FMT = "interStateFmt";

    public static final String KEEP_CTXT_FOR_VALIDATION = "keepCtxt";

    protected Tag contextTag = null;

    protected Context stateContext = null;

    protected Tag interStateFmt = null;

    protected boolean keepCtxt = false;

    /**
     * The flag indicate the first page used for flow filter
     */
    protected boolean newFlow = false;

    /**
     * The public constant for the attribute newFlow
     */
    public static final String NEW_FLOW = "newFlow";

    /**
     * BTTLog private static instance associated with this class.
     * Use this to provide all logging functionality.
     */
    private static final BTTLog log = BTTLogFactory.getLog(DSEHtmlState.class.getName());

    /**
     * For subFlow and page states, performs the input data mapping (pages only)
     * and the entry actions, or processes the event queue directly when
     * ignoreReturnType is set.
     * 
     * If the state type is a final, then the input data mapping and the entry
     * actions are performed and entry actions are set to ignored afterwards.
     * 
     * Other state types use the inherited behaviour.
     */
    public void activate() throws DSEInvalidArgumentException, DSEProcessorException {

    	// A null type, or any type other than subFlow, page or final, uses the inherited
    	// activation.
    	if((this.getType() != null) && (this.getType().equals("subFlow") || this.getType().equals("page") || this.getType().equals("final"))) {

    		// subFlow or page state
    		if(this.getType().equals("subFlow") || this.getType().equals("page")){
    			// Set before any actions run, because executeActions only loops while this flag is
    			// true.
    			this.runningModeFlag = true;

    			// When ignoreReturnType is true, both the input mapping and the entry actions are
    			// skipped, and the state goes straight to waiting for events.
    			if(!this.ignoreReturnType){  //do not perform input data mapping when this is set to true    				
    				//input data mapping (only for pages)
    				if(!this.getType().equals("subFlow"))
    					doInputDataMapping();

    				if(!this.ignoreEntryActions && this.entryActionsTags != null)
    					doEntryActions((Vector) null);
    			}else{  //process the events of the subFlow or page state directly
    				// Blocks on the processor's event queue until a change-state event or an abort
    				// ends the loop.
    				processEventQueue(null);
    			}
    		}

    		// Final states map and run entry actions once. Afterwards ignoreEntryActions is true,
    		// so a later activation of this instance only repeats the input mapping.
    		if(getType().equals("final")){

    			this.runningModeFlag = true;
    			doInputDataMapping();  //input data mapping

    			if(!this.ignoreEntryActions && this.entryActionsTags != null)
    				doEntryActions((Vector) null);

    			//reset the ignoreReturnType to be false.
    			this.setIgnoreReturnType(false);

    			//from now on, the entry actions of this state are ignored.
    			this.setIgnoreEntryActions(true);



    		}
    	}else{
    		//for other cases, just call the super implementation.
    		super.activate();
    	}

    }

    /**
     * Initiates a changeState on the processor using the data received from the
     * event object.
     * <p>
     * If the state's processor is not a DSEHtmlProcessor, then the processor
     * changes state based on the next state name and the ignore entry actions flag.
     * </p><p>
     * If this state's processor is a DSEHtmlProcessor and a transition name was
     * given, the output data mapping is performed (except for subFlow states) and
     * the processor changes state using that transition. Without a transition name,
     * the processor changes state based on the ignore entry actions flag.
     * </p>
     */
    protected void changeProcessorState(DSEEventObject event) throws DSEProcessorException 
    {
    	String nextStateName = (String) event.getParameters().get("nextStateName");
    	if (!(processor instanceof DSEHtmlProcessor))
    	{
    		// The "ignoreEntryActions" parameter must be present and a Boolean, or this unboxing
    		// throws. Events built by fireDSEChangeStateEvent always set it.
    		boolean ignoreFlag = ((Boolean) (event.getParameters()).get("ignoreEntryActions")).booleanValue();
    		processor.changeState(nextStateName, ignoreFlag);
    		return;
    	}


    	// With a transition name, entry actions are never ignored (false is passed below),
    	// whatever the event's ignoreEntryActions flag says.
    	String transitionName = (String) (event.getParameters().get("transitionName"));
    	if (transitionName != null)
    	{
    		// The transition is set on the thread's mapper info only while the output mapping
    		// runs, so the mapping can see which transition triggered it.
    		DataMapperInfo mapperInfo = DataMapperInfoHolder.getThreadMapperInfo();    	
    		mapperInfo.setTransition(transitionName);

    		// no output data mapping for subFlow states
    		if(!"subFlow".equals(this.getType()))
    			doOutputDataMapping(transitionName);

    		// Cleared before the state change, so later mappings on this thread do not see this
    		// transition.
    		mapperInfo.setTransition(null);

    		((DSEHtmlProcessor)processor).changeState(nextStateName, false, transitionName);
    	}else{
    		boolean ignoreFlag = ((Boolean) (event.getParameters()).get("ignoreEntryActions")).booleanValue();
    		((DSEHtmlProcessor)processor).changeState(nextStateName, ignoreFlag);
    	}
    	return;
    }

    /**
     * Executes the entry actions vector by calling executeActions(), passing in the entry
     * actions as a vector instead of a transition.
     */
    protected void doEntryActions(Vector otherTrigs) throws DSEInvalidArgumentException, DSEProcessorException {
    	try {   		
    		executeActions(getEntryActions(), null, otherTrigs, false, null);
    	} catch (DSEException dsee) {
    		String error = MessageFormat.format("Exception caught while executing entry actions for state: {0}", getName());
    		throw new DSEProcessorException(error, dsee);
    	}
    }

    /**
     * Executes the actions that are specific for the given transition by calling the
     * executeActions() method with the transition's actions as a vector.
     */
    protected boolean executeActions(TransitionDescriptor transition,DSEEventObject sourceEvent, Vector otherTrigs) throws DSEException{
    	// If the transition has no name and the event is null or its names can't be read, the
    	// failure is logged at debug level and the name stays null.
    	String transitionName = null;

    	transitionName = transition.getName();

    	// if it have not an explicit name, we try to use "sourceName.eventName" as the name
    	if(transitionName == null){
    		try {
    			// Example: source "btnSave" and event "click" give "btnSave.click", the same key
    			// shape used to look up transitions in processEventQueue.
    			transitionName = sourceEvent.getSourceName() +
    			"." + sourceEvent.getName();
    		} catch (Exception e) {
    			if(log.doDebug()){
    				log.debug("DEBUG:", e);
    			}
    		}
    	}

    	return executeActions(transition.getActionsTags(),
    			         sourceEvent,
    			         otherTrigs,
    			         transition.isIgnoreEntryActions(),
    			         transitionName);
    }

    /**
     * Executes the action logic for the specified actions.
     * <br/>
     * @param   actionTags  vector of action tags that correspond to a specific
     * 			transition or the entry actions
     * @param	sourceEvent	the event that triggered the actions.
     * @param	otherTrigs	additional triggers for the action handlers.
     * @param	ignoreFlag	whether the entry actions of a new state are ignored
     * 			when a state change is fired.
     * @param	transitionName	the transition name passed with a state change.
     * <br/>
     * Each action's guard conditions are evaluated in turn and decide whether
     * the action is executed, skipped, the state stays waiting, the processor is
     * aborted or a state change is fired.
     * 
     * @return <b>true</b> if a state change event was fired, otherwise false.
     * @throws DSEException
     */
    protected boolean executeActions(Vector actionTags, DSEEventObject sourceEvent, Vector otherTrigs, boolean ignoreFlag, String transitionName) throws DSEException
    {
    	Action          action    = null;
    	GuardCondition  condition = null;
    	Enumeration     e         = actionTags.elements();

    	boolean skipAction = false;
    	boolean handlerAdded = false;
    	boolean contextChained = false;

    	// Actions run in tag order only while runningModeFlag is true. A guard result of 3, 4, 5
    	// or 6 returns early, so the remaining actions in the vector are not run.
    	while (runningModeFlag && e.hasMoreElements())
    	{
    		skipAction      = false; // set to true if action's guard condition not met
    		handlerAdded = false;
    		action = this.getInstanceOfAction((Tag)e.nextElement());
    		
			// Every action built from the tags must be a DSEAction, or this cast throws
			// ClassCastException.
			contextChained = ((DSEAction) action).chainOrAssignContext();

    		//Set the source event for the action, so the data mapping can take the action
    		action.setSourceEvent(sourceEvent);

    		// The returned flag records whether handlers have to be removed after the action has
    		// run or failed.
    		handlerAdded = this.addHandlersForAction(action, otherTrigs);

    		// Stays at Integer.MIN_VALUE when the action has no guard conditions; skipAction then
    		// remains false, so an action without conditions always runs.
    		int result = Integer.MIN_VALUE;
    		Enumeration conditions = action.getGuardConditions().elements();
    		while (conditions.hasMoreElements())
    		{
    			condition = (GuardCondition) conditions.nextElement();

        		//Set the source event for the action, so the data mapping can take the condition
    			condition.setSourceEvent(sourceEvent);
    			// Result codes: 1 runs the action, 2 skips it, 3 waits for a new event, 4 aborts,
    			// 5 changes state without running it, 6 runs it and then changes state. Any other
    			// code moves on to the next condition, and if every condition returns such a code
    			// the action runs below.
    			result = getGuardConditionResult(action, condition);

    			// stop checking the conditions and execute the action
    			if (result == 1)
    			{
    				break;
    			}

    			// the action must not be executed
    			else if (result == 2)
    			{
    				skipAction = true;
    				break;
    			}

    			// stay in this state and await the raising of a new event
    			else if (result == 3)
    			{
    				// Returning false without firing an event leaves the processor in this state,
    				// waiting for the next event from the queue.
    				releaseAction(action, handlerAdded, contextChained);
    				return false;
    			}

    			// Abort this process flow.
    			else if (result == 4)
    			{
    				// After abort, processEventQueue sees the "_aborted" status and returns
    				// without firing the transition's target state.
    				releaseAction(action, handlerAdded, contextChained);
    				this.getProcessor().abort();
    				return false;
    			}

    			// change state without executing the action
    			else if (result == 5)
    			{
    				// Only the three-argument overload carries the transition name into the event.
    				// The two-argument one goes through the inherited event with ignoreExitActions
    				// false.
    				releaseAction(action, handlerAdded, contextChained);
    				if(transitionName != null){
    					fireDSEChangeStateEvent(condition.getNewStateName(), ignoreFlag, transitionName);
    				}else{
    					fireDSEChangeStateEvent(condition.getNewStateName(), ignoreFlag);
    				}

    				return true;
    			}
    			// execute the action, then change to the new state
    			else if(result == 6)
    			{
    				try
    				{
    					action.preProcess();
    					if(log.doDebug())
    					{
    						String debug = MessageFormat.format("({0}) execute the action:{1}", new Object[]{getProcessor().getName(), action.getName()});
    						log.debug(debug);
    					}
    					action.execute();
    				}
    				catch (Exception exc)
    				{
    					
    					// The handlers are removed before the failure is rethrown, so a failing
    					// action does not keep its handlers registered.
    					if (handlerAdded)
    						handlerAdded = this.removeHandlersForAction(action);
    					
    					throw new DSEProcessorException ("error", exc);
    				}

    				if (handlerAdded)
    					this.removeHandlersForAction(action);
    				
    				// A chained context is closed through close(boolean). Otherwise the plain
    				// close() is used.
    				if (contextChained)
    					action.close(contextChained);
    				else
    					action.close();

    				// Unlike result 5, this always uses the transition-name overload, so the
    				// event's transitionName may be null when the actions are entry actions.
    				fireDSEChangeStateEvent(condition.getNewStateName(), ignoreFlag, transitionName);

    				return true;
    			}
    		}

    		//the skipAction is original set to be false, and the guard condition use it to control the action task's execution
    		if(!skipAction){
    			try
    			{
    				action.preProcess();
    				if(log.doDebug())
    				{
    					String debug = MessageFormat.format("{0} in Processor({1}) execute the action:{2}", new Object[]{this.getName(), getProcessor().getName(), action.getName()});
    					log.debug(debug);
    				}
    				action.execute();
    			}
    			catch (Exception exc)
    			{
    				if (handlerAdded)
    					handlerAdded = this.removeHandlersForAction(action);
    				throw new DSEProcessorException ("error", exc);
    			}

    			if (handlerAdded)
    				this.removeHandlersForAction(action);
				if (contextChained)
					action.close(contextChained);
				else
					action.close();

    		}else{
    			releaseAction(action, handlerAdded, contextChained);
    		}



    	} // while more actions exist loop

    	return false;
    }

    protected void fireDSEChangeStateEvent(String targetStateName, boolean ignoreEntryActionsFlag) throws DSEProcessorException
    {
    	// The inherited event gets ignoreExitActions false and no transition name.
    	super.fireDSEChangeStateEvent(targetStateName, new Boolean(ignoreEntryActionsFlag), new Boolean(false));
    	
    }

    protected void fireDSEChangeStateEvent(String targetStateName, boolean ignoreEntryActionsFlag, String transitionName) throws DSEProcessorException
    {
    	// Event object
    	DSEEventObject anEvent;

    	try
    	{
    		// Dispatch a change state event to indicate to the processor
    		// to change to the new state. Event parameters name are: 'nextStateName',
    		// 'ignoreEntryActions', 'ignoreExitActions', 'transitionName'.
    		Hashtable param = new Hashtable(4);
    		// These keys must match the ones read by changeProcessorState and processEventQueue.
    		param.put("nextStateName", targetStateName);
    		param.put("ignoreEntryActions", new Boolean(ignoreEntryActionsFlag));
    		param.put("ignoreExitActions", new Boolean(false));
    		param.put("transitionName", transitionName);

    		anEvent = new DSEEventObject ("dse_changeState", (DSEProcessor) getProcessor(), param);

    		// Process the new event
    		dispatchEvent(anEvent);
    	}
    	catch (DSEInvalidArgumentException ina)
    	{
    		// The failure is only logged, and only when error logging is on. The method returns
    		// normally, so callers treat the event as fired.
    		if (log.doError())
    		{
    			String error = MessageFormat.format("DSESHtmlState: Could not fire a event for target state named:  {0}", new Object[] {targetStateName});
    			log.error(error, ina);
    		}
    	}
    }

    // Used for automatic transitions, so the transition's own ignoreExitActions flag reaches the
    // processor.
    protected void fireDSEChangeStateEvent(String targetStateName, boolean ignoreEntryActionsFlag, boolean ignoreExitActionsFlag, String transitionName) throws DSEProcessorException
    {
    	// Event object
    	DSEEventObject anEvent;

    	try
    	{
    		// Dispatch a change state event to indicate to the processor
    		// to change to the new state. Event parameters name are: 'nextStateName',
    		// 'ignoreEntryActions', 'ignoreExitActions', 'transitionName'.
    		Hashtable param = new Hashtable(4);
    		param.put("nextStateName", targetStateName);
    		param.put("ignoreEntryActions", new Boolean(ignoreEntryActionsFlag));
    		param.put("ignoreExitActions", new Boolean(ignoreExitActionsFlag));
    		param.put("transitionName", transitionName);

    		anEvent = new DSEEventObject ("dse_changeState", (DSEProcessor) getProcessor(), param);

    		// Process the new event
    		dispatchEvent(anEvent);
    	}
    	catch (DSEInvalidArgumentException ina)
    	{
    		if (log.doError())
    		{
    			String error = MessageFormat.format("DSESHtmlState: Could not fire a event for target state named:  {0}", new Object[] {targetStateName});
    			log.error(error, ina);
    		}
    	}
    }

    public String getConsequentiality()
    {
    	return consequentiality;
    }

    public Context getContext()
    {
    	return stateContext;
    }

    public Tag getContextTag()
    {
    	return contextTag;
    }

    public Tag getInterStateFormatTag() {
        return interStateFmt;
    }

    public String getFinalPage()
    {
    	return finalPage;
    }

    /* (non-Javadoc)
     * @see com.ibm.btt.automaton.html.FormatEnabledState#getInputFormatTag()
     */
    public Tag getInputFormatTag() {
    	return inputFormatTag;
    }

    /* (non-Javadoc)
     * @see com.ibm.btt.automaton.html.FormatEnabledState#getOutputFormatTag()
     */
    public Tag getOutputFormatTag() {
    	return outputFormatTag;
    }

    /**
     * Used to create objects by decoding the given tag.
     * @param aTag the tag from which to get the object's data.
     * @return the created object instance.
     * @throws IOException
     * @throws DSEException
     */
    public Object initializeFrom(Tag aTag) throws IOException, DSEException{
    	// The base state attributes are parsed first. The two resets below restore defaults so
    	// that values from an earlier initialization do not carry over.
    	super.initializeFrom(aTag);
    	Hashtable initParams = new Hashtable();
    	setIgnoreReturnType(false);
    	setConsequentiality("conseq_undef");

    	// Extract the conseq, finalPage, newFlow and keepCtxt attributes from the tag
    	String name = null;
    	String value = null;
    	TagAttribute attribute = null;
    	Enumeration e = aTag.getAttrList().elements();

    	while(e.hasMoreElements()){
    		attribute = (TagAttribute) e.nextElement();
    		name = attribute.getName();
    		value = (String) attribute.getValue();
    		// Only the exact, case-sensitive values "true" and "false" are accepted. Anything else
    		// throws a harmless DSEException.
    		if(name.equals(DSEHtmlState.CONSEQ)){
    			if(value.equals("true")) setConsequentiality("conseq_true");
    			else if(value.equals("false")) setConsequentiality("conseq_false");
    			else
    				throw new DSEException(DSEException.harmless,
    						null,
    						MessageFormat.format("Undefined value specified for conseq attribute in tag definition: {0}", new Object[] {value}));
    		}
    		if(name.equals(DSEHtmlState.FINAL_PAGE))
    			setFinalPage(value);
    		
    		//add the newFlow attribute support
    		if(name.equals(DSEHtmlState.NEW_FLOW) && value.equals("true")){
				this.setNewFlow(true);
			}

    		//the attribute keepCtxt indicate whether the context will be kept
    		if(name.equals(DSEHtmlState.KEEP_CTXT_FOR_VALIDATION) && value.equals("true")){
				this.setKeepContext(true);
			}
    	}

    	// Extract the refFormat and context subtags
    	TagAttribute refname = null;
    	Tag format = null;
    	try {
    		// Subtags are read in order, so a later refFormat with the same name replaces an
    		// earlier one.
    		int nTags = aTag.getSubTags().size();
    		for (int i = 0; i < nTags; i++){
    			Tag nextSubTag = (Tag) aTag.getSubTags().elementAt(i);
    			if (nextSubTag.getName() != null){
    				if(nextSubTag.getName().equals("refFormat")){
    					// Only the first child of a refFormat is taken as the format.
    					format = (Tag) nextSubTag.getSubTag(0);
    					Enumeration attributes = nextSubTag.getAttrList().elements();
    					while(attributes.hasMoreElements()){
    						attribute = (TagAttribute) attributes.nextElement();
    						if(attribute.getName().equals("name")){
    							// The refFormat's name attribute chooses the slot: inputMapFmt,
    							// outputMapFmt or interStateFmt. Other names are ignored.
    							if(attribute.getValue().equals(DSEHtmlState.INPUT_MAP_FMT)){
    								setInputFormatTag(format);//add the new formats
    							}else if(attribute.getValue().equals(DSEHtmlState.OUTPUT_MAP_FMT)){
    								setOutputFormatTag(format);//add the new formats
    							}else if(attribute.getValue().equals(DSEHtmlState.INTER_STATE_FMT)){
									this.setInterStateFormatTag(format);
								}
    						}
    					}	
    				}else if(nextSubTag.getName().equals("context"))
    				{
    					// The context subtag is turned into the state's own Context, and its tag
    					// is kept with it.
    					this.setContext((Context)ContextFactory.getExternalizer().convertTagToObject(nextSubTag));
    					this.setContextTag(nextSubTag);
    				}
    			}
    		}
    	} catch (Exception e1) {
    		// Any parsing failure, including a bad cast or a missing child, surfaces as an
    		// IOException with the original cause attached.
    		throw (IOException)new IOException(e1.toString()).initCause(e1);
    	}
    	return this;
    }

    public boolean isIgnoreReturnType(){
    	return ignoreReturnType;
    }

	/**
	 * @return Returns the keepCtxt.
	 */
	public boolean isKeepContext() {
		return keepCtxt;
	}
	
    /**
     * Retrieves and processes events for execution within the state.
     */
    protected void processEventQueue(Vector otherTrigs) throws DSEInvalidArgumentException, DSEProcessorException
    {
    	String trigName = null;
    	String notifierName = null;
    	String eventName = null;

    	try { 

    		Processor processor = this.getProcessor();

    		while (true) {

    			DSEEventObject anEvent = null;
    			try {
    				// The waiting thread is recorded while it blocks on the queue. After an
    				// interrupt the loop ends only when the processor is "_aborting"; otherwise it
    				// waits again.
    				this.pqThread = Thread.currentThread();
    				anEvent = (DSEEventObject) processor.getEventQueue().get();
    				this.pqThread = null;
    			} catch (InterruptedException e) {
    				if(this.getProcessor().getStatus().equals("_aborting")) break;
    				continue;
    			}

    			if(log.doDebug()){
    				String message = MessageFormat.format("{0} in Processor({1}) is processing the event:{2}", new Object[]{this.getName(), this.getProcessor().getName(), anEvent.getName()});
    				log.debug(message);
    			}

    			// If the event is a change state event, then do exit actions if the ignore
    			// exit actions flag was not set and then translate the change state
    			// event to the processor change state event
    			if (anEvent.getName().equals("dse_changeState"))
    			{
    				// The "ignoreExitActions" parameter must be present and a Boolean, or this
    				// unboxing throws.
    				boolean ignoreExitActions = ((Boolean) (anEvent.getParameters()).get("ignoreExitActions")).booleanValue();
    				
    				// Exit actions run before the processor is asked to change state.
    				if (!this.getExitActions().isEmpty() && !ignoreExitActions)
    				{
    					this.doExitActions();
    				}

    				changeProcessorState(anEvent);
    				// A change-state event is the only normal way out of this loop.
    				break;
    			}

    			// Otherwise, find the transition corresponding to this event
    			TransitionDescriptor transition = null;
    			// Transitions are keyed "sourceName.eventName", the same form used as a fallback
    			// name in executeActions.
    			transition = (TransitionDescriptor) this.transitions.get(anEvent.getSourceName() + "." + anEvent.getName());
    			if (transition == null) {
    				// An event without a matching transition ends processing, surfacing through
    				// the catch below as a critical DSEInvalidArgumentException.
    				throw new DSEException ("HARMLESS",
    						null,
    						"The automaton has received a non existent event"
    				);
    			}

    		    //before process the transition, the remote flow outputmapper should be processed first
    			if(this instanceof RemoteFlowState)
    			{
    				try
					{
    					// For remote flow states, the remote data is mapped into the processor's
    					// context before the transition's actions run.
    					Tag outputFmtTag = ((HtmlTransitionDescriptor)transition).getOutputFormatTag();
    					if(outputFmtTag != null)
    					{
    						FormatElement formatElement = (FormatElement)FormatElement.getExternalizer().convertTagToObject(outputFmtTag);
                            if(formatElement instanceof DataMapperExpressionConverterFormat)
                            {
                            	DataMapperExpressionConverterFormat format = (DataMapperExpressionConverterFormat)formatElement;
                            	format.setElementFilter(new DataMapperExpressionConverterFormat.ElementMappingFilter()
								{
									
									public boolean filter(DataElement from, DataElement to)
									{
										// The filter returns true only for source elements whose
										// names start with "dse_".
										if(from != null && from.getName() != null && from.getName().startsWith("dse_"))
										{
											return true;
										}
										return false;
									}
								});
                            	HttpSession hs = HttpSessionInfoHolder.getHttpSession();
                            	// The session attribute is keyed per processor id, e.g. processor
                            	// id "P1" gives "dse_remoteContextJsonP1".
                            	String attrId = "dse_remoteContextJson" + this.getProcessor().getProcessorId();
                            	String dse_remoteContextJsonString = (String)hs.getAttribute(attrId);
                            	//if the remote flow cache is enabled, get the data from the shared memory
                            	String enableRemoteFlowCache = (String) Settings.getSettings().tryGetValueAt("remoteFlowDataCacheService.enableCache");
                                // The shared cache is read only when it is enabled and the session
                                // has no JSON. The entry is removed right after reading, so it is
                                // used at most once.
                                if(enableRemoteFlowCache != null && "true".equalsIgnoreCase(enableRemoteFlowCache) && dse_remoteContextJsonString == null)
        			            {
                            		String outputMapDataKey = "remoteFlowOutputMapping_"+this.getProcessor().getProcessorId();
                        			dse_remoteContextJsonString = (String)RemoteFlowCacheServiceFactory.geShareMemory().get(outputMapDataKey);
                        			if(dse_remoteContextJsonString == null)
                        			{
                        				throw new DSEException("Can not get data from remote flow share memory by key:" + outputMapDataKey);
                        			}
                        			RemoteFlowCacheServiceFactory.geShareMemory().remove(outputMapDataKey);
        			            }
                            	
                            	// With neither session nor cache data, the output mapping cannot
                            	// run and an exception is thrown.
                            	if(dse_remoteContextJsonString == null)
                            	{
                            		throw new DSEObjectNotFoundException("Can not get remoteContextJson data from session attributes for output mapper" + format.getName());
                            	}
                            	
                            	// The parsed JSON becomes a keyed collection named "remoteKc". A
                            	// temporary context holding it is the mapping source, and the
                            	// processor's context is the target.
                            	KeyedCollection kc = AjaxUtils.convertToKeyedCollection(JSONObject.parse(dse_remoteContextJsonString));
                            	kc.setName("remoteKc");
                            	if(log.doDebug())
                            	{
			                   		log.debug("remote Context data:"+ kc);
			                   	}
                            	
                            	Context tempCtx = ContextFactory.createContext();
                            	tempCtx.setKeyedCollection(kc);
                            	RemoteDataMapper.preProcessForExpression(outputFmtTag, kc);
                            	format.mapContents(tempCtx, this.getProcessor().getContext());
			                   	FormatExternalizer.putIntoCache(format);
			                   	//remove the temporary json context for the processor
			                   	hs.removeAttribute(attrId);
                            }
    					}else{
    						// Without an output format, any cached entry for this processor is
    						// still removed, so no data is left for a later transition.
    						String enableRemoteFlowCache = (String) Settings.getSettings().tryGetValueAt("remoteFlowDataCacheService.enableCache");
                            if(enableRemoteFlowCache != null && "true".equalsIgnoreCase(enableRemoteFlowCache))
    			            {
                        		String outputMapDataKey = "remoteFlowOutputMapping_"+this.getProcessor().getProcessorId();
                        		RemoteFlowCacheServiceFactory.geShareMemory().remove(outputMapDataKey);
    			            }
    					}			
					}catch(Exception e)
					{
						// Every failure in the remote mapping is rethrown as a DSEException and
						// ends event processing.
						throw new DSEException(e);
					}
    				
    			}
    			
    			boolean eventFired = executeActions(transition, anEvent, otherTrigs);

    			// After an abort, neither the trace nor the automatic transition is run.
    			if (processor.getStatus().equals("_aborted"))
    			{
    				return;
    			}

    			FunctionalTraceHelper.transitionTrigger(this, transition);

    			// If no event fired, check for 'auto' triggered
    			if (! eventFired && transition.getTargetStateName() != null)
    			{
    				fireDSEChangeStateEvent(transition.getTargetStateName(), transition.isIgnoreEntryActions(), transition.isIgnoreExitActions(), transition.getName());
    			}

    		}
    	} catch (DSEException dsee) {
    		// Every DSEException from this loop is rethrown as a critical
    		// DSEInvalidArgumentException carrying the state name.
    		throw new DSEInvalidArgumentException(DSEException.critical,
    				name,
    				dsee.toString(),
    				dsee
    		);
    	}
    }


    /**
     * Allows for the consequentiality to be set for the state.
     *<br/>
     * @param   newConsequentiality  the new consequentiality string
     *          value for the state.
     * 
     */
    public void setConsequentiality(String newConsequentiality)
    {
    	consequentiality = newConsequentiality;
    }

    /**
     * Allows for the state context to be specified from this state with
     * the given context.
     *<br/>
     * @param   context  the new context for the state.
     * 
     */
    public void setContext(Context context)
    {
    	this.stateContext = context;
    }

    /**
     * Allows for the state context tag to be specified from this state with
     * the given tag.
     *<br/>
     * @param   aTag  the new context tag for the state.
     * 
     */
    public void setContextTag(Tag aTag)
    {
    	this.contextTag = aTag;
    }
    

    public void setInterStateFormatTag(Tag newInterStateFormatTag) {
        this.interStateFmt = newInterStateFormatTag;
    }

    public void setKeepContext(boolean keep){
		this.keepCtxt = keep;
	}

    /**
     * Allows for the final page location to be specified from this state.
     *<br/>
     * @param   newFinalPage  the new final page
     *          value for the state.
     * 
     */
    public void setFinalPage(String newFinalPage)
    {
    	finalPage = newFinalPage;
    }

    /**
     * Provides the ability to set whether or not this state should ignore
     * return data mapping.
     *<br/>
     * @param   newIgnoreReturnType  the new ignore return type
     *          value for the state.
     * 
     */
    public void setIgnoreReturnType(boolean newIgnoreReturnType){
    	ignoreReturnType = newIgnoreReturnType;
    }

    /* (non-Javadoc)
     * @see com.ibm.btt.automaton.html.FormatEnabledState#setInputFormatTag(com.ibm.btt.base.Tag)
     */
    public void setInputFormatTag(Tag newInputFormatTag) {
    	inputFormatTag = newInputFormatTag;
    }

    /* (non-Javadoc)
     * @see com.ibm.btt.automaton.html.FormatEnabledState#setOutputFormatTag(com.ibm.btt.base.Tag)
     */
    public void setOutputFormatTag(Tag newOutputFormatTag) {
    	outputFormatTag = newOutputFormatTag;
    }

    /**
     * This method uses the mapper's mapContents method to perform data mapping
     * from a given source context to a given target context.
     */
    protected void doDataMapping(DataMapperFormat format, Context sourceCtx, Context targetCtx)
    		throws DSEException 
    {
    	try
    	{
    		format.mapContents(sourceCtx, targetCtx);
    	}
    	catch (Exception e)
    	{
    		String error =
    			"Exception caught while mapping data between source and target contexts." +
    			"Format: " + format + 
    			"; Source ctx: " + sourceCtx + 
    			"; Target ctx: " + targetCtx;
    		throw new DSEException(error, e);
    	}
    }

    /**
     * Performs the input data mapping of this state: the input format maps data
     * from the processor's context into the state's context, or into the
     * processor's context if the state has no context of its own.
     */
    protected void doInputDataMapping() throws DSEProcessorException {
    	if(log.doDebug()){
    		log.entry();
    	}

    	Tag inFormatTag = getInputFormatTag();
    	if (inFormatTag != null) {
    		try {                
    			DataMapperFormat format = (DataMapperFormat) FormatElement.getExternalizer().convertTagToObject(inFormatTag);
    			if (format != null){
    				// The processor's context is the source. The target is the state's context, or
    				// the processor's context itself when the state defines none.
    				doDataMapping(format, getProcessor().getContext(), getContext() != null ? getContext() : getProcessor().getContext());
    				FormatExternalizer.putIntoCache(format);
    			}
    		} catch (Exception e) {
    			throw new DSEProcessorException("Error when process input mapper for state: " + getName(), e);
    		}
    	}
    	if(log.doDebug()){
    		log.exit();
    	}

    }

    /**
     * Performs the output data mapping of this state for the given transition:
     * the transition's output format is used, or the state's output format if
     * the transition has none. Data is mapped from the state's context (or the
     * processor's context if the state has none) into the processor's context.
     */
    protected void doOutputDataMapping(String transitionName) throws DSEProcessorException {
    	if(log.doDebug()){
    		log.entry();
    	}

    	Tag outFormatTag = null;
    	try{

    		// Appending "" turns a null name into the key "null", so the lookup does not receive
    		// null. A missing transition or a descriptor that is not an HtmlTransitionDescriptor
    		// is only logged at debug level, and the state's own output format is used instead.
    		TransitionDescriptor transition = (TransitionDescriptor)this.getTransitions().get(transitionName + "");
    		outFormatTag = ((HtmlTransitionDescriptor)transition).getOutputFormatTag();    		
    	}catch(Exception e){
    		if(log.doDebug()){
    			log.debug("Error processing transition for state: " + getName(), e);
    		}
    	}
    	// fall back to the state's output format
    	if(outFormatTag == null){
    		outFormatTag = getOutputFormatTag();
    	}
    	if (outFormatTag != null) {
    		try {
    			DataMapperFormat format = (DataMapperFormat) FormatElement.getExternalizer().convertTagToObject(outFormatTag);
    			if (format != null){
    				// The reverse of the input mapping: the state's context, or the processor's
    				// context if the state has none, is the source, and the processor's context is
    				// always the target.
    				doDataMapping(format, getContext() != null ? getContext() : getProcessor().getContext(), getProcessor().getContext());
    				FormatExternalizer.putIntoCache(format);
    			}
    		} catch (Exception e) {
    			throw new DSEProcessorException("Error when process out mapper for state: " + getName(), e);
    		}
    	}
    	if(log.doDebug()){
    		log.exit();
    	}
    }

    // The inherited termination runs first. Then both format tags are dropped, so they must be
    // parsed again by initializeFrom before further mapping.
    public void terminate(){
    	super.terminate();
    	inputFormatTag = null;
    	outputFormatTag = null;

    }

	/**
	 * @return Returns the newFlow.
	 */
	public boolean isNewFlow() {
		return newFlow;
	}

	/**
	 * @param newFlow The newFlow to set.
	 */
	public void setNewFlow(boolean newFlow) {
		this.newFlow = newFlow;
	}

}
