/*
 * Sends the result of an asynchronously executed SMS operation back to the sender by SMS.
 * processReply reads the reply text from the operation context field REPLY_SMS_MSG and the sender
 * number from the request data, then sends through the configuration's reply outbound handler. Any
 * failure on that path falls through to processException, which sends the generic SMS_ERR000R text
 * to the same number instead. Nothing is written to an HTTP response here, and the configuration
 * is passed in as an argument rather than read from the request.
 */
package com.ibm.btt.channel.sms;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.Operation;
import com.ibm.btt.channel.sms.config.InboundHandlerConfiguration;
import com.ibm.btt.channel.sms.outbound.OutboundMessageHandler;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.utils.StringUtils;

import java.io.ObjectOutputStream;

public class SMSResponseHandler
{
    public static final String COPYRIGHT = "Sample Vendor(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Sample Vendor, Inc. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR, INC. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF SAMPLE VENDOR, INC. 555-0100 ";

    private static final BTTLog log = BTTLogFactory.getLog(SMSResponseHandler.class
            .getName());

    public SMSResponseHandler()
    {

    }

    /**
     * Returns quietly for a null operation. The application code of the operation must have set
     * REPLY_SMS_MSG; the toString value of that field is what gets sent, so non-string values are
     * accepted.
     */
    public void processReply(ChannelContext channelContext, Object operation,
            InboundHandlerConfiguration config)
    {

        Operation oper = (Operation) operation;
        if (operation == null) { return; }
        Context theContext = oper.getContext();
        ObjectOutputStream stream = null;
        try
        {
            // Checked first so that a missing outbound handler is reported by name rather than
            // showing up as a null dereference.
            if (config.getReplyMsgOutboundHandler() == null) { throw new SMSHandlerException(
                    "ReplyMsgOutboundHandler must be set!"); }

            OutboundMessageHandler outboundHandler = config
                    .getReplyMsgOutboundHandler();
            Object replyValue = theContext.getValueAt("REPLY_SMS_MSG");
            String replyMsg = replyValue == null ? null : replyValue.toString();
            String toPhoneNumber = (String) channelContext.getRequestData()
                    .getValueAt(
                            "data." + config.getParameterNames().getFromParamName());
            // A missing reply is treated as an error, so the user receives the generic error text
            // instead of no message at all.
            if (replyMsg == null) { throw new SMSHandlerException(
                    "Reply SMS message must be set in application code!"); }

            outboundHandler.sendMessage(replyMsg, toPhoneNumber);

        }

        catch (Exception e)
        {
            processException(channelContext, e, config);
        } finally
        {
            try
            {
                if (stream != null)
                {
                    stream.close();
                    stream = null;
                }

            } catch (Exception e)
            {
            }
        }
    }

    /**
     * Always sends the generic SMS_ERR000R text, whatever the exception was. If the outbound
     * handler is missing or sending fails, that failure is only logged and the sender receives no
     * SMS.
     */
    public void processException(ChannelContext channelContext, Exception exception,
            InboundHandlerConfiguration config)
    {

        if (log.doError()) log.error("Server handle error", exception);

        try
        {

            OutboundMessageHandler outboundHandler = config
                    .getReplyMsgOutboundHandler();
            String toPhoneNumber = (String) channelContext.getRequestData()
                    .getValueAt(
                            "data." + config.getParameterNames().getFromParamName());
            String replyMsg = SMSHandlerMessageCatalog.getBTTMessageCatalog(
                    "SMSHandler").getMessage("SMS_ERR000R");

            if (log.doDebug()) log
                    .debug(StringUtils.contactString(new Object[] {
                            " send reply exception SMS to :", toPhoneNumber,
                            " ,  message :", replyMsg }));
            outboundHandler.sendMessage(replyMsg, toPhoneNumber);
        } catch (Exception eee)
        {
            if (log.doError()) log.error("error",eee);
        }

    }

}
