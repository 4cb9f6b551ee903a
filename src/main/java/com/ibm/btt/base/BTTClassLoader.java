package com.ibm.btt.base;

/**
 * Loads the classes that settings and definitions name, through the loader of the web
 * application (the thread's context class loader) where there is one.
 */
public class BTTClassLoader {

	public static Class loadClass(String className) throws ClassNotFoundException {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) {
			loader = BTTClassLoader.class.getClassLoader();
		}
		return Class.forName(className.trim(), true, loader);
	}
}
