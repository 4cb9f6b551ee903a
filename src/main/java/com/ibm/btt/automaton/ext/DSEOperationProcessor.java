package com.ibm.btt.automaton.ext;

import java.io.IOException;

import com.ibm.btt.automaton.Processor;
import com.ibm.btt.automaton.ProcessorManager;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.Operation;
import com.ibm.btt.base.OperationRepliedEvent;
import com.ibm.btt.base.ServerOperation;

/**
 * A processor run as an operation (as the SMS channel runs its commands): the operation's
 * context is the processor's, execute() runs the processor and replies with the exit event of
 * the state it ended in (its typeIdInfo, "ok" when it has none).
 */
public class DSEOperationProcessor extends ServerOperation {

	private Processor processor;

	/**
	 * An operation that runs a new processor of the definition with that id.
	 */
	public static Operation readObject(String processorName) throws IOException, DSEException {
		DSEOperationProcessor operation = new DSEOperationProcessor();
		operation.processor = ProcessorManager.getUniqueInstance().createProcessor(processorName);
		operation.setName(processorName);
		operation.setContext(operation.processor.getContext());
		return operation;
	}

	public void execute() throws Exception {
		processor.execute();
		String exitEvent = processor.getCurrentState().getTypeIdInfo();
		fireOperationRepliedEvent(new OperationRepliedEvent(this, exitEvent == null ? "ok" : exitEvent));
	}

	public void terminate() throws DSEException {
		processor.terminate();
	}

	/**
	 * Closes the processor, which ends its context.
	 */
	public void close() throws DSEException {
		processor.close();
	}
}
