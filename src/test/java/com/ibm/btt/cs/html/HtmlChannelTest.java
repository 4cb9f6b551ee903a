/*
 * Drives the HTML channel through form posts, each test in its own session. It follows
 * htmlEchoFlow from page to page, runs htmlEchoOp and refuses a resubmit within
 * minRequestResubmitTime. It also expires an idle processor. Two tests add the definitions entry
 * selfDefined pointing at /flows for the flows checkedFlow and slowFlow, and remove it in finally.
 * InputCheck and Slow are the classes those flows use. The tests that change shared settings
 * restore them in finally.
 */
package com.ibm.btt.cs.html;

import static com.ibm.btt.test.HtmlClient.hidden;
import static com.ibm.btt.test.HtmlClient.post;
import static com.ibm.btt.test.HtmlClient.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;

import com.ibm.btt.automaton.html.HtmlProcessorManager;
import com.ibm.btt.automaton.html.HtmlProcessorXValidate;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.OperationStep;
import com.ibm.btt.base.Settings;
import com.ibm.btt.channel.ChannelInitializer;
import com.ibm.btt.cs.html.util.ProcessorExpirationCheckManager;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.SessionEntry;
import com.ibm.btt.test.OwnSession;
/**
 * The pages of the HTML channel (HTMLReqServlet, /Request) over HTTP, each test in a session of
 * its own: the shipped page flow htmlEchoFlow and operation htmlEchoOp.
 */
public class HtmlChannelTest {

	/** The cross validation of checkedFlow: the input "bad" is refused, "fail" makes it fail. */
	public static class InputCheck extends HtmlProcessorXValidate {
		/**
		 * Checked in this order: fail throws, so the flow's error handling shows the error page;
		 * bad only adds a message, so the page is shown again.
		 */
		public void doXValidate(Context ctxt, String qualifiedName) throws Exception {
			if ("fail".equals(ctxt.getValueAt("input"))) {
				throw new IllegalStateException("The check of " + qualifiedName + " failed");
			}
			if ("bad".equals(ctxt.getValueAt("input"))) {
				addMessage("The input is bad");
			}
		}
	}

	/** The step of slowFlow: runs until the test lets it end, and counts its runs. */
	public static class Slow extends OperationStep {
		/**
		 * Static so the test can read the count of runs made by step instances the flow engine
		 * creates; atomic because the runs happen on request threads.
		 */
		static final AtomicInteger runs = new AtomicInteger();
		/**
		 * One-shot latch: once counted down it stays open, so any later run returns at once.
		 */
		static final CountDownLatch end = new CountDownLatch(1);

		public int execute() throws Exception {
			runs.incrementAndGet();
			// Bounded to 10 s so a stuck test does not block the request thread forever.
			end.await(10, TimeUnit.SECONDS);
			return 0;
		}
	}

	@Rule
	public final OwnSession session = new OwnSession();

	@Test
	public void aPageFlowShowsItsPagesWithTheIdsToGoOnAndEndsOnItsFinalPage() throws Exception {
		// start answers the first page of the flow.
		String page = start("htmlEchoFlow");
		Map<String, String> ids = hidden(page);
		assertEquals(page, "input", ids.get("dse_processorState"));
		// Both ids must be non-empty for the next post to reach this processor.
		assertTrue(ids.toString(), ids.get("dse_processorId").length() > 0 && ids.get("dse_pageId").length() > 0);
		// a value its type refuses: the page again, with the value and its error
		page = post(ids, "input", "x", "amount", "abc");
		// amount refuses abc: the page shows the value again followed by the error mark, in the
		// same state.
		assertTrue(page, page.contains("value=\"abc\"/>*") && "input".equals(hidden(page).get("dse_processorState")));
		// no input: the condition state leads back to the page
		page = post(ids, "input", "", "amount", "");
		// With both fields empty the flow stays on the state input.
		assertEquals("input", hidden(page).get("dse_processorState"));
		// an input: the operation state runs echoOp, whose exit event leads to the final page
		assertTrue(page, post(hidden(page), "input", "hello").contains("Echo: hello"));
		// the flow has ended: its page's event goes to the error page
		page = post(ids);
		// Posting the first ids again after the end gets the error page.
		assertTrue(page, page.contains("has ended or expired"));
	}

	@Test
	public void anOperationRunsInTheSessionAndShowsItsReplyPage() throws Exception {
		// No page id: the session is created and the operation run in the same request.
		String page = post(new HashMap<String, String>(), "createSession", "true", "dse_operationName", "htmlEchoOp", "input", "hi");
		assertTrue(page, page.contains("Operation echo: hi"));
	}

	@Test
	public void aRequestSentAgainWithinTheResubmitTimeIsRefused() throws Exception {
		KeyedCollection settings = ChannelInitializer.getSettings();
		// With 60, the same request sent again within that time is refused; 0 is put back in
		// finally.
		settings.setValueAt("HTMLClient.minRequestResubmitTime", "60");
		try {
			Map<String, String> request = new HashMap<String, String>();
			// The same map with the same page id is posted twice, so both requests are identical.
			request.put("dse_pageId", hidden(post(request, "createSession", "true")).get("dse_pageId"));
			request.put("dse_operationName", "htmlEchoOp");
			assertTrue(post(request, "input", "a").contains("Operation echo: a"));
			assertTrue(post(request, "input", "a").contains("This request was already sent"));
		} finally {
			settings.setValueAt("HTMLClient.minRequestResubmitTime", "0");
		}
	}

	@Test
	public void aProcessorIdleLongerThanTheTimeoutExpiresAndIsRemoved() throws Exception {
		Map<String, String> ids = hidden(start("htmlEchoFlow"));
		KeyedCollection settings = ChannelInitializer.getSettings();
		// A timeout of 1 instead of the restored 1800000.
		settings.setValueAt("html.defaultProcessesTimeout", "1");
		try {
			// Lets the processor's idle time exceed the timeout.
			Thread.sleep(10);
			// Runs the check directly instead of waiting for its schedule.
			new ProcessorExpirationCheckManager().checkExpiredSessions();
		} finally {
			settings.setValueAt("html.defaultProcessesTimeout", "1800000");
		}
		// the inactivity event removed it (the listener joined at the start)
		assertNull(HtmlProcessorManager.getUniqueHTMLInstance().loadProcessor(ids.get("dse_sessionId"), ids.get("dse_processorId")));
		// The form post then gets the error page.
		assertTrue(post(ids, "input", "x").contains("has ended or expired"));
	}

	@Test
	public void theCrossValidationsMessagesShowThePageAgainAndItsFailureGoesToTheErrorHandler() throws Exception {
		KeyedCollection definitions = (KeyedCollection) Settings.getSettings().getElementAt("definitions");
		// Points selfDefined at the /flows folder of the test classpath for the length of the
		// test.
		definitions.addElement(new DataField("selfDefined", getClass().getResource("/flows").toString()));
		try {
			Map<String, String> ids = hidden(start("checkedFlow"));
			String page = post(ids, "input", "bad");
			// The message is shown with the prefix "Error:" on the same state input.
			assertTrue(page, page.contains("Error: The input is bad") && "input".equals(hidden(page).get("dse_processorState")));
			page = post(ids, "input", "fail");
			// The qualifiedName passed to InputCheck is input.next, and the error page shows the
			// thrown message.
			assertTrue(page, page.contains("<h1>Error</h1>") && page.contains("The check of input.next failed"));
		} finally {
			definitions.removeElementAt("selfDefined");
		}
	}

	/**
	 * The 20 s timeout ends the test if a click never returns.
	 */
	@Test(timeout = 20000)
	public void aRequestSentAgainWhileItRunsWaitsForItsResult() throws Exception {
		KeyedCollection definitions = (KeyedCollection) Settings.getSettings().getElementAt("definitions");
		definitions.addElement(new DataField("selfDefined", getClass().getResource("/flows").toString()));
		try {
			// Hidden fields of a fresh session's page; final so both threads post the same map.
			final Map<String, String> request = new HashMap<String, String>(hidden(post(new HashMap<String, String>(), "createSession", "true")));
			request.put("dse_operationName", "slowFlow");
			request.put("dse_processorState", "initial");
			// Each thread writes only its own slot.
			final String[] pages = new String[2];
			Thread[] clicks = new Thread[2];
			for (int i = 0; i < 2; i++) {
				final int click = i;
				clicks[i] = new Thread() {
					public void run() {
						try {
							pages[click] = post(request);
						} catch (Exception e) {
							pages[click] = e.toString();
						}
					}
				};
				// The loop below holds back the second click until the first has entered Slow.
				clicks[i].start();
				// the second click comes while the first runs
				while (i == 0 && Slow.runs.get() == 0) {
					Thread.sleep(10);
				}
			}
			// The session's RequestValidationServices keeps the pending requests.
			SessionEntry session = CSSessionHandler.getSession(request.get("dse_sessionId"));
			Hashtable pending = ((RequestValidationServices) session.get(HtmlConstants.RVS)).getPendingRequestTable();
			// Waits until the pending entry counts 2, meaning the second click was recorded
			// against the running request.
			while (pending.isEmpty() || ((HtmlRequestData) pending.values().iterator().next()).getCounter() < 2) {
				Thread.sleep(10);
			}
			// Lets the step end, so both posts can get their answers.
			Slow.end.countDown();
			clicks[0].join();
			clicks[1].join();
			// The step ran only once for the two clicks.
			assertEquals(1, Slow.runs.get());
			assertTrue(pages[0], pages[0].contains("<p>Echo: </p>"));
			// The second click got the same page as the first.
			assertEquals(pages[0], pages[1]);
		} finally {
			definitions.removeElementAt("selfDefined");
		}
	}
}
