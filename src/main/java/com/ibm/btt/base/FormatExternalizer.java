package com.ibm.btt.base;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads formats from the format definitions (definitions.format). The tag names xmlFormat,
 * jsonFormat, mapperFormat and expressionMapperFormat name the formats of the toolkit; any other
 * format names its class with implClass or as its tag name.
 */
public class FormatExternalizer extends Externalizer {

	FormatExternalizer() {
		super("format", tags());
	}

	private static Map<String, String> tags() {
		Map<String, String> tags = new HashMap<String, String>();
		tags.put("xmlFormat", XmlFormat.class.getName());
		tags.put("jsonFormat", JsonFormat.class.getName());
		tags.put("mapperFormat", DataMapperFormat.class.getName());
		tags.put("expressionMapperFormat", DataMapperExpressionConverterFormat.class.getName());
		return tags;
	}

	/**
	 * Formats are read anew from their definitions each time they are used: none is kept.
	 */
	public static void putIntoCache(Object format) throws IOException {
	}
}
