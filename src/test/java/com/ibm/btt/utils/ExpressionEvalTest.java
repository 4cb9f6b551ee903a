/*
 * Evaluates boolean expressions against a context whose dynamic keyed collection holds amount
 * "150" and customer.type "gold". The expressions compare these values with numbers and quoted
 * literals and join them with and, or, not and parentheses. An incomplete expression must throw
 * DSEInvalidArgumentException.
 */
package com.ibm.btt.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.KeyedCollection;

public class ExpressionEvalTest {

	@Test
	public void comparesContextValuesWithLiteralsAndJoinsThem() throws Exception {
		Context ctx = ContextFactory.createContext();
		KeyedCollection kc = ctx.getKeyedCollection();
		// Dynamic, so setValueAt can create undeclared fields, including the nested customer.type.
		kc.setDynamic(true);
		kc.setValueAt("amount", "150");
		kc.setValueAt("customer.type", "gold");
		ExpressionEval eval = new ExpressionEval();
		assertEquals(Boolean.TRUE, eval.eval("amount > 100 and customer.type = 'gold'", ctx));
		assertEquals(Boolean.FALSE, eval.eval("amount > 1000 or (customer.type != 'gold')", ctx));
		// missing is not in the context, yet the whole expression is still true.
		assertEquals(Boolean.TRUE, eval.eval("amount >= 99.5 and not missing = 'x'", ctx));
		try {
			eval.eval("amount > ", ctx);
			// Reached only if the incomplete expression is accepted.
			fail();
		} catch (DSEInvalidArgumentException expected) {
		}
	}
}
