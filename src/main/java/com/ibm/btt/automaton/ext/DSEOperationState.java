package com.ibm.btt.automaton.ext;

import com.ibm.btt.automaton.DSEProcessor;
import com.ibm.btt.automaton.DSEProcessorException;
import com.ibm.btt.automaton.TransitionDescriptor;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.BTTOperation;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.FunctionalErrorTraceHelper;
import com.ibm.btt.base.FunctionalTraceHelper;
import com.ibm.btt.base.IOperationEventListener;
import com.ibm.btt.base.Operation;
import com.ibm.btt.base.OperationExternalizer;
import com.ibm.btt.base.OperationRepliedEvent;
import com.ibm.btt.base.OperationRepliedListener;
import com.ibm.btt.base.Semaphore;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;
import com.ibm.btt.base.TagInputStream;
import com.ibm.btt.cache.CacheObject;
import com.ibm.btt.cache.OperationEventListener;
import com.ibm.btt.cache.ScopeManager;

import java.io.IOException;
import java.util.Enumeration;

/**
 * <p> This class is an extension of a Processor State, specialized to
 * be a state that fires an Operation.
 * </p>
 */
public class DSEOperationState extends DSEBaseState implements OperationRepliedListener 
{

    /**
    * This field contains de copyright information
    */
    public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2006 - 2017 Acme Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 555-0100 ";

    /**
     * This field is for internal log purposes
     */
    private static final BTTLog log = BTTLogFactory.getLog(DSEOperationState.class.getName());

    /**
     * Semaphore to synchronize the thread of the state when the listening operation is finished
     */
    protected Semaphore operationRepliedSemaphore = new Semaphore();

    /**
    * The Operation fired by this State
    */
    protected Operation operation;

    /**
    * Flag that is true when the Operation is associated to the same 
    * Context instance that is associated to the Processor, or false 
    * if the Operation has its own Context instance chained to the Processor's one.
    */
    protected boolean usingProcessorCtx;

    /**
     * Prepares the activation of the state: reads the associated operation, registers this state
     * as its replied listener and chains or assigns the processor's context
     */
    protected void beforeActivate() throws DSEInvalidArgumentException, DSEProcessorException
    {
        // A fresh operation is read on every activation.
        this.setOperation(readOperation());
        // The listener is registered before execution so that the reply which ends doActivate
        // cannot be missed.
        operation.addOperationRepliedListener(this);
        //if the operation has a context, chain it to the processor's context.  Otherwise, set the processor's ctx
        usingProcessorCtx = chainOrAssignContext(operation);
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.btt.automaton.ext.DSEBaseState#doActivate()
     */
    protected void doActivate() throws DSEProcessorException 
    {
        
            try 
            {
                BTTOperation op = (BTTOperation) operation;
                FunctionalTraceHelper.operationBeforeExecute(op);
                
                // a cached result is reused instead of executing the operation again
                if (ScopeManager.getScopeManager().doCache(op)) {
                    // On a cache miss, the operation runs with an event listener, and its last
                    // event is stored with the operation under this processor.
                    CacheObject ch = ScopeManager.getScopeManager().getCache(getProcessor(), op);
                    if (ch != null)
                        ch.update(op);
                    else {
                        IOperationEventListener listener = new OperationEventListener(); 
                        op.setListener(listener);
                        op.execute();
                        ScopeManager.getScopeManager().putCache(
                            getProcessor(),
                            op,
                            listener.getLastEvent());
                    }
                } else
                    op.execute();
                FunctionalTraceHelper.operationAfterExecute(op);
            }
            catch(Exception e) 
            {
                // Any failure, including a failed cast to BTTOperation, is traced and rethrown, so
                // the wait below is not reached.
                FunctionalErrorTraceHelper.operationFailed(e, operation);
                String message = "An exception has been caught when trying to execute the operation: " + operation.getName() + " within the state: " + this.getName();
                throw new DSEProcessorException(message,e);
            }
        
        // Blocks until handleOperationRepliedEvent signals, which is where exitEventName is set;
        // the listener is removed only after that reply.
        operationRepliedSemaphore.waitOn();
        operation.removeOperationRepliedListener(this);
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.btt.automaton.ext.DSEBaseState#afterActivate()
     */
    protected void afterActivate() throws DSEProcessorException 
    {
        try 
        {
            // Only an operation with its own context, chained to the processor's, is closed; one
            // given the processor's context is left open.
            if (!usingProcessorCtx) 
            {
                operation.close();                
            }
        }
        catch(DSEException e) 
        {
            String message = "An exception has been caught when trying to close the operation: " + operation.getName() + " within the state: " + this.getName();
            throw new DSEProcessorException(message,e);
        } 
	finally
        {
            try
            {
                // Runs whether or not closing succeeded; a failure to cache is only logged and
                // does not fail the state.
                OperationExternalizer.putIntoCache(operation);
            }
            catch(IOException ioe) 
            {
                if(log.doError()) 
                {
                    String message = "An exception has been caught when trying to store in cache the operation: "+operation.getName()+ ". Exception: " + ioe.toString();
                    log.error(message,ioe);
                }
            }
        } 
    }

    protected Context getContext()
    {
        // Returns the operation's context, not the processor's; after beforeActivate it is either
        // the processor's context or one chained to it.
        return operation.getContext();
    }
    /**
    * <p>If the operation object already has an associated context 
    * then that context is chained to this processor's context. 
    * Otherwise the processor's context is assigned to the operation.</p>
    *
    * @param theOperation Operation to be chained/assigned a context.
    * @return boolean True if the processor's context was assigned to the given
    * operation or False otherwise. This flag is used by the caller method to know if the
    * operation must be closed after the state activation.
    * @throws DSEProcessorException
    */
    public boolean chainOrAssignContext(Operation theOperation) throws DSEProcessorException
    {
        if (log.doDebug())
            log.entry();
            
        // Stays false when the operation already had a context, and also when an exception is
        // caught before the assignment completes.
        boolean assignedContext = false;
        
        //if the operation has a context, chain it to the processor's context. Otherwise, set the processor's ctx
        try
        {
	        if(theOperation.getContext() != null)
	        {
				assignedContext = false;
				theOperation.getContext().chainTo(getProcessor().getContext());
	        }
	        else
	        {
	            theOperation.setContext(getProcessor().getContext());
	            assignedContext = true;
	        }
        }
        catch(DSEInvalidRequestException ire)
        {
            // A DSEInvalidRequestException is only logged; activation goes on with the flag as set
            // so far.
            if(log.doError())
            {
                String message = "An exception has been fired activating the operation state for operation: "+theOperation.getName();
                log.error(message,ire);
            }
        }
        
        if (log.doDebug())
            log.exit();
        return assignedContext;
    }

    /**
     * Returns the Operation fired by this State
     * @return Operation operation
     * @see com.ibm.btt.base.Operation
     */
    public Operation getOperation()
    {
        return operation;
    }

    /**
     * Sets the exit event from the operation reply and releases the synchronization lock
     * @param event the reply event of the operation
     */
    public void handleOperationRepliedEvent(OperationRepliedEvent event)
    {
        if (log.doDebug())
            log.entry();

		// A reply without parameters, or without a dse_exitEventName entry, exits with the event
		// "ok".
		if(event.getParameters() == null)
		{
			exitEventName = "ok";
		}
		else
		{
       		exitEventName = (String)event.getParameters().get("dse_exitEventName");
       		if (exitEventName == null)
       		{
	           exitEventName = "ok";
	           if(log.doError())
	           {
	               String message = "The event received from the operation does not have a valid exitEventName. State name: "+this.getName()+
	                       "Setting 'ok' as the event name.";
	               log.error(message);
	           }
		   	}
		}

        // The event is checked against transitions named state + "." + event, for example "pay.ok"
        // for state "pay"; a missing transition only logs a warning, and the event is kept.
        boolean found = false;
        Enumeration transitions = getTransitions().elements();
        while(transitions.hasMoreElements() && !found)
        {
            String transitionName = ((TransitionDescriptor)transitions.nextElement()).getName();
            String checkName = this.getName() + "." + exitEventName;

            if(checkName.equals(transitionName))
                found = true;
        }
        if(!found && log.doWarn())
        {
            StringBuffer sb = new StringBuffer();
            sb.append("There is not any transition defined matching the name of the event launched from the operation: ").append(exitEventName);
            log.warn(sb.toString());
        }

        // Always signalled, whether or not a transition matched, so the waiting doActivate
        // resumes.
        operationRepliedSemaphore.signalOn();

        if (log.doDebug())
            log.exit();
    }

    /**
     * @param aTag, the tag representing the xml tag that contains a state
     */
    public Object initializeFrom(Tag aTag) throws IOException, com.ibm.btt.base.DSEException 
    {
        //Sets the name, type and type id info attributes.
        super.initializeFrom(aTag);

        Tag nextSubTag = null;
        Tag format = null;
        Enumeration attributes;
        TagAttribute attribute = null;
        TagAttribute refname = null;

        try 
        {
            int nTags = aTag.getSubTags().size();

            // Only "refFormat" sub-tags matter. Their first child is the format, and their name
            // attribute, "inputMapFmt" or "outputMapFmt", selects which format it sets; other
            // names are ignored.
            for (int i = 0; i < nTags; i++) {
                nextSubTag = (Tag) aTag.getSubTags().elementAt(i);
                if (nextSubTag.getName() != null) {
                    if (nextSubTag.getName().equals("refFormat")) {
                        format = nextSubTag.getSubTag(0);
                        attributes = nextSubTag.getAttrList().elements();
                        while (attributes.hasMoreElements()) {
                            attribute = (TagAttribute) attributes.nextElement();
                            
                            if (attribute.getName().equals("name")) {
                                if (attribute.getValue().equals("inputMapFmt"))
                                    this.setInputFormatTag(format);
                                else if (attribute.getValue().equals("outputMapFmt"))
                                    this.setOutputFormatTag(format);
                            }
                        }
                    }
                }
           }
        } //try
        catch (Exception e) {
            // Any failure is rethrown as an IOException carrying the original's text and cause.
            throw (IOException) new IOException(e.toString()).initCause(e);
        }

        return this;
    }
    
 protected Operation readOperation() throws DSEInvalidArgumentException 
    {

        Operation op = null;

        // typeIdInfo names the operation to read; a null or empty value is a critical
        // configuration error.
        if (getTypeIdInfo() == null || getTypeIdInfo().length() == 0) 
        {
            String message =
                "The State: "
                    + this.getName()
                    + " does not have an attribute named typeIdInfo, the operation to fire has not been defined";
            throw new DSEInvalidArgumentException(
                DSEException.critical,
                "Processor",
                message);
        }
        
        // an operation defined in the processor's own file takes precedence
        try 
        {
            // The processor's own file, named after it, is searched first: processor "loan" gives
            // "loan.xml". An operation found there is marked as owned by that processor.
            String procName = this.getProcessor().getName();
            String procFileName = procName + ".xml";
            TagInputStream procInputStream =
                DSEProcessor.getExternalizer().getSelfDefinedProcTagInputStream(
                    procFileName);
            if (procInputStream != null) 
            {
                Tag operTag = procInputStream.tagWithId(getTypeIdInfo());
                if (operTag != null) 
                {
                    op = (Operation) BTTOperation.getExternalizer().convertTagToObject(operTag);
                    if (op instanceof BTTOperation) 
                    {
                        ((BTTOperation) op).setOwnerProcessor(procName);
                    }
                }
            }
        } 
        catch (Throwable th) 
        {
            // Any failure here is only logged at debug level, and the lookup falls through to the
            // shared externalizer.
            if (log.doDebug()) 
            {
                log.debug(
                    "Operation State: "
                        + this.getName()
                        + " No operation has been found in self-defined processor file: "
                        + th.getMessage());
            }
        }

        try 
        {
            // The externalizer is consulted only when the self-defined file gave nothing.
            if (op == null) {
            	op = (Operation) BTTOperation.getExternalizer().readObject(getTypeIdInfo());
            }	
        } 
        catch (IOException noOp) 
        {
            // A missing operation is traced and reported as a critical error, with the IOException
            // as its cause.
            FunctionalErrorTraceHelper.operationNotFound(noOp,getTypeIdInfo());
            String message = "Operation state: " + this.getName() + " No operation has been found for this operation name: "+ getTypeIdInfo();
            throw new DSEInvalidArgumentException(DSEException.critical, "Processor", message, noOp);
        }		
        
        return op;
	}

    public void setOperation(Operation newOperation)
    {
        operation = newOperation;
    }

}
