package com.ibm.btt.cs.html;

/**
 * <code>DSEHtmlDoubleClickException</code>
 *
 * HTML client exception carrying a severity code, an error code and an
 * error message.
 *
 */
public class DSEHtmlDoubleClickException extends DSEHtmlException {
    public static final String COPYRIGHT = 
    	"Examplesoft(R) Multichannel Bank Transformation Toolkit Source Materials " +
		"Copyright(C) 2006 - 2017 Examplesoft Corp. - All Rights Reserved " +
		"Highly Confidential Material - All Rights Reserved " +
		"THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLESOFT CORP. " +
		"ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED " +
		"WITHOUT WRITTEN PERMISSION OF EXAMPLESOFT CORP. " +
		"555-0100 ";
		
    /**
     * <code>seriaVersionUID</code> The constant serialVersionUID
     */
    private static final long serialVersionUID = -4324812817188026174L;

    /**
     * Constructor for DSEHtmlDoubleClickException
     *
     * @param aSeverity the severity
     * @param aCode the error code
     * @param aMessage the error message
     */
    public DSEHtmlDoubleClickException(String aSeverity, String aCode, String aMessage) {
        // Adds no state of its own. Severity, code and message are all kept by DSEHtmlException,
        // so a handler for that type also catches this one.
        super(aSeverity, aCode, aMessage);
    }

    /**
     * Constructor for DSEHtmlDoubleClickException
     *
     * @param aMessage the error message
     */
    public DSEHtmlDoubleClickException(String aMessage) {
        // Message-only form. Severity and code are whatever the superclass message-only
        // constructor assigns.
        super(aMessage);
    }

}
