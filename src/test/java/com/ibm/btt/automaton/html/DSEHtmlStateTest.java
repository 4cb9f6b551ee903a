/*
 * Builds an HTML processor from inline XML whose page states carry guarded actions, runs it to its
 * first page and then feeds it page events through processEvent. After each event the test checks
 * which state is current and which action ids were appended to output.
 */
package com.ibm.btt.automaton.html;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.Test;

import com.ibm.btt.automaton.DSEProcessor;
import com.ibm.btt.automaton.FlowTest;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagInputStream;
import com.ibm.btt.test.WebApp;

/**
 * The guard conditions of the actions of a page state's transition, as the events of its pages
 * reach it.
 */
public class DSEHtmlStateTest {

	/**
	 * Each action is a FlowTest.Mark, so every action that runs appends its id to output; an empty
	 * guard string gives an unguarded action.
	 */
	private static String action(String id, String guard) {
		return "<action id='" + id + "' implClass='" + FlowTest.Mark.class.getName() + "'>" + guard + "</action>";
	}

	@Test
	public void theGuardsSkipRunOrLeaveTheStateAsTheirCodesSay() throws Exception {
		WebApp.url("/");
		String xml = "<htmlProcessor id='guarded' context='echoFlowCtx'><state id='initial' type='initial'><transitions>"
				+ "<transition id='initial.start' targetState='first'/></transitions></state>"
				+ "<htmlState id='first' type='page' typeIdInfo='first.jsp'><transitions><htmlTransition id='first.go' targetState='end'><actions>"
				+ action("a", "<guardCondition onTrue='skip'/>") + action("b", "")
				+ action("c", "<guardCondition onTrue='executeAndChangeState' newState='second'/>") + action("d", "")
				+ "</actions></htmlTransition></transitions></htmlState>"
				+ "<htmlState id='second' type='page' typeIdInfo='second.jsp'><transitions><htmlTransition id='second.go' targetState='second'><actions>"
				+ action("e", "<guardCondition onTrue='changeState' newState='end'/>")
				+ "</actions></htmlTransition></transitions></htmlState><htmlState id='end' type='final'/></htmlProcessor>";
		Tag tag = new TagInputStream(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getRoot();
		DSEHtmlProcessor p = (DSEHtmlProcessor) DSEProcessor.getExternalizer().convertTagToObject(tag);
		// execute moves from initial into page state first and returns there with status _running,
		// since a page state waits for its page's event.
		p.execute();
		assertEquals("_running", p.getStatus());
		// 2 skips a, b runs, 6 runs c and leaves for second instead of the transition's target
		p.processEvent("go", "first");
		assertEquals("second", p.getCurrentState().getName());
		assertEquals("bc", p.getContext().getValueAt("output"));
		// 5 leaves for end without running e
		p.processEvent("go", "second");
		assertEquals("end", p.getCurrentState().getName());
		assertEquals("bc", p.getContext().getValueAt("output"));
		// Reaching the final state end completes the processor.
		assertEquals("_completed", p.getStatus());
	}
}
