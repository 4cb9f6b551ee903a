/*
 * Runs a nested processor synchronously as one step of the outer processor. activate creates the
 * nested processor through readSyncProcessor and chains its context to the outer one. It maps data
 * in, executes the nested processor and takes the exit event from the typeIdInfo of the state it
 * ended in. It then maps data back, closes the nested processor and signals the event. If mapping,
 * execution or the exit-event check fails, closeSyncProcessorQuietly closes the nested processor
 * before the DSEProcessorException is thrown.
 */
package com.ibm.btt.automaton.ext;

import com.ibm.btt.automaton.DSEProcessorException;
import com.ibm.btt.automaton.Processor;
import com.ibm.btt.automaton.ProcessorManager;
import com.ibm.btt.automaton.TransitionDescriptor;
import com.ibm.btt.automaton.html.HtmlTransitionDescriptor;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DataMapperFormat;
import com.ibm.btt.base.FormatElement;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.Vector;

import java.io.IOException;

/**
 * <p> This class is an extension of a Processor State, specialized to
 * be a state that fires a synchronous Processor.
 * </p>
 */
public class DSESyncProcState extends DSEOperationState {

    /**
     * This field contains de copyright information
     */
    public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2006 - 2017 Acme Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 555-0100 ";

    /**
     * The processor created on each activation; it still refers to the closed processor after
     * activate returns, and getSyncProcessor exposes it.
     */
    protected Processor syncProcessor;

    /**
     * A separate log, because the parent class keeps its own log private.
     */
    private static final BTTLog log = BTTLogFactory.getLog(DSESyncProcState.class.getName());

    /**
     * Activates the state: creates and executes the associated processor, mapping data into and
     * out of its context, and takes the exit event from the typeIdInfo of its final state.
     * @exception DSEInvalidArgumentException
     * @exception DSEProcessorException
     * @see com.ibm.btt.automaton.ext.DSEBaseState#activate()
     */
    public void activate() throws DSEInvalidArgumentException, DSEProcessorException 
    {
        if (log.doDebug()) log.entry();
        
        runningModeFlag = true;

	Tag outputFormatTag = null;

        // share subcription
        Vector otherTrigs = subscribeToShareNotifiers();

	    // Entry actions run before the nested processor exists, and only when they are not ignored
	    // and at least one entry-action tag is present.
	    if (!ignoreEntryActions && entryActionsTags != null && !entryActionsTags.isEmpty())
        {

			doEntryActions(otherTrigs);

        }

        // A missing typeIdInfo makes readSyncProcessor throw here, before anything has been
        // created that would need closing.
        setSyncProcessor(this.readSyncProcessor());
        
        try 
        {
            // Chaining lets the nested context reach the outer processor's data; a refused chain
            // is rethrown as a DSEProcessorException.
            syncProcessor.getContext().chainTo(this.getProcessor().getContext());
        }
        catch(DSEInvalidRequestException noContext) 
        {
            throw new DSEProcessorException("error", noContext);
        }
        
        try {
            // Input mapping copies from the outer context into the nested one; it is skipped when
            // there is no input format tag or the tag converts to null.
            if (getInputFormatTag() != null) {
                DataMapperFormat format = (DataMapperFormat)FormatElement.getExternalizer().convertTagToObject(getInputFormatTag());
                if (format != null) {
                    doDataMapping(
                        format,
                        getProcessor().getContext(),
                        syncProcessor.getContext());
                }
            }
        } catch (Exception e) {
            closeSyncProcessorQuietly();
            throw new DSEProcessorException("error", e);
        }
        
        try 
        {
            syncProcessor.execute();
        }
        catch(Exception e) 
        {
            String message = "An exception has been caught when trying to execute the processor: "+syncProcessor.getProcessorName()+" within the state: "+this.getName();
            closeSyncProcessorQuietly();
            throw new DSEProcessorException(message,e);
        }
        
        //First gets the exit state of the sync processor
        exitEventName = syncProcessor.getCurrentState().getTypeIdInfo();
        // The exit event is the typeIdInfo of the nested processor's final state, so a final state
        // without typeIdInfo cannot be routed and is treated as critical.
        if (exitEventName == null)
        {
            String message = "The final state of the processor raised does not have a valid exitEventName in the typeIdInfo attribute. Processor: "+syncProcessor.getProcessorName()+". State name: "+syncProcessor.getCurrentState().getName();
            closeSyncProcessorQuietly();
            throw new DSEProcessorException(DSEException.critical, "Processor", message);
        }
        //Get the transition and the output format
        try {
        	// The transition key is the state name, a dot and the event; for state "transfer" and
        	// event "ok" the key is "transfer.ok". A missing transition or one that is not an
        	// HtmlTransitionDescriptor throws, and that exception is only logged at debug level.
        	TransitionDescriptor transition = (TransitionDescriptor)this.getTransitions().get(this.getName() + "." + exitEventName);
        	outputFormatTag = ((HtmlTransitionDescriptor)transition).getOutputFormatTag();
        }catch(Exception e)
        {
            if (log.doDebug()){ log.debug("DEBUG", e); }
        }
        
        // Without a transition-specific output format, the state's own output format is used.
        if (outputFormatTag == null){
        	outputFormatTag = this.getOutputFormatTag();
        }
        
        try {
            if (outputFormatTag != null) {
                // Output mapping runs in the opposite direction, from the nested context back into
                // the outer one.
                DataMapperFormat format = (DataMapperFormat)FormatElement.getExternalizer().convertTagToObject(outputFormatTag);
                if (format != null) {
                    doDataMapping(
                        format,
                        syncProcessor.getContext(),
                        this.getProcessor().getContext());
                }
            }
        } catch (Exception e) {
            closeSyncProcessorQuietly();
            throw new DSEProcessorException("error", e);
        }
        
        try 
        {
            // On the normal path a failed close is reported as an error instead of being
            // swallowed.
            syncProcessor.close();
        }
        catch(DSEException e) 
        {
            String message = "An exception has been caught when trying to close the processor: "+syncProcessor.getProcessorName()+" within the state: "+this.getName();
            throw new DSEProcessorException(message,e);
        }

        // The event is signalled only after data has been mapped back and the nested processor is
        // closed, with exitEventName already set.
        signalEvent();

        // The triggers collected by the subscription at the start are handed to processQueue as
        // the last step.
        processQueue(otherTrigs);
        if (log.doDebug()) log.exit();
    }

    public Processor getSyncProcessor()
    {
        return syncProcessor;
    }

    /**
     * A new processor instance is created by name on every call, using typeIdInfo as the processor
     * name.
     */
    protected Processor readSyncProcessor() throws DSEInvalidArgumentException, DSEProcessorException 
    {
        if (log.doDebug()) log.entry();
        
        if (getTypeIdInfo() == null || getTypeIdInfo().length() == 0) 
        {
            String message =
                "The State: "
                    + this.getName()
                    + " does not have an attribute named typeIdInfo, the processor to fire has not been defined";
            throw new DSEInvalidArgumentException(
                DSEException.critical,
                "Processor",
                message);
        }
        
        Processor proc = null;

        try 
        {
			proc = ProcessorManager.getUniqueInstance().createProcessor(getTypeIdInfo());
        }
        catch(DSEProcessorException noProc) 
        {
            String message = "Synchronous processor state: "+this.getName()+" No processor has been found for this processor name: "+getTypeIdInfo();
            // A DSEProcessorException from creation stays a processor error, while an IOException
            // below becomes a critical invalid-argument error.
            throw new DSEProcessorException(message,noProc);
        }
        catch(IOException noProc) 
        {
            String message = "Synchronous processor state: "+this.getName()+" No processor has been found for this processor name: "+getTypeIdInfo();
            throw new DSEInvalidArgumentException(DSEException.critical, "Processor", message,noProc);
        }
        
        if (log.doDebug()) log.exit();
        return proc;
    }

    public void setSyncProcessor(Processor newSyncProcessor) 
    {
        syncProcessor = newSyncProcessor;
    }

    /**
     * Closes the nested processor and swallows any failure, so the caller's own exception is the
     * one that propagates; the failure is logged at debug level only.
     */
    private void closeSyncProcessorQuietly()
    {
        try
        {
            syncProcessor.close();
        }
        catch(Exception e)
        {
            if (log.doDebug()){ log.debug("DEBUG", e); }
        }
    }
}
