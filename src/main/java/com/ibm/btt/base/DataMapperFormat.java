package com.ibm.btt.base;

import java.io.IOException;

/**
 * A format that maps data from one context to another: mapContents copies the values its
 * mapping entries name.
 */
public class DataMapperFormat extends FormatElement {

	public DataMapperFormat() {
	}

	/**
	 * Copies the values the mapping entries name from one context to the other.
	 */
	public void mapContents(Context from, Context to) throws DSEInvalidArgumentException, DSEInvalidClassException, DSEInvalidRequestException {
		throw new UnsupportedOperationException("TODO formats issue");
	}

	public String format(Context context) throws DSEInvalidRequestException {
		throw new DSEInvalidRequestException(DSEException.harmless, "DSE0060", "A data mapper maps contexts: it does not format " + getName());
	}

	public void unformat(String text, Context context) throws DSEInvalidRequestException {
		throw new DSEInvalidRequestException(DSEException.harmless, "DSE0060", "A data mapper maps contexts: it does not unformat " + getName());
	}

	public Object initializeFrom(Tag aTag) throws IOException {
		return super.initializeFrom(aTag);
	}
}
