package com.ibm.btt.base;

import java.io.IOException;

/**
 * An object that is built from its definition tag and written back as lines of tags.
 */
public interface Externalizable {

	Object initializeFrom(Tag aTag) throws IOException;

	Vector toStrings();
}
