/*
 * Stores the settings collection passed to initialize in one static field. getSettings returns
 * that same collection to any caller until cleanup sets it back to null.
 */
package com.ibm.btt.channel;

import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.config.BTTCleanUpException;
import com.ibm.btt.config.BTTInitException;
import com.ibm.btt.config.Initializer;

public class ChannelInitializer implements Initializer {
	public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2007 - 2017 Acme Software Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME SOFTWARE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME SOFTWARE CORP. 555-010-0100 ";

	/**
	 * Static, so every instance shares the value and the last initialize call wins.
	 */
	private static KeyedCollection kc = null;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.btt.config.Initializer#cleanup(com.ibm.btt.base.KeyedCollection)
	 */
	public void cleanup(KeyedCollection inputKC) throws BTTCleanUpException {
		kc = null;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.btt.config.Initializer#initialize(com.ibm.btt.base.KeyedCollection)
	 */
	public void initialize(KeyedCollection inputKC) throws BTTInitException {
		kc = inputKC;
	}

	/**
	 * Returns null before initialize has run or after cleanup.
	 */
	public static KeyedCollection getSettings() {
		return kc;
	}
}
