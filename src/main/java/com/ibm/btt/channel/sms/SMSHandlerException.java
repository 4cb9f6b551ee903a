package com.ibm.btt.channel.sms;

import com.ibm.btt.base.DSERuntimeException;

/**
 * Represents the custom exception.
 */
public class SMSHandlerException extends DSERuntimeException
{

	/**
     * Copyright
     */
    public final static String COPYRIGHT = "Acme(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Acme Labs Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME LABS LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME LABS LTD. 555-0100 ";

    /**
     * Keep this value fixed; changing it breaks deserialization of instances written with the
     * current one.
     */
    private static final long serialVersionUID = 5910244866255554322L;
    
    /**
     * Default Constructor
     */
    public SMSHandlerException()
    {
        // This is a runtime exception, so callers need not declare it.
        super();
    }

    /**
     * Constructor that sets the message.
     * @param message - The error message
     */
    public SMSHandlerException(String message)
    {
        super(message);
    }

    /**
     * Constructor that sets severity, code and message.
     * @param aMessage - The error message
     */
    public SMSHandlerException(String aSeverity, String aCode,
            String aMessage)
    {
        super(aSeverity, aCode, aMessage);
    }

    /**
     * Constructor that wraps an existing exception.
     * @param error - The base child/root cause
     */
    public SMSHandlerException(Throwable error)
    {
        super(error);
    }

    	
	/**
	 * Constructor that sets the message even if the exception wraps a
	 * child/root cause exception
	 * @param aMessage
	 * @param error
	 */
   
	public SMSHandlerException(String aSeverity, String aCode,
			String aMessage, Throwable error) {
		super(aSeverity, aCode, aMessage, error);
	}
	
	/**
	 * SMSCommandExecTask uses this form with t.toString() and t to wrap non-DSE failures.
	 */
	public SMSHandlerException(String message, Throwable error) {
		super(message, error);
	}
	
	/**
	 * The four-string form takes severity, class name, method name and code in that order, with no
	 * message text; swapping arguments gives no compile error.
	 */
	public SMSHandlerException(String severity, String throwingClassName,
			String throwingMethodName, String code) {
		super(severity, throwingClassName, throwingMethodName, code);
	}

	public SMSHandlerException(String severity, String throwingClassName,
			String throwingMethodName, String code, Throwable error) {
		super(severity, throwingClassName, throwingMethodName, code, error);
	}

}
