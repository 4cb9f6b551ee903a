package com.ibm.btt.config;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.TagInputStream;

/**
 * Reads the settings file into the settings collection and runs the initializer of each
 * section that names one (attribute initializer).
 */
public class InitManager {

	public enum Status {
		UNINITIALIZED, INITIALIZED, INITIALIZED_WITH_ERROR
	}

	private static final BTTLog log = BTTLogFactory.getLog(InitManager.class.getName());

	private static Status status = Status.UNINITIALIZED;
	private static final List<Object[]> initialized = new ArrayList<Object[]>();

	/**
	 * Cleans up what the last start initialised, then reads the settings at that path (a
	 * class-path resource or a file) and initialises each section.
	 */
	public static synchronized void reset(String path) {
		cleanup();
		status = Status.UNINITIALIZED;
		try {
			URL url = locate(path);
			TagInputStream tis = new TagInputStream(url);
			KeyedCollection settings = (KeyedCollection) new KeyedCollection().initializeFrom(tis.getRoot().getSubTag(0));
			Settings.setSettings(settings, url);
			initialize(settings);
			status = Status.INITIALIZED;
			if (log.doInfo()) {
				log.info("Settings loaded from " + url);
			}
		} catch (Exception e) {
			status = Status.INITIALIZED_WITH_ERROR;
			if (log.doError()) {
				log.error("The settings " + path + " could not be loaded", e);
			}
		}
	}

	private static URL locate(String path) throws Exception {
		if (path == null) {
			throw new BTTInitException("No settings file is named");
		}
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		URL url = loader == null ? null : loader.getResource(path.startsWith("/") ? path.substring(1) : path);
		if (url == null && new File(path).isFile()) {
			url = new File(path).toURI().toURL();
		}
		if (url == null) {
			throw new BTTInitException("The settings file " + path + " does not exist");
		}
		return url;
	}

	private static void initialize(KeyedCollection section) throws Exception {
		Object initializerName = section.getParameters().get("initializer");
		if (initializerName != null) {
			Initializer initializer = (Initializer) BTTClassLoader.loadClass((String) initializerName).newInstance();
			initializer.initialize(section);
			initialized.add(new Object[] { initializer, section });
		}
		for (Enumeration e = section.getEnumeration(); e.hasMoreElements();) {
			DataElement element = (DataElement) e.nextElement();
			if (element instanceof KeyedCollection) {
				initialize((KeyedCollection) element);
			}
		}
	}

	private static void cleanup() {
		for (Object[] done : initialized) {
			try {
				((Initializer) done[0]).cleanup((KeyedCollection) done[1]);
			} catch (BTTCleanUpException e) {
				if (log.doWarn()) {
					log.warn("Clean-up failed", e);
				}
			}
		}
		initialized.clear();
	}

	public static Status getInitializedStatus() {
		return status;
	}

	/**
	 * The number of workgroup users the installed licence allows. No licence is installed
	 * here, so none is.
	 */
	public static int getNumWorkgroupUsers() {
		return 0;
	}
}
