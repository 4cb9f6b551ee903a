package com.ibm.btt.cs.servlet;

import com.ibm.btt.base.DSEException;

/**
 * Exception for a reply error, carrying the formatted reply data and the
 * name of the reply format used to create it.
 */
public class DSEReplyErrorException extends DSEException
{
  public static final String COPYRIGHT = "Source Materials Copyright(C) 2005 - 2017 Example Vendor Corp. - All Rights Reserved ";
  
    /**
     * Both fields are public, so callers may read them directly or through the getters below.
     */
    public String formattedData;
    public String replyFormatName;
    
    /**
     * Creates a new DSEReplyErrorException with the given information.
     * @param aSeverity the severity of the error.
     * @param aCode the code of the error.
     * @param aMessage the message of the error.
     * @param aFormattedData the formatted data.
     * @param aReplyFormatName the reply format name used to create the formatted data.
     */
    public DSEReplyErrorException( String aSeverity, String aCode, String aMessage, String aFormattedData, 
    		String aReplyFormatName )
    {
        // Severity, code and message go to DSEException; the reply data and its format name are
        // kept on this exception.
        super( aSeverity, aCode, aMessage );
        formattedData = aFormattedData;
        replyFormatName = aReplyFormatName;
    }
    
    /**
     * Same as the constructor above, but also passes t to DSEException as the cause.
     */
    public DSEReplyErrorException( String aSeverity, String aCode, String aMessage, String aFormattedData, 
    		String aReplyFormatName, Throwable t)
    {
        super( aSeverity, aCode, aMessage, t );
        formattedData = aFormattedData;
        replyFormatName = aReplyFormatName;
    }
    
    /**
     * @return the formatted data.
     */
    public String getFormattedData()
    {
        return formattedData;
    }
    
    /**
     * @return the reply format name of the formatted data.
     */
    public String getReplyFormatName()
    {
        return replyFormatName;
    }
}
