package com.ibm.btt.automaton.html;

import com.ibm.btt.automaton.Processor;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.KeyedCollection;

/**
 * An interface for an Operation performed by a Processor object.
 * An operation can initiate a Protocol request, delegate to another Processor, etc.
 *
 */
public interface ProcessorOperation{

	public static final String COPYRIGHT
    	= "ACME(R) Multichannel Bank Transformation Toolkit "
			+"Source Materials "
			+"Copyright(C) 2006 - 2017 Acme Software Ltd. - All Rights Reserved "
			+"Highly Confidential Material - All Rights Reserved "
			+"THE INFORMATION CONTAINED HEREIN CONSTITUTES AN "
			+"UNPUBLISHED WORK OF ACME SOFTWARE LTD. "
			+"ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE "
			+"REPRINTED, COPIED, OR EXTRACTED WITHOUT "
			+"WRITTEN PERMISSION OF ACME SOFTWARE LTD. "
			+"555-010-0199 ";


	/**
	 * Cleans up references to objects and unregisters itself from 
	 * the Router.  Closes this operation's resources.
	 */
	public void close() throws DSEInvalidRequestException,
		DSEObjectNotFoundException;
				
	/**
	 * Unregisters this Operation from its Processor.
	 * 
	 * @param processor the Processor to unregister from
	 */
	public void closeProcessor(Processor processor);

	/**
	 * Executes the operation represented by this ProcessorOperation.
	 * @param command  A string containing command-specific information.
	 * @exception DSEException DSEInvalidRequestException, 
	 * DSEInternalProcessingException, DSEInvalidArgumentException,
	 * DSEInvalidDataException.
	 */
	public void execute(String command)
		throws DSEException, DSEInvalidArgumentException;

	/**
	 * Returns the Processor that initiated this operation.
	 * @see #setProcessor(Processor)
	 * @return the Processor.
	 */
	public Processor getProcessor();

	/**
	 * Returns the response ID associated with this Operation.
	 * @return String
	 */
	public String getResponseId() throws DSEException;
	/**
	 * Returns the status code (primary or secondary) for this operation.
	 * @return A string representation of the DSE.SP_* constant representing
	 * the status of the Operation
	 */
	public String getStatus();
	/**
	 * Apply side-effects of the protocol output onto the Transition execution.
	 * <ul><li>Initialize member attributes  of operation, and Protocol instances</li>
	 * <li>Update Processor's Operation context</li></ul>
	 * @param newContext - A keyedcollection of elements mapped to the collector.
	 */
	public void initializeProcessor(KeyedCollection newContext)
		throws DSEException;

	/**
	 * Sets the Processor for this ProcessorOperation.
	 * @see #getProcessor()
	 * @param processor the Processor that initiated this operation.
	 */
	public void setProcessor(Processor processor);

	/**
	 * Set the response Id operation.
	 * @param responseId - the response ID to be associated with this operation.
	 */
	public void setResponseId(String responseId)
		throws DSEInvalidArgumentException, DSEObjectNotFoundException;
	
	/**
	 * Sets the status code for this ProcessorOperation. The following values
	 * are valid status codes/statuses:
	 * <UL>
	 * <LI>DSE.SP_PENDING - the operation is pending completion (perhaps
	 *   by a Response object)</LI>
	 * <LI>DSE.SP_STOP - the operation is being stopped</LI>
	 * <LI>DSE.SP_CONTINUE - the last action succeeded and operation should continue</LI>
	 * <LI>DSE.SP_ERROR - the last action encountered an error and the operation
	 *   should not continue</LI>
	 * <LI>DSE.SP_FATAL_ERROR - the last action encountered a fatal error and
	 *   the System should be stopped.</LI>
	 * <LI>DSE.SP_DEACTIVATED - the operation has been deactivated</LI>
	 * </UL>
	 * @param newStatus - a string representation of the DSE.SP_* constant representing
	 *   the status of the ProcessorOperation that is being set.
	 */

	public void setStatus(String newStatus);
	
	/**
	 * Returns an indicator specifying whether this ProcessorOperation instance should
	 * continue operation (true = continue; false = stop). This indicator takes 
	 * into account any response ID set thru the processOutput method
	 * and may do an update to the ProcessorOperation instance.
	 *
	 * @param targetContext KeyedCollection instance to update if cleared 
	 * to continue; may be null.
	 * @return an indicator specifying whether this ProcessorOperation 
	 * instance should continue operation.
	 * @exception DSEObjectNotFoundException if the given context does not
	 * contain the attributes that are required to update the context.
	 * @exception DSEException if another error occurs while updating the
	 * target context.
	 */
	public boolean updateContext(KeyedCollection targetContext)
		throws DSEObjectNotFoundException, DSEException;
}
