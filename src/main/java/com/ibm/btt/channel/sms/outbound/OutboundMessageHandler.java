package com.ibm.btt.channel.sms.outbound;

import com.ibm.btt.channel.sms.SMSHandlerException;

/**
 * SMS short message outbound handler
 */
public interface OutboundMessageHandler
{
    public static final String COPYRIGHT = "Example Toolkit Source Materials - All Rights Reserved";

    /**
     * Send out message
     * @param message
     * @param toNumber
     * @return
     * @throws SMSHandlerException
     */
    public String sendMessage(Object message, String toNumber) throws SMSHandlerException;
}
