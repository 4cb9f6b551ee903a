package com.ibm.btt.test;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

import org.junit.rules.ExternalResource;

/**
 * Gives each test a session of its own (as a rule, @Rule public OwnSession session = new
 * OwnSession()): the web app booted, a new java.net.CookieManager is the default cookie handler
 * while the test runs, and the one before it again after it.
 */
public class OwnSession extends ExternalResource {

	private CookieHandler previous;

	protected void before() throws Exception {
		WebApp.url("/");
		previous = CookieHandler.getDefault();
		CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
	}

	protected void after() {
		CookieHandler.setDefault(previous);
	}
}
