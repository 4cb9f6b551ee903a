package com.ibm.btt.base;

import java.util.Collections;

/**
 * Reads the services from the service definitions: each definition names the application's
 * class that implements the service (implClass).
 */
public class Service {

	private static final Externalizer externalizer = new Externalizer("service", Collections.<String, String> emptyMap());

	/**
	 * A new instance of the service defined under that id.
	 */
	public static Object readObject(String serviceId) throws java.io.IOException {
		return externalizer.readObject(serviceId);
	}
}
