package com.ibm.btt.automaton.html;

import com.ibm.btt.cs.html.DSEHtmlException;

/**
 * Because it extends DSEHtmlException, any handler that catches DSEHtmlException also catches this
 * abort signal. The fields it carries are the usual severity, code and message.
 */
public class DSEHtmlAbortProcessorException extends DSEHtmlException {

    public static final String COPYRIGHT = "EXAMPLE(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2006 - 2017 Sample Vendor Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF SAMPLE VENDOR CORP. 555-0100 ";

    /**
     * <code>DSEHtmlAbortProcessorException</code> is the constructor for the
     * exception class. It takes the same three paramaters that other DSE
     * exceptions take.
     */
    public DSEHtmlAbortProcessorException(String aSeverity, String aCode, String aMessage)
    {
        super(aSeverity, aCode, aMessage);
    }
}
