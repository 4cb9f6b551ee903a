package com.ibm.btt.base;

import java.io.IOException;
import java.net.URL;

/**
 * The settings read by the InitManager: the whole settings collection, and the place the
 * definition files it names are found relative to.
 */
public class Settings {

	private static KeyedCollection settings;
	private static URL location;

	public static KeyedCollection getSettings() {
		return settings;
	}

	/**
	 * Sets the settings collection and the address of the file it was read from.
	 */
	public static void setSettings(KeyedCollection newSettings, URL newLocation) {
		settings = newSettings;
		location = newLocation;
	}

	/**
	 * The terminal id of this server: the setting TID.
	 */
	public static String getTID() {
		return settings == null ? null : (String) settings.tryGetValueAt("TID");
	}

	/**
	 * The address of a file named relative to the settings file.
	 */
	public static URL getURL(String fileName) throws IOException {
		if (location == null) {
			throw new IOException("The settings are not loaded: cannot find " + fileName);
		}
		return new URL(location, fileName);
	}
}
