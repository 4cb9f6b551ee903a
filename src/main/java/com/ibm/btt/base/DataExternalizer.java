package com.ibm.btt.base;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds data elements from their definition tags (field, kColl, iColl, or a tag named after
 * the class of the element), and reads the data definitions by id.
 */
public class DataExternalizer extends Externalizer {

	private static final DataExternalizer instance = new DataExternalizer();

	private DataExternalizer() {
		super("data", tags());
	}

	private static Map<String, String> tags() {
		Map<String, String> tags = new HashMap<String, String>();
		tags.put("field", DataField.class.getName());
		tags.put("kColl", KeyedCollection.class.getName());
		tags.put("iColl", IndexedCollection.class.getName());
		return tags;
	}

	public static DataExternalizer getInstance() {
		return instance;
	}
}
