package com.ibm.btt.automaton;

import java.io.IOException;

import com.ibm.btt.base.DSEException;

/**
 * Creates processors from their definitions.
 */
public class ProcessorManager {

	private static final ProcessorManager instance = new ProcessorManager();

	protected ProcessorManager() {
	}

	public static ProcessorManager getUniqueInstance() {
		return instance;
	}

	/**
	 * A new processor of the definition with that id; IOException when there is none.
	 */
	public Processor createProcessor(String processorName) throws DSEProcessorException, IOException {
		Object processor = DSEProcessor.getExternalizer().readObject(processorName);
		if (!(processor instanceof Processor)) {
			throw new DSEProcessorException(DSEException.critical, "DSE0071", "The definition " + processorName + " is not a processor");
		}
		return (Processor) processor;
	}
}
