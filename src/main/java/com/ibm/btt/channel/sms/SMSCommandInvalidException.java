package com.ibm.btt.channel.sms;

import com.ibm.btt.base.DSERuntimeException;

/**
 * Represents the custom exception.
 */
public class SMSCommandInvalidException extends DSERuntimeException
{

	/**
     * Copyright
     */
    public final static String COPYRIGHT = "Acme(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Acme Labs Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME LABS LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME LABS LTD. 555-0100 ";

    /**
     * Keep this value fixed; changing it breaks deserialization of instances written with the
     * current one.
     */
    private static final long serialVersionUID = 2505887601686861661L;
    
    /**
     * Default Constructor
     */
    public SMSCommandInvalidException()
    {
        // This is a runtime exception, so callers need not declare it.
        super();
    }

    /**
     * Constructor that sets the message.
     * @param message - The error message
     */
    public SMSCommandInvalidException(String message)
    {
        super(message);
    }

    /**
     * Constructor that sets severity, code and message.
     * @param aMessage - The error message
     */
    public SMSCommandInvalidException(String aSeverity, String aCode,
            String aMessage)
    {
        super(aSeverity, aCode, aMessage);
    }

    /**
     * Constructor that wraps an existing exception.
     * @param error - The base child/root cause
     */
    public SMSCommandInvalidException(Throwable error)
    {
        super(error);
    }

    	
	/**
	 * Constructor that sets the message even if the exception wraps a
	 * child/root cause exception
	 * @param aMessage
	 * @param error
	 */
   
	public SMSCommandInvalidException(String aSeverity, String aCode,
			String aMessage, Throwable error) {
		super(aSeverity, aCode, aMessage, error);
	}
	
	public SMSCommandInvalidException(String message, Throwable error) {
		super(message, error);
	}
	
	/**
	 * The four-string form takes severity, class name, method name and code in that order, with no
	 * message text; swapping arguments gives no compile error.
	 */
	public SMSCommandInvalidException(String severity, String throwingClassName,
			String throwingMethodName, String code) {
		super(severity, throwingClassName, throwingMethodName, code);
	}

	public SMSCommandInvalidException(String severity, String throwingClassName,
			String throwingMethodName, String code, Throwable error) {
		super(severity, throwingClassName, throwingMethodName, code, error);
	}

}
