package com.ibm.btt.base;

import java.io.IOException;
import java.util.Collections;

/**
 * Reads formats from the format definitions (definitions.format).
 */
public class FormatExternalizer extends Externalizer {

	FormatExternalizer() {
		super("format", Collections.<String, String> emptyMap());
	}

	/**
	 * Formats are read anew from their definitions each time they are used: none is kept.
	 */
	public static void putIntoCache(Object format) throws IOException {
	}
}
