package com.ibm.btt.channel.ruleprovider;

import java.util.Map;

/**
 * A rule service: named inputs in, named outputs out. Rule engines are the application's,
 * defined as services.
 */
public interface IBTTRuleProvider {

	Map<String, Object> checkRule(Map<String, Object> input);
}
