/*
 * Checks that the booted web app leaves InitManager initialized from btt.xml with its settings
 * readable, and that reset with a missing file leaves the error status until a reset with btt.xml
 * restores it.
 */
package com.ibm.btt.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import org.junit.Test;

import com.ibm.btt.base.DataField;
import com.ibm.btt.base.Settings;
import com.ibm.btt.channel.ChannelInitializer;
import com.ibm.btt.test.WebApp;

public class InitManagerTest {

	@Test
	public void theWebAppStartsWithItsSettingsLoaded() throws Exception {
		// Called only so the web app is running before InitManager is read.
		WebApp.url("/");
		assertEquals(InitManager.Status.INITIALIZED, InitManager.getInitializedStatus());
		Hashtable devices = (Hashtable) ChannelInitializer.getSettings().getValueAt("devices");
		// The devices table maps Mozilla to a DataField whose description is "contains".
		assertEquals("contains", ((DataField) devices.get("Mozilla")).getDescription());
		assertEquals("BTTServer", Settings.getTID());
	}

	@Test
	public void aMissingSettingsFileLeavesAnError() throws Exception {
		WebApp.url("/");
		try {
			// The status is checked inside the try, and btt.xml is reloaded in finally, so other
			// tests never see the broken state.
			InitManager.reset("no-such-settings.xml");
			assertEquals(InitManager.Status.INITIALIZED_WITH_ERROR, InitManager.getInitializedStatus());
		} finally {
			InitManager.reset("btt.xml");
		}
		// After the reset with btt.xml the status is INITIALIZED again and the settings exist.
		assertEquals(InitManager.Status.INITIALIZED, InitManager.getInitializedStatus());
		assertTrue(ChannelInitializer.getSettings() != null);
	}
}
