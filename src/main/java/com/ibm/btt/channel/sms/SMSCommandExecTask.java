/*
 * Runs one SMS command's operation as a Runnable and routes the outcome to an SMSResponseHandler.
 * run executes the operation and passes it to processReply on success, or passes the failure to
 * processException. In every case it then terminates and closes the operation. All four
 * collaborators come from the constructor and are not reassigned later.
 */
package com.ibm.btt.channel.sms;

import com.ibm.btt.automaton.ext.DSEOperationProcessor;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.Operation;
import com.ibm.btt.channel.sms.config.InboundHandlerConfiguration;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.utils.StringUtils;

/**
 * Executes the operation of an SMS command and passes the result to the response handler<br>
 */
public class SMSCommandExecTask implements Runnable
{
	public final static String COPYRIGHT = "Acme(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Acme Labs Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME LABS LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME LABS LTD. 555-0100 ";

	Operation oper;
	SMSResponseHandler responseHandler;
	ChannelContext channelCtx;
	InboundHandlerConfiguration inboundConfig;
	private final static BTTLog log = BTTLogFactory.getLog(SMSCommandExecTask.class.getName());
	
	/** constructor
     * 
     */
    public SMSCommandExecTask(ChannelContext channelCtx,Operation oper, SMSResponseHandler responseHandler, InboundHandlerConfiguration config)
    {
    	this.oper = oper;
    	this.channelCtx = channelCtx;
    	this.responseHandler =  responseHandler;
    	this.inboundConfig = config;
    }
	
	public void run()
	{
		if(log.doDebug())
			log.debug(StringUtils.contactString(new Object[]{"SMSCommandExecTask start run :", oper.getName()}));
		if(log.doDebug())
			log.debug(StringUtils.contactString(new Object[]{"SMSCommandExecTask run,  with channelCtx:", channelCtx.getRequestData()}));
		
		try{
			// processReply is reached only if execute returns normally, so a reply is never built
			// from an operation that threw.
			this.oper.execute();	
			if(log.doDebug()) 
				log.debug(StringUtils.contactString(new Object[]{"SMSCommandExecTask run, operation executed over:", oper.getName()}));
			this.responseHandler.processReply(this.channelCtx, this.oper, this.inboundConfig);
		}catch(DSEException dse)
		{
			// DSEExceptions reach the handler as they are, without wrapping.
			this.responseHandler.processException(this.channelCtx, dse,  this.inboundConfig);
		}
		catch(Throwable t)
		{
			// Any other Throwable, Errors included, is wrapped in an SMSHandlerException that uses
			// its toString as the message, so processException always receives a DSE runtime type
			// here.
			SMSHandlerException e = new SMSHandlerException(t.toString(), t);
			if(log.doDebug()) 
				log.debug(StringUtils.contactString(new Object[]{"SMSCommandExecTask run,  after with channelCtx:", channelCtx.getRequestData()}));
			this.responseHandler.processException(this.channelCtx, e,  this.inboundConfig);
		}finally{
			try{
				// Operations that are DSEOperationProcessor instances are terminated before close;
				// a failure in either step is logged and swallowed, so cleanup never propagates
				// out of run.
				if(this.oper instanceof DSEOperationProcessor)
					((DSEOperationProcessor)this.oper).terminate();
				this.oper.close();
			}catch(Throwable e)
			{
				if(log.doError())
					log.error("Close operation error : ", e);
			}
		}
		if(log.doDebug())
			log.debug(StringUtils.contactString(new Object[]{"SMSCommandExecTask run over :", this.oper.getName()}));		
	}
}
