/*
 * Pairs a condition expression with an event name: evaluate runs the expression through the given
 * ExpressionEval against a context, traces the outcome together with the event, and returns it,
 * while getEvent exposes the event name.
 */
package com.ibm.btt.automaton.ext;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.FunctionalTraceHelper;
import com.ibm.btt.utils.ExpressionEval;

public class ConditionRuleAndEvent{
	public static final String COPYRIGHT = "SAMPLEVENDOR(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2011 - 2017 Sample Vendor Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF SAMPLE VENDOR LTD. 555-0100 ";
	private String expression;
	private String event;

	public ConditionRuleAndEvent(String expression, String event) {
		this.expression = expression;
		this.event = event;
	}

	public boolean evaluate(ExpressionEval aEv, Context aContext) throws DSEInvalidArgumentException{
		// Unboxing the cast result means a null from eval throws NullPointerException and a
		// non-Boolean throws ClassCastException, rather than counting as false.
		boolean result = (Boolean)aEv.eval(expression, aContext);
		FunctionalTraceHelper.condition(this.expression, result, this.event);
		return result;
	}
	
	public String getEvent() {
		return event;
	}

}
