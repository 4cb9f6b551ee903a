package com.ibm.btt.base;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

/**
 * Reads operations from the operation definitions, and from an operation's own definition file
 * (named after it, in the folder the setting definitions.selfDefined names).
 */
public class OperationExternalizer extends Externalizer {

	public OperationExternalizer(Map<String, String> tagClasses) {
		super("operation", tagClasses);
	}

	OperationExternalizer() {
		this(Collections.singletonMap("operation", BTTServerOperation.class.getName()));
	}

	/**
	 * Operations are read anew from their definitions each time they are used: none is kept.
	 */
	public static void putIntoCache(Operation operation) throws IOException {
	}

	/**
	 * The operation's name and the name of its own definition file.
	 */
	public Object[] getSgmlSelfDefinedOpFileName(String operationName) {
		return new Object[] { operationName, operationName + ".xml" };
	}

	/**
	 * The definitions of an operation's own file; IOException when there is no such file.
	 */
	public TagInputStream getSelfDefinedOpTagInputStream(String fileName) throws IOException {
		TagInputStream own = selfDefined(fileName);
		if (own == null) {
			throw new IOException("No operation definition file has the name " + fileName);
		}
		return own;
	}

	/**
	 * The definitions of an operation's own file, or null when there is no such file.
	 */
	public static TagInputStream selfDefined(String fileName) throws IOException {
		KeyedCollection settings = Settings.getSettings();
		String folder = settings == null ? null : (String) settings.tryGetValueAt("definitions.selfDefined");
		if (folder == null) {
			return null;
		}
		try {
			return new TagInputStream(Settings.getURL(folder + "/" + fileName));
		} catch (java.io.FileNotFoundException e) {
			return null;
		}
	}
}
