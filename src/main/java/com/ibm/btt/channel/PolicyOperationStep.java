/*
 * Bridges a policy operation step to bean-based data, driven by the step's "input", "output" and
 * "result" parameters. getInputParameter builds a map of beans from the context. processResult
 * writes returned beans back into the context and turns a context value into a return code. In
 * both methods "." means the context's own keyed collection. Any other value is a comma-separated
 * list of element names.
 */
package com.ibm.btt.channel;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.bean.BeanCollection;

import java.util.HashMap;
import java.util.Map;

public class PolicyOperationStep extends AbstractPolicyOperationStep {

	public static final String COPYRIGHT = "Examplesoft(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Examplesoft Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLESOFT CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLESOFT CORP. 555-0100 ";

	private static final BTTLog log = BTTLogFactory.getLog(PolicyOperationStep.class.getName());

	/**
	 * Names of the step parameters read by both methods through getParams().tryGetValueAt.
	 */
	public static final String INPUT = "input";

	public static final String OUTPUT = "output";

	public static final String RESULT = "result";

	@Override
	protected Map<String, Object> getInputParameter() {
		Map<String, Object> params = new HashMap<String, Object>();
		String inputParam = (String) this.getParams().tryGetValueAt(INPUT);
		String operationName = this.getOperation().getName();
		if (inputParam == null || inputParam.trim().length() == 0) {
			String message = Message.getMessage("CHANNEL006", new String[] { operationName });
			throw new IllegalArgumentException(message);
		}

		if (log.doDebug()) {
			String message = Message.getMessage("CHANNEL007", new String[] { inputParam });
			log.debug(message);
		}
		// With ".", the single bean is keyed by its simple class name, so a bean of class Account
		// lands under "Account". The "." branch of processResult looks up the same key.
		if (".".equals(inputParam)) {
			try {
				KeyedCollection kc = this.getContext().getKeyedCollection();
				if (!(kc instanceof BeanCollection)) {
					String message = Message.getMessage("CHANNEL008", new String[] { operationName });
					throw new IllegalArgumentException(message);
				}
				BeanCollection ele = (BeanCollection) kc;
				Object bean = ele.getBean();
				String name = bean.getClass().getSimpleName();
				params.put(name, bean);
			} catch (DSEInvalidRequestException e) {
				String message = Message.getMessage("CHANNEL008", new String[] { operationName });
				throw new IllegalArgumentException(message, e);
			}
		} else {
			// Names are split on commas without trimming, so "a, b" looks up "a" and " b". Each
			// bean is stored under the name exactly as written.
			String[] inputs = inputParam.split(",");
			for (String input : inputs) {
				try {
					DataElement element = this.getElementAt(input);
					if (element instanceof BeanCollection) {
						BeanCollection beanElement = (BeanCollection) element;
						params.put(input, beanElement.getBean());
					} else {
						String message = Message.getMessage("CHANNEL008", new String[] { operationName });
						throw new IllegalArgumentException(message);
					}
				} catch (DSEObjectNotFoundException e) {
					throw new IllegalArgumentException(e);
				}
			}
		}
		return params;
	}

	@Override
	protected int processResult(Map<String, Object> result) {
		try {
			String outputParam = (String) this.getParams().tryGetValueAt(OUTPUT);
			if (outputParam != null && outputParam.trim().length() > 0) {
				if (".".equals(outputParam)) {
					KeyedCollection kc = this.getContext().getKeyedCollection();
					// Replaces the context bean with the result entry keyed by the current bean's
					// simple class name, mirroring the "." input case.
					BeanCollection ele = (BeanCollection) kc;
					Object bean = ele.getBean();
					String name = bean.getClass().getSimpleName();
					ele.setBean(result.get(name));
				} else {
					String[] outputs = outputParam.split(",");
					for (String output : outputs) {
						// Each listed output must be a key of the result map, otherwise CHANNEL009
						// names it. Outputs earlier in the list have already been written by then.
						if (!result.containsKey(output)) {
							String operationName = this.getOperation().getName();
							String message = Message.getMessage("CHANNEL009", new String[] { output, operationName });
							throw new IllegalArgumentException(message);
						}
						Object bean = result.get(output);
						this.setValueAt(output, bean);
					}
				}
			}

			// Returns 0 only when the value's string form is "true". Any other value, including
			// null (which becomes "null"), returns 1. With no "result" parameter the method
			// returns 0.
			String resultParam = (String) this.getParams().tryGetValueAt(RESULT);
			if (resultParam != null && resultParam.trim().length() > 0) {
				Object resultObj = this.getValueAt(resultParam);
				if ("true".equals(String.valueOf(resultObj))) {
					return 0;
				} else {
					return 1;
				}
			}
		} catch (DSEInvalidRequestException e) {
			throw new RuntimeException(e);
		} catch (DSEObjectNotFoundException e) {
			throw new RuntimeException(e);
		} catch (DSEInvalidArgumentException e) {
			throw new RuntimeException(e);
		}

		return 0;
	}
}
