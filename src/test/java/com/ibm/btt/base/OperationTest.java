/*
 * Tests server operations: one read by id and chained to a session context, and inline operations
 * whose steps run in order until a step answers nonzero. A listener records each reply event in a
 * per-test list, and the last test checks that a semaphore keeps a signal given before its wait.
 */
package com.ibm.btt.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.btt.config.InitManager;

public class OperationTest {

	/** A step of the application: appends its name to the context's output and answers its result param. */
	public static class TraceStep extends OperationStep {
		public int execute() throws Exception {
			Object before = getContext().tryGetValueAt("output");
			setValueAt("output", (before == null ? "" : before) + getName());
			// The result attribute of the step's tag sets what the step answers; a non-numeric
			// value would make parseInt throw.
			return Integer.parseInt((String) getParams().getValueAt("result"));
		}
	}

	/**
	 * JUnit creates a new test instance for each test, so every test starts with an empty list.
	 */
	private final List<OperationRepliedEvent> replies = new ArrayList<OperationRepliedEvent>();

	@BeforeClass
	public static void settings() {
		InitManager.reset("btt.xml");
	}

	private BTTOperation operation(String xml) throws Exception {
		Tag tag = new TagInputStream(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getRoot();
		BTTOperation op = (BTTOperation) BTTOperation.getExternalizer().convertTagToObject(tag);
		op.addOperationRepliedListener(new OperationRepliedListener() {
			public void handleOperationRepliedEvent(OperationRepliedEvent event) {
				replies.add(event);
			}
		});
		return op;
	}

	@Test
	public void anOperationReadByIdRunsInAContextChainedToTheSessionContext() throws Exception {
		// Chaining to the session context lets the operation read dse_sessionId, even though it is
		// set on the session only after the chain is made.
		ServerOperation op = (ServerOperation) BTTOperation.readObject("echoOp");
		Context session = ContextFactory.createContext("sessionCtx", false);
		op.chainTo(session);
		op.setValueAt("input", "hello");
		session.setValueAt("dse_sessionId", "S1");
		op.addOperationRepliedListener(new OperationRepliedListener() {
			public void handleOperationRepliedEvent(OperationRepliedEvent event) {
				replies.add(event);
			}
		});
		op.runInSession("S1");
		assertEquals("ok", replies.get(0).getParameters().get("dse_exitEventName"));
		assertEquals("S1", op.getValueAt("dse_sessionId"));
		assertEquals("hello", op.getValueAt("input"));
		// The context can be found by its instance id until close, after which the lookup gives
		// null.
		String id = op.getContext().getInstanceID();
		assertSame(op.getContext(), ContextFactory.getContextByInstanceID(id));
		op.close();
		assertNull(ContextFactory.getContextByInstanceID(id));
	}

	@Test
	public void stepsRunInOrderUntilOneAnswersOtherThanZero() throws Exception {
		// Trace: a answers 0 and the run goes on, b answers 2 and the run stops with on2Event's
		// tooBig as the reply, c never runs, so output is "ab".
		BTTOperation op = operation("<operation id='traced' context='echoCtx'>"
				+ "<opStep id='a' implClass='" + TraceStep.class.getName() + "' result='0'/>"
				+ "<opStep id='b' implClass='" + TraceStep.class.getName() + "' result='2' on2Event='tooBig'/>"
				+ "<opStep id='c' implClass='" + TraceStep.class.getName() + "' result='0'/></operation>");
		op.execute();
		assertEquals("ab", op.getValueAt("output"));
		assertEquals("tooBig", replies.get(0).getName());
		// The context chain runs from the operation to sessionCtx to rootCtx, and createContext
		// for rootCtx returns that same instance.
		assertEquals("sessionCtx", op.getParent().getName());
		assertSame(op.getParent().getParent(), ContextFactory.createContext("rootCtx", false));
	}

	@Test
	public void aMissingDefinitionIsNotFound() throws Exception {
		try {
			BTTOperation.readObject("noSuchOp");
			fail();
		} catch (DSEObjectNotFoundException expected) {
		}
	}

	@Test(timeout = 10000)
	public void aSignalGivenBeforeTheWaitIsKept() {
		// The signal is given before waitOn, so waitOn must return at once; the timeout turns a
		// lost signal into a failure instead of a hang.
		Semaphore semaphore = new Semaphore();
		semaphore.signalOn();
		semaphore.waitOn();
	}
}
