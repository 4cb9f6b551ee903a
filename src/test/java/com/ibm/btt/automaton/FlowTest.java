/*
 * Tests the flow processor by building processors from inline XML through the processor
 * externalizer, or by id from definition files, then running them and checking the current state,
 * status and context values. Settings are reset before the class and again after it, and the class
 * setup adds a selfDefined definitions entry that points at the /flows test resources, so flows
 * such as opFlow are found by id. The nested step, mapper and action classes are named by class
 * name in that XML, and DSEHtmlStateTest reuses Mark the same way.
 */
package com.ibm.btt.automaton;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.btt.automaton.ext.DSEOperationProcessor;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.DataMapperFormat;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Operation;
import com.ibm.btt.base.OperationRepliedEvent;
import com.ibm.btt.base.OperationRepliedListener;
import com.ibm.btt.base.OperationStep;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagInputStream;
import com.ibm.btt.config.InitManager;

public class FlowTest {

	/** A step of the application that finds the amount over the limit: it answers 2. */
	public static class OverLimit extends OperationStep {
		/**
		 * The 2 is the step's result code; as OperationTest shows, a nonzero result stops the
		 * operation and an on2Event attribute names the exit event it raises.
		 */
		public int execute() {
			return 2;
		}
	}

	/** A mapper of the application: copies the field its attribute from names into the field to names. */
	public static class Copy extends DataMapperFormat {
		public void mapContents(Context from, Context to) throws DSEInvalidArgumentException {
			// Both attribute names come from the mapper's own tag, so one class serves the input
			// and the output mapping of the first test; tryGetValueAt yields null instead of
			// throwing when the source field is absent.
			Object value = from.tryGetValueAt((String) getMyTag().getAttrValue("from"));
			to.tryGetElementAt((String) getMyTag().getAttrValue("to")).setValue(value);
		}
	}

	/** An action of the application: appends its name to the output. */
	public static class Mark extends DSEAction {
		public void execute() throws Exception {
			// The first action finds no output and starts from an empty string, so actions a then
			// b leave "ab".
			Object before = getContext().tryGetValueAt("output");
			getContext().setValueAt("output", (before == null ? "" : before) + getName());
		}
	}

	/**
	 * Every inline processor starts with this initial state; %s is the state its initial.start
	 * transition leads to.
	 */
	private static final String START = "<state id='initial' type='initial'><transitions>"
			+ "<transition id='initial.start' targetState='%s'/></transitions></state>";

	@BeforeClass
	public static void settings() throws Exception {
		// The reset comes before the selfDefined entry is added, and the reset after the class
		// undoes that change to the shared settings.
		InitManager.reset("btt.xml");
		// the own definition files of the test processors
		((KeyedCollection) Settings.getSettings().getElementAt("definitions"))
				.addElement(new DataField("selfDefined", FlowTest.class.getResource("/flows").toString()));
	}

	@AfterClass
	public static void restore() {
		InitManager.reset("btt.xml");
	}

	/**
	 * The cast expects the root element to build a DSEProcessor.
	 */
	private static DSEProcessor processor(String xml) throws Exception {
		Tag tag = new TagInputStream(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getRoot();
		return (DSEProcessor) DSEProcessor.getExternalizer().convertTagToObject(tag);
	}

	@Test
	public void aFlowRunsTheShippedFlowAsASubProcessorWithItsDataMappedInAndOut() throws Exception {
		// First %s is the refFormat name, second the target field; the source is always input,
		// which gives the trace: parent input "hello" goes to echoFlow's input, and echoFlow's
		// input comes back as the parent's output "hello".
		String copy = "<refFormat name='%s'><mapper implClass='" + Copy.class.getName() + "' from='input' to='%s'/></refFormat>";
		// Transition ids are the state id followed by the event, so callEcho.ok is taken on
		// echoFlow's exit event ok.
		DSEProcessor p = processor("<processor id='parent' context='echoFlowCtx'>" + String.format(START, "callEcho")
				+ "<syncProcState id='callEcho' typeIdInfo='echoFlow'>" + String.format(copy, "inputMapFmt", "input")
				+ String.format(copy, "outputMapFmt", "output")
				+ "<transitions><transition id='callEcho.ok' targetState='end'/></transitions></syncProcState>"
				+ "<state id='end' type='final'/></processor>");
		// The input must be set before execute so the input mapping finds it.
		p.getContext().setValueAt("input", "hello");
		p.execute();
		// echoFlow ran echoOp, found input and ended in echoed, whose exit event ok led on
		assertEquals("_completed", p.getStatus());
		assertEquals("end", p.getCurrentState().getName());
		assertEquals("hello", p.getContext().getValueAt("output"));
	}

	@Test
	public void theOperationsExitEventPicksTheTransition() throws Exception {
		// opFlow and its operation payOp are defined in opFlow's own file
		Processor p = ProcessorManager.getUniqueInstance().createProcessor("opFlow");
		p.execute();
		assertEquals("refused", p.getCurrentState().getName());
	}

	@Test
	public void aConditionStateTakesTheEventOfItsTrueExpression() throws Exception {
		// the shipped flow run as an operation, as the SMS channel runs it
		Operation op = DSEOperationProcessor.readObject("echoFlow");
		final List<String> replies = new ArrayList<String>();
		op.addOperationRepliedListener(new OperationRepliedListener() {
			public void handleOperationRepliedEvent(OperationRepliedEvent event) {
				replies.add(event.getName());
			}
		});
		// No input is set, so the condition state has no true expression for input and the only
		// reply is noInput.
		op.execute();
		assertEquals("[noInput]", replies.toString());
	}

	@Test
	public void aGuardedActionRunsOrIsSkippedAsItsGuardSays() throws Exception {
		// Each %s pair is the action id and the value its guard compares input against; with input
		// "go" only a's guard holds, so output is "a" and b is skipped.
		String mark = "<action id='%s' implClass='" + Mark.class.getName() + "'><guardCondition expression=\"input = '%s'\"/></action>";
		DSEProcessor p = processor("<processor id='guarded' context='echoFlowCtx'>" + String.format(START, "check")
				+ "<conditionState id='check' defaultEvent='next'><transitions><transition id='check.next' targetState='end'>"
				+ "<actions>" + String.format(mark, "a", "go") + String.format(mark, "b", "stop") + "</actions>"
				+ "</transition></transitions></conditionState><state id='end' type='final'/></processor>");
		p.getContext().setValueAt("input", "go");
		p.execute();
		assertEquals("a", p.getContext().getValueAt("output"));
		assertEquals("end", p.getCurrentState().getName());
	}

	@Test(timeout = 10000)
	public void anAbortedFlowReportsAborted() throws Exception {
		// State wait has no transitions, so execute blocks there and has to run on its own thread.
		final DSEProcessor p = processor("<processor id='waiting'>" + String.format(START, "wait") + "<state id='wait'/></processor>");
		Thread run = new Thread() {
			public void run() {
				try {
					p.execute();
				} catch (DSEException e) {
					// run cannot throw the checked exception; wrapping it ends only this thread,
					// and the status assertion is what reports a failure.
					throw new RuntimeException(e);
				}
			}
		};
		run.start();
		// Polling until the processor is in wait and that state's pqThread is set keeps abort from
		// arriving before the wait starts; the timeout bounds this loop.
		while (p.getCurrentState() == null || !"wait".equals(p.getCurrentState().getName())
				|| ((DSEState) p.getCurrentState()).pqThread == null) {
			Thread.sleep(10);
		}
		p.abort();
		// The join makes sure execute has returned before the status is read.
		run.join();
		assertEquals("_aborted", p.getStatus());
	}

	@Test
	public void aDottedExitEventTakesTheTransitionOfThatNotifierAndEvent() throws Exception {
		// check.account.closed lets the state signal its exit event; account.closed leads on
		DSEProcessor p = processor("<processor id='dotted'>" + String.format(START, "check")
				+ "<conditionState id='check' defaultEvent='account.closed'><transitions>"
				+ "<transition id='check.account.closed'/><transition id='account.closed' targetState='closed'/>"
				+ "</transitions></conditionState><state id='closed' type='final'/></processor>");
		p.execute();
		assertEquals("closed", p.getCurrentState().getName());
	}
}
