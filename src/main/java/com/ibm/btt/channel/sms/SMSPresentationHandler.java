/*
 * Presentation handler for the SMS channel. It serializes the reply content onto the channel
 * response stream. On failure it both texts an error message back to the sender and serializes the
 * stack trace to the response. processReply hands any exception to processException, so the error
 * path runs with the same channel context. The reply content comes from getContent, which
 * subclasses override, and the inbound configuration is read from the servlet request attribute
 * "inboundConfigID", which must already be set when these methods run.
 */
package com.ibm.btt.channel.sms;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.channel.ChannelPolicyException;
import com.ibm.btt.channel.ChannelResponse;
import com.ibm.btt.channel.sms.config.InboundHandlerConfiguration;
import com.ibm.btt.channel.sms.outbound.OutboundMessageHandler;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.DSEPresentationHandler;
import com.ibm.btt.utils.StringUtils;

import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.servlet.http.HttpServletRequest;

public class SMSPresentationHandler extends DSEPresentationHandler
{
    public static final String COPYRIGHT = "Sample Vendor(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Sample Vendor, Inc. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR, INC. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF SAMPLE VENDOR, INC. 555-0100 ";

    private static final BTTLog log = BTTLogFactory
            .getLog(SMSPresentationHandler.class.getName());

    /**
     * Does nothing when operation is null. Otherwise it serializes whatever getContent returns as
     * a single Java object, so the client must read the response body with an ObjectInputStream.
     */
    public void processReply(ChannelContext channelContext, Object operation)
    {

        if (operation == null) { return; }
        ObjectOutputStream stream = null;
        try
        {
            Object replyMsg = getContent(channelContext);
            if (log.doDebug()) log.debug(StringUtils.contactString(new Object[] {
                    " SMSPresentationHandler write response(http) :", replyMsg }));

            ChannelResponse response = channelContext.getChannelResponse();
            OutputStream os = response.getOutputStream();
            stream = new ObjectOutputStream(os);
            stream.writeObject(replyMsg);
        }

        catch (Exception e)
        {
            // Any failure, whether in getContent, in getting the response stream or in
            // serialization, goes to processException, which then tries to write its own object to
            // the same response.
            processException(channelContext, e);
        } finally
        {
            // Close errors are swallowed so that cleanup cannot replace the outcome already
            // reached in the try or catch block.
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
     * Chooses the SMS error text by precedence: a cause of type SMSCommandInvalidException wins,
     * then a ChannelPolicyException gets SMS_ERR004R formatted with its message, else the generic
     * SMS_ERR000R. The text is sent to the sender's number, then the stack trace is serialized to
     * the response; each step has its own catch, so a failed SMS still leaves the HTTP response
     * written.
     */
    public void processException(ChannelContext channelContext, Exception exception)
    {

        if (log.doError())
            log.error("SMSPresentationHandler processException: ", exception);

        ObjectOutputStream stream = null;
        PrintWriter pw = null;
        StringWriter sw = null;

        String replyMsg = SMSHandlerMessageCatalog.getBTTMessageCatalog(
                "SMSHandler").getMessage("SMS_ERR000R");

        if (exception instanceof ChannelPolicyException)
        {
            replyMsg = SMSHandlerMessageCatalog.getBTTMessageCatalog(
                    "SMSHandler").formatMessage(
                    "SMS_ERR004R", exception.getMessage());
        }

        // Checked after the policy case, so an invalid-command message reaches the user verbatim
        // even when it is wrapped in a ChannelPolicyException.
        if (exception.getCause() != null
                && exception.getCause() instanceof SMSCommandInvalidException)
        {
            replyMsg = exception.getCause().getMessage();
        }

        try
        {
            InboundHandlerConfiguration config = (InboundHandlerConfiguration) (((HttpServletRequest) channelContext
                    .getChannelRequest().getRequest()))
                    .getAttribute("inboundConfigID");
            OutboundMessageHandler outboundHandler = config
                    .getReplyMsgOutboundHandler();
            // The sender number is looked up under "data." plus the configured from-parameter
            // name, because the request fields sit in the "data" collection of the request data.
            String toPhoneNumber = (String) channelContext.getRequestData()
                    .getValueAt(
                            "data." + config.getParameterNames().getFromParamName());
            if (log.doDebug()) log
                    .debug(StringUtils.contactString(new Object[] {
                            " send reply exception SMS to :", toPhoneNumber,
                            " ,  message :", replyMsg }));
            outboundHandler.sendMessage(replyMsg, toPhoneNumber);
        } catch (Exception eee)
        {
            // Errors while sending the SMS are only logged, so the response write below still
            // runs.
            if (log.doError()) log.error("error",eee);
        }

        try
        {
            ChannelResponse response = channelContext.getChannelResponse();
            OutputStream os = response.getOutputStream();
            stream = new ObjectOutputStream(os);

            sw = new StringWriter();
            pw = new PrintWriter(sw, true);
            exception.printStackTrace(pw);
            pw.flush();
            sw.flush();
            // The trace is flattened to text inside a fresh Exception, so only that message is
            // serialized, not the original exception object or its causes.
            stream.writeObject(new Exception(sw.toString()));

        }

        catch (Exception e)
        {
            if (log.doError()) log.error("error",e);
        } finally
        {
            try
            {
                if (pw != null)
                {
                    pw.close();
                    pw = null;
                }
                if (sw != null)
                {
                    sw.close();
                    sw = null;
                }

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
     * Hook for the reply payload that processReply serializes; this version returns an empty
     * string.
     */
    protected String getContent(ChannelContext channelContext)
    {
       return "";
    }
}
