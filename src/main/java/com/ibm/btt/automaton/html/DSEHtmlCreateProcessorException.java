/*
 * Reports a failure as a DSEException, either described by a severity, a code and a message, or
 * given as a message together with an underlying cause; it adds no state or behaviour beyond its
 * two constructors.
 */
package com.ibm.btt.automaton.html;

import com.ibm.btt.base.DSEException;

public class DSEHtmlCreateProcessorException extends DSEException {
    public static final String COPYRIGHT = "EXAMPLE(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2006 - 2017 Sample Vendor Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF SAMPLE VENDOR CORP. 555-0100 ";

    public DSEHtmlCreateProcessorException(String aSeverity,
            String aCode,
            String aMessage) {
        super(aSeverity, aCode, aMessage);
    }

    /**
     * Use this form when rethrowing a lower-level exception, so that the original failure is
     * passed up to the superclass along with the message.
     */
    public DSEHtmlCreateProcessorException(String message, Throwable cause) {
        super(message, cause);
    }

}
