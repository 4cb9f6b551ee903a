package com.ibm.btt.automaton;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEEventObject;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.Tag;
import com.ibm.btt.utils.ExpressionEval;

/**
 * A guard condition of an action, read from its tag:
 * &lt;guardCondition expression="amount &amp;gt; 100" onTrue="execute" onFalse="skip"
 * newState="check"/&gt;. The expression is evaluated over the processor's context (no expression
 * holds); onTrue and onFalse name what follows: execute (1) runs the action, skip (2) skips it,
 * stop (3) stops the actions, abort (4) aborts the processor, changeState (5) goes to newState
 * without running the action, executeAndChangeState (6) runs it and then goes to newState. The
 * defaults are execute when the expression holds and skip when it does not.
 */
public class GuardCondition {

	private static final List<String> RESULTS = Arrays.asList("execute", "skip", "stop", "abort", "changeState",
			"executeAndChangeState");

	private String expression;
	private String newStateName;
	private int onTrue = 1;
	private int onFalse = 2;
	protected DSEEventObject sourceEvent;

	public Object initializeFrom(Tag aTag) throws IOException {
		expression = (String) aTag.getAttrValue("expression");
		newStateName = (String) aTag.getAttrValue("newState");
		onTrue = result(aTag, "onTrue", onTrue);
		onFalse = result(aTag, "onFalse", onFalse);
		return this;
	}

	private static int result(Tag aTag, String attribute, int defaultResult) throws IOException {
		String value = (String) aTag.getAttrValue(attribute);
		if (value == null) {
			return defaultResult;
		}
		int index = RESULTS.indexOf(value);
		if (index < 0) {
			throw new IOException("A guard condition's " + attribute + " is " + value + ", not one of " + RESULTS);
		}
		return index + 1;
	}

	/**
	 * The result code (1 to 6) of the condition over that context.
	 */
	public int evaluate(Context context) throws DSEInvalidArgumentException {
		boolean holds = expression == null || ((Boolean) new ExpressionEval().eval(expression, context)).booleanValue();
		return holds ? onTrue : onFalse;
	}

	/**
	 * The event that makes the guarded action run.
	 */
	public void setSourceEvent(DSEEventObject event) {
		sourceEvent = event;
	}

	/**
	 * The state to go to for the results changeState and executeAndChangeState.
	 */
	public String getNewStateName() {
		return newStateName;
	}
}
