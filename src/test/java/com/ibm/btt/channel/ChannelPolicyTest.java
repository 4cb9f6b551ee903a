package com.ibm.btt.channel;

import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.ibm.btt.base.DataField;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.TagInputStream;
import com.ibm.btt.channel.ruleprovider.IBTTRuleProvider;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.http.JavaPresentationHandler;
import com.ibm.btt.http.JavaRequestHandler;
import com.ibm.btt.test.CSClient;
import com.ibm.btt.test.WebApp;

/**
 * A device's channel policy refuses a request before its request handler runs. The policy and
 * its rule service are this test's: a device section policyTest is added to the live channel
 * settings, and the settings are swapped for a copy whose service definitions are
 * policy-services.xml of the test resources, for the time of the test.
 */
public class ChannelPolicyTest {

	/** Refuses the operations its rule service closes, with the rule's message. */
	public static class ClosedOperationsPolicy extends AbstractChannelPolicy {

		protected Map<String, Object> getInputParameter(ChannelContext ctx) {
			Map<String, Object> input = new HashMap<String, Object>();
			input.put("operation", ctx.getRequestData().tryGetValueAt("data.operationName"));
			return input;
		}

		protected PolicyResult processResult(Map<String, Object> output) {
			PolicyResult result = new PolicyResult();
			if (!Boolean.TRUE.equals(output.get("open"))) {
				result.reject();
				result.addToMessages((String) output.get("message"));
			}
			return result;
		}
	}

	/** Closes csEchoOp. */
	public static class ClosedOperationsRules implements IBTTRuleProvider {

		public Map<String, Object> checkRule(Map<String, Object> input) {
			Map<String, Object> output = new HashMap<String, Object>();
			output.put("open", !"csEchoOp".equals(input.get("operation")));
			output.put("message", input.get("operation") + " is closed on this channel");
			return output;
		}
	}

	@Test
	public void thePolicyRefusesARequestWithItsMessages() throws Exception {
		WebApp.url("/");
		KeyedCollection settings = Settings.getSettings();
		URL location = Settings.getURL("btt.xml");
		KeyedCollection testSettings = (KeyedCollection) new KeyedCollection().initializeFrom(new TagInputStream(location).getRoot().getSubTag(0));
		testSettings.setValueAt("definitions.service", getClass().getResource("/policy-services.xml").toString());
		KeyedCollection device = new KeyedCollection("policyTest");
		device.addElement(new DataField("requestHandler", JavaRequestHandler.class.getName()));
		device.addElement(new DataField("presentationHandler", JavaPresentationHandler.class.getName()));
		device.addElement(new DataField("runInSession", "false"));
		device.addElement(new DataField("channelPolicyHandler", ClosedOperationsPolicy.class.getName()));
		device.addElement(new DataField("ruleService", "closedOperationsRules"));
		ChannelInitializer.getSettings().addElement(device);
		Settings.setSettings(testSettings, location);
		Object[] response;
		try {
			response = CSClient.post("CSReqProtocolServlet", "policyTest", null, CSClient.message("serverOpName", "csEchoOp",
					"reqFormatName", "", "formattedData", "input=x", "operationId", 1, "applicationId", "-1"));
		} finally {
			Settings.setSettings(settings, location);
			ChannelInitializer.getSettings().removeElementAt("policyTest");
		}
		String refusal = new String((byte[]) response[1], StandardCharsets.UTF_8);
		assertTrue(refusal, refusal.contains("ChannelPolicyException: csEchoOp is closed on this channel"));
	}
}
