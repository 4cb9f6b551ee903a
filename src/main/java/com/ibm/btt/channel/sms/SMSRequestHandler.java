/*
 * Request handler for inbound SMS. It splits the message text into tokens and matches the first
 * token against the configured command short codes. It binds the remaining tokens to the matched
 * operation's parameters and hands the operation to a shared thread pool, which runs it
 * asynchronously. Results and errors of that run go back through SMSResponseHandler inside the
 * task, not through this method's return. The InboundHandlerConfiguration stored under the request
 * attribute "inboundConfigID" drives pool sizing, parameter names, the command list and the choice
 * of presentation handler.
 */
package com.ibm.btt.channel.sms;

import com.ibm.btt.automaton.ext.DSEOperationProcessor;
import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.BTTOperation;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Operation;
import com.ibm.btt.channel.sms.config.CommandMetaData;
import com.ibm.btt.channel.sms.config.CommandParamter;
import com.ibm.btt.channel.sms.config.InboundHandlerConfiguration;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.DSENoRegisteredPresentationHandlerException;
import com.ibm.btt.clientserver.DSERequestHandler;
import com.ibm.btt.clientserver.PresentationHandler;
import com.ibm.btt.utils.StringUtils;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;

public class SMSRequestHandler extends DSERequestHandler
{
    public static final String COPYRIGHT = "Sample Vendor(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Sample Vendor, Inc. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR, INC. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF SAMPLE VENDOR, INC. 555-0100 ";

    private static final BTTLog log = BTTLogFactory.getLog(SMSRequestHandler.class
            .getName());

    // thread pool executor
    private static ExecutorService exeThreadPoolService = null;


    /**
     * Returns the last operation whose short code matched and that was dispatched. It throws
     * SMSCommandInvalidException with SMS_ERR003R when no command matches, with SMS_ERR001R for a
     * wrong number of values, and with SMS_ERR002R for a value that cannot be converted.
     */
    protected Object executeRequest(ChannelContext channelContext) throws Exception
    {
        if (log.doDebug()) log
                .debug(StringUtils.contactString(new Object[] {
                        "parseRequestData , result channelCtx= :",
                        channelContext.getRequestData() }));
        KeyedCollection cData = channelContext.getRequestData();
        KeyedCollection requestData = (KeyedCollection) cData
                .getElementAt("data");
        Operation oper = null;

        InboundHandlerConfiguration config = (InboundHandlerConfiguration) (((HttpServletRequest) channelContext
                .getChannelRequest().getRequest()))
                .getAttribute("inboundConfigID");
        // The pool is created lazily once per class, sized by whichever configuration arrives
        // first, and later requests reuse it even if their configuration differs. The lock keeps
        // two concurrent first requests from creating two pools.
        synchronized (SMSRequestHandler.class)
        {
            if (exeThreadPoolService == null)
            {
                // init thread pool executor
                exeThreadPoolService = new ThreadPoolExecutor(config.getMinThreadPoolSize(),
                        config.getMaxThreadPoolSize(), 0L, TimeUnit.MILLISECONDS,
                        new LinkedBlockingQueue(config.getThreadPoolQueueSize()));
            }
        }

        String smsContent = (String) requestData.getValueAt(config.getParameterNames()
                .getMessageParamName());
        if (log.doDebug()) log.debug(StringUtils.contactString(new Object[] {
                "####  SMS msssage content= :", smsContent }));

        // Spaces, commas, semicolons and colons all separate tokens, and consecutive separators
        // produce no empty tokens; for example "BAL, 1234;USD" gives [BAL, 1234, USD].
        StringTokenizer tokenizer = new StringTokenizer(smsContent, " ,;:");
        String[] smsMsgArray = new String[tokenizer.countTokens()];
        int tokenIndex = 0;
        while (tokenizer.hasMoreTokens())
        {
            smsMsgArray[tokenIndex] = tokenizer.nextToken().trim();
            tokenIndex++;
        }

        // An empty or separator-only message leaves shortCode null, which matches no command
        // because equalsIgnoreCase(null) is false.
        String shortCode = smsMsgArray.length > 0 ? smsMsgArray[0] : null;

        List<CommandMetaData> smsCommandsMetaList = config.getSmsCommands();
        // Every command is scanned, not just up to the first match, so each entry sharing the
        // short code dispatches its own task and oper ends up holding the last one.
        for (int cmdIndex = 0; cmdIndex < smsCommandsMetaList.size(); cmdIndex++)
        {
            CommandMetaData cmdMeta = smsCommandsMetaList.get(cmdIndex);
            String pname = null;
            if (cmdMeta.getShortCode() == null)
            {
                pname = "shortCode";
            } else if (cmdMeta.getBttOperationName() == null)
            {
                pname = "bttOperationName";
            } else if (cmdMeta.getParameters() == null)
            {
                pname = "parameters";
            }
            // An incomplete metadata entry fails every request whose scan reaches it, whether or
            // not that entry matches the message.
            if (pname != null) throw new SMSHandlerException(
                    "SMS Command Meta paramter field: [" + pname
                            + "] must be set!");

            if (cmdMeta.getShortCode().equalsIgnoreCase(shortCode))
            {
                // construct operation based on bttOperationName
                String operationName = cmdMeta.getBttOperationName();
                try
                {
                    // The operation is looked up first as an automaton-processor definition and,
                    // if that throws, as a plain BTT operation.
                    oper = (Operation) DSEOperationProcessor.readObject(operationName);
                } catch (Exception e)
                {
                    oper = (Operation) BTTOperation.readObject(operationName);
                }

                // The request-data context is chained under the operation's parent context if
                // there is one, otherwise under the operation's own context.
                Context theContext = oper.getParent();
                if (theContext == null)
                {
                    theContext = oper.getContext();
                }

                // create Context using request data
                Context sessionContext = ContextFactory.createContext();
                sessionContext.setName("smsSessionContext");
                sessionContext.setKeyedCollection(channelContext.getRequestData());
                sessionContext.getKeyedCollection().setDynamic(true);

                // After chaining, the raw request fields can be reached from the operation's
                // context through its chain.
                theContext.chainTo(sessionContext);

                // get parameter defintion
                boolean hasOptionalParam = cmdMeta.hasOptionalParam();

                // check Command paramers
                String exceptionMsg = SMSHandlerMessageCatalog.getBTTMessageCatalog(
                        "SMSHandler").formatMessage(
                        "SMS_ERR001R", smsContent);
                // The token count minus one is the number of supplied values. With 3 defined
                // parameters of which one is optional, messages carrying 2 or 3 values pass. With
                // none optional, only exactly 3 values pass, and more than 3 values always fail.
                if (smsMsgArray.length - 1 > cmdMeta.getParameters().size())
                    throw new SMSCommandInvalidException(exceptionMsg);

                if (hasOptionalParam)
                {
                    if (smsMsgArray.length - 1 < cmdMeta.getParameters().size() - 1)
                    {
                        throw new SMSCommandInvalidException(exceptionMsg);
                    }
                } else
                {
                    if (smsMsgArray.length - 1 < cmdMeta.getParameters().size())
                    {
                        throw new SMSCommandInvalidException(exceptionMsg);
                    }
                }

                // pointer walks the value tokens starting at index 1 and advances only when a
                // parameter consumes a value.
                int pointer = 1;
                for (int paramIndex = 0; paramIndex < cmdMeta.getParameters().size(); paramIndex++)
                {
                    CommandParamter param = (CommandParamter) cmdMeta.getParameters()
                            .get(paramIndex);
                    if (param.getName() == null) { throw new SMSHandlerException(
                            "Paramter field: [name] must be set for SMS Command Meta with shortCode="
                                    + cmdMeta.getShortCode()); }

                    // An optional parameter is skipped only when exactly one value is missing;
                    // with a full set of values it consumes a token like any other. For example,
                    // parameters [acct, amount(optional), currency] with the message "PAY 12 EUR"
                    // give 2 values, so amount is skipped, acct=12 and currency=EUR.
                    if ((param.getOptional())
                            && (smsMsgArray.length - 1 == cmdMeta.getParameters().size() - 1))
                    {
                        // optional parameter omitted in the message: skip it
                    } else
                    {
                        String value = smsMsgArray[pointer];
                        String paramType = param.getType();
                        if (paramType != null)
                        {
                            try
                            {
                                // A typed value is built by loading the named class and calling
                                // its single-String constructor, for example java.math.BigDecimal
                                // with "12.50". Any failure, such as a missing class, a missing
                                // constructor or a parse error, becomes SMS_ERR002R naming the
                                // type and the value.
                                Class cls = BTTClassLoader.loadClass(paramType);
                                Constructor aConStructor = cls
                                        .getConstructor(new Class[] { String.class });
                                Object typeValue = aConStructor
                                        .newInstance(new Object[] { value });

                                oper.setValueAt(param.getName(), typeValue);

                            } catch (Exception e)
                            {
                                exceptionMsg = SMSHandlerMessageCatalog
                                        .getBTTMessageCatalog(
                                                "SMSHandler")
                                        .formatMessage("SMS_ERR002R", paramType, value);
                                throw new SMSCommandInvalidException(exceptionMsg);
                            }

                        } else
                        {
                            oper.setValueAt(param.getName(), value);
                        }

                        pointer++;
                    }

                }

                if (log.doDebug()) log.debug(StringUtils.contactString(new Object[] {
                        "####  Start to execute operation :", oper.getName(),
                        " , with operation context:",
                        oper.getContext().getKeyedCollection() }));

                // The operation runs on the pool, so this method returns before the operation
                // completes. When the bounded queue is full and the pool is at its maximum size,
                // execute throws RejectedExecutionException, which is reported as an
                // SMSHandlerException.
                try
                {
                    // create task
                    SMSResponseHandler respHandler = new SMSResponseHandler();
                    SMSCommandExecTask opTask = new SMSCommandExecTask(channelContext, oper,
                            respHandler, config);
                    exeThreadPoolService.execute(opTask);
                } catch (RejectedExecutionException e)
                {
                    throw new SMSHandlerException(
                            "Operation execution request is rejected by thread pool: ", e);
                }

            }

        }

        // Null here means that no configured short code matched the first token.
        if (oper == null)
        {
            String exceptionMsg = SMSHandlerMessageCatalog.getBTTMessageCatalog(
                    "SMSHandler").formatMessage(
                    "SMS_ERR003R", smsContent);
            throw new SMSCommandInvalidException(exceptionMsg);
        }

        return oper;
    }



    /**
     * A handler instance on the configuration takes precedence over the one registered with the
     * base class, and either must be an SMSPresentationHandler. Every failure, including a missing
     * configuration, is rethrown as DSENoRegisteredPresentationHandlerException.
     */
    protected PresentationHandler getPresentationHandler(ChannelContext channelContext)
    throws DSENoRegisteredPresentationHandlerException
    {
        try
        {
            InboundHandlerConfiguration config = (InboundHandlerConfiguration) (((HttpServletRequest) channelContext
                    .getChannelRequest().getRequest()))
                    .getAttribute("inboundConfigID");

            PresentationHandler handler = null;
            if (config.getPresentationHandlerInstance() != null)
            {
                handler = config.getPresentationHandlerInstance();
            } else
            {
                handler = super.getPresentationHandler(channelContext);
            }

            if (!(handler instanceof SMSPresentationHandler))
            {
                throw new SMSHandlerException("The presentation handler :"
                        + handler.getClass().getName()
                        + " should be extended from SMSPresentationHandler");
            }

            return handler;
        } catch (Exception e)
        {
            throw new DSENoRegisteredPresentationHandlerException(
                    "getPresentationHandler error: ", e);
        }

    }
}
