package com.ibm.btt.base;

import java.io.IOException;

/**
 * Builds data elements from their definition tags: field, kColl and iColl, or a tag named
 * after the class of the element.
 */
public class DataExternalizer {

	private static final DataExternalizer instance = new DataExternalizer();

	public static DataExternalizer getInstance() {
		return instance;
	}

	public Object convertTagToObject(Tag aTag) throws IOException {
		String tagName = aTag.getName();
		DataElement element;
		if ("field".equals(tagName)) {
			element = new DataField();
		} else if ("kColl".equals(tagName)) {
			element = new KeyedCollection();
		} else if ("iColl".equals(tagName)) {
			element = new IndexedCollection();
		} else {
			try {
				element = (DataElement) BTTClassLoader.loadClass(tagName).newInstance();
			} catch (Exception e) {
				throw new IOException("No data element for the tag " + tagName, e);
			}
		}
		return element.initializeFrom(aTag);
	}
}
