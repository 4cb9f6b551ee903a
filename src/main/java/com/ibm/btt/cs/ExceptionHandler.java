/*
 * Hook that a channel calls with its ChannelContext and the Throwable before the exception is
 * handled further, letting implementations inspect or prepare the context.
 */
package com.ibm.btt.cs;

import com.ibm.btt.clientserver.ChannelContext;

public interface ExceptionHandler
{
    public static final String COPYRIGHT = "Example(R) Toolkit Source Materials Copyright(C) 2010 - 2017 Example Systems, Inc. - All Rights Reserved ";

    /**
     * preProcessException
     * 
     * @param cc CONTEXT CHANNEL
     * @param ex THROWABLE
     */
    public void preProcessException(ChannelContext cc, Throwable ex);
}
