/*
 * Fallback exception handler whose preProcessException does nothing, so exceptions pass through
 * untouched; ExceptionManager returns it for every channel type except HTML, and for JAVA when the
 * configured class cannot be loaded.
 */
package com.ibm.btt.cs;

import com.ibm.btt.clientserver.ChannelContext;

public class DefaultExceptionHandler implements ExceptionHandler
{

    public static final String COPYRIGHT = "Example(R) Toolkit Source Materials Copyright(C) 2010 - 2017 Example Systems, Inc. - All Rights Reserved ";

    public DefaultExceptionHandler()
    {
    }

    /* (non-Javadoc)
     * @see ExceptionHandler#preProcessException(ChannelContext, Throwable)
     */
    public void preProcessException(ChannelContext cc, Throwable ex)
    {
    }

}
