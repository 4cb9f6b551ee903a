package com.ibm.btt.base;

import java.io.IOException;

/**
 * A format: writes the data of a context as text (format) and reads text into a context
 * (unformat). Formats are read from the format definitions (definitions.format) by id, or built
 * from an inline definition tag through the externalizer.
 */
public abstract class FormatElement implements Externalizable {

	private static final FormatExternalizer externalizer = new FormatExternalizer();

	private String name;
	private Tag myTag;

	public static FormatExternalizer getExternalizer() {
		return externalizer;
	}

	/**
	 * A new format of the definition with that id.
	 */
	public static Object readObject(String formatId) throws IOException {
		return externalizer.readObject(formatId);
	}

	public abstract String format(Context context) throws DSEInvalidRequestException, DSEInvalidArgumentException, DSEInvalidClassException, IOException;

	public abstract void unformat(String text, Context context) throws DSEInvalidRequestException, DSEInvalidArgumentException, IOException;

	public String getName() {
		return name;
	}

	/**
	 * The definition tag the format was built from.
	 */
	public Tag getMyTag() {
		return myTag;
	}

	public Object initializeFrom(Tag aTag) throws IOException {
		myTag = aTag;
		name = (String) aTag.getAttrValue("id");
		return this;
	}

	public Vector toStrings() {
		Vector lines = new Vector();
		lines.addElement(JavaExtensions.addAttribute("<" + (myTag == null ? "format" : myTag.getName()), "id", name) + "/>");
		return lines;
	}
}
