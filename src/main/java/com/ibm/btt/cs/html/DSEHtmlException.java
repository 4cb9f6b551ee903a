package com.ibm.btt.cs.html;

import com.ibm.btt.base.DSEException;

/**
 * <code>DSEHtmlException</code>
 *
 * HTML client exception carrying a severity code, an error code and an
 * error message.
 *
 */
public class DSEHtmlException extends DSEException {
    public static final String COPYRIGHT =
    	"Examplesoft(R) Multichannel Bank Transformation Toolkit Source Materials " +
    	"Copyright(C) 2006 - 2017 Examplesoft Corp. - All Rights Reserved " + 
    	"Highly Confidential Material - All Rights Reserved " + 
    	"THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLESOFT CORP. " + 
    	"ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED " + 
    	"WITHOUT WRITTEN PERMISSION OF EXAMPLESOFT CORP. " + 
    	"555-0100 ";

    /**
     * Constructor for DSEHtmlException
     *
     * @param aSeverity the severity
     * @param aCode the error code
     * @param aMessage the error message
     */
    public DSEHtmlException(String aSeverity, String aCode, String aMessage) {
        // Passes all three values straight to DSEException. This class stores nothing of its own.
        super(aSeverity, aCode, aMessage);
    }

    /**
     * Constructor for DSEHtmlException
     *
     * @param aMessage the error message
     */
    public DSEHtmlException(String aMessage) {
        // Severity and code are left to DSEException's message-only constructor.
        super(aMessage);
    }

}
