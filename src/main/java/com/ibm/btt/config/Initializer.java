package com.ibm.btt.config;

import com.ibm.btt.base.KeyedCollection;

/**
 * Initialises a part of the toolkit from its section of the settings; the settings name it
 * with the section's initializer attribute.
 */
public interface Initializer {

	void initialize(KeyedCollection settings) throws BTTInitException;

	void cleanup(KeyedCollection settings) throws BTTCleanUpException;
}
