package com.ibm.btt.automaton.ext;

import com.ibm.btt.automaton.DSEProcessor;
import com.ibm.btt.automaton.DSEProcessorException;
import com.ibm.btt.automaton.Processor;
import com.ibm.btt.automaton.html.DSEHtmlProcessor;
import com.ibm.btt.automaton.html.DSEHtmlState;
import com.ibm.btt.automaton.html.HtmlProcessorManager;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.Vector;
import com.ibm.btt.channel.ChannelContextContainer;
import com.ibm.btt.cs.ajax.AjaxUtils;
import com.ibm.btt.cs.ajax.JsonConversionUtils;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

/**
 * This class is as DSEState. If processor runs under client mode, this class doesn't
 * process output data mapping or process output text, that should be done by client logic.
 *	<br> <br>
 */
public abstract class ClientState extends DSEHtmlState {
	public final static String COPYRIGHT = "SAMPLEVENDOR(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2011 - 2017 Sample Vendor Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF SAMPLE VENDOR LTD. 555-0100 ";
	private static BTTLog logger = BTTLogFactory.getLog(ClientState.class.getName());
	
	//perform work on {@link DSEState#activate activate}
	public final void activate() throws DSEInvalidArgumentException, DSEProcessorException{
		// store the command in the processor context; on a return only the sub page rendering command is stored
		if(getCommand() != null && !"".equals(getCommand())) {
			// When not returning, any non-empty command is stored. On a return, only
			// "render_sub_page" is stored again.
			if(!isIgnoreReturnType() || isIgnoreReturnType() && "render_sub_page".equals(getCommand())){
				setCommand(getCommand());
			}
		}
		// Only the exact type "client" takes the client path. A null or other type runs the full
		// superclass activation instead.
		if (this.getType() != null && this.getType().equals("client"))
		{
			this.runningModeFlag = true;
			if (!this.isIgnoreReturnType()) {
				// if back returnal is not happened, then do input data mapping and entry actions.
				this.doInputDataMapping();
				if (!this.ignoreEntryActions && this.entryActionsTags != null) {
					this.doEntryActions((Vector) null);
				}
				// This runs after input mapping and entry actions, so any dse_replyPage they set
				// is cleared before afterFirstExecute.
				this.addRequiredDataToContext(this.getProcessor().getContext());
				this.afterFirstExecute();
			} else {
				// on return, remove the command from the processor context unless
				// the parent processor is in a popup sub-flow client state.
				Processor fromProcessor = this.getProcessor();
				// getParent is reached only when a parent id exists. This keeps parentless
				// processors from logging a load error.
				if (!this.processorHasParent(fromProcessor)
						|| !(this.getParent(fromProcessor).getCurrentState() instanceof PopupSubflowClientState)) {
					this.removeCommand();
				}
				// A return does no input mapping and no entry actions. Only the next queued event
				// is handled, with no share-notifier triggers.
				this.processEventQueue(null);
			}
		}else{
			super.activate();
		}
	}
	
	/**
	 * Returns null for a null processor or when any step of the lookup fails, such as a processor
	 * that is not a DSEHtmlProcessor. Failures are logged, never thrown.
	 */
	protected Processor getParent(Processor currentProcessor) {
		if(currentProcessor == null){
			return null;
		}
		Processor parent = null;
		String parentId = null;
		String sessionId = null;
		try {
			// load the parent through the HTML processor manager
			parentId = ((DSEHtmlProcessor)currentProcessor).getParentId();
			sessionId = ((DSEHtmlProcessor)currentProcessor).getParentSessionId();
			parent = HtmlProcessorManager.getUniqueHTMLInstance()
				.loadProcessor(sessionId,parentId);
		}
		catch(Exception e) {
			if(logger.doError()){
				String msg = "DSEHtmlProcessorOperation.getParent: "
					+ "An exception was caught while loading the parent "
					+ "processor for {0}."
					+ " It is possible that this processor is not an HTML "
					+ "processor, or that it does not have a parent." 
					+ " An error might also have been encountered earlier"
					+ "in saving its parent processor."; 
				logger.error(
					MessageFormat.format(msg,new Object[]{currentProcessor.getProcessorId()}), 
					e
				);	
			}
		}
		return parent;
	}
	
	/**
	 * True only for a non-null id that is not blank after trimming, so "  " counts as no parent.
	 * For processors that are not HTML processors, a missing or non-String dse_parentId also
	 * counts as no parent.
	 */
	protected boolean processorHasParent(Processor aProcessor){
		String dseParentId = null;
		if (aProcessor instanceof DSEHtmlProcessor){
			dseParentId = ((DSEHtmlProcessor)aProcessor).getParentId();
		}else{
			try{
				dseParentId = (String) ((DSEProcessor) aProcessor).getContext().getValueAt("dse_parentId");
			}catch(Exception e){
				if(logger.doDebug()){
					logger.debug("Info:", e);
				}
			}
		}
		if (null != dseParentId && !dseParentId.trim().equals("")) {
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * The method will be called immediately after client state execute first time. 
	 */
	protected void afterFirstExecute() throws DSEProcessorException, DSEInvalidArgumentException{
		
	}
	
	/**
	 * Converts the processor context data to a JSON string.
	 */
	public String generateClientResponse() throws DSEInvalidRequestException {
		
		// convert data to JSON
		Context  context = this.getProcessor().getContext();
		String pageId = null;
		pageId = (String)context.tryGetValueAt("dse_pageId");
		Locale locale = (Locale)context.tryGetValueAt("dse_locale");
		if (locale == null) {
			locale = Locale.getDefault();
		}
		// This is true only when the "rawdata" header equals "true", ignoring case. A missing
		// header, no current request or a request that is not HTTP leaves it false.
		boolean ifRofdata = false;
		try {
			ifRofdata = Boolean.parseBoolean(((HttpServletRequest)ChannelContextContainer.getChannelRequest().getRequest()).getHeader("rawdata"));
		} catch(Exception e){
			// ignore, use default value
		}
		
		JSONObject jo = AjaxUtils.convertToJson(context.getKeyedCollection(), locale, 
				"html", ifRofdata);
		// This is put after conversion, so it replaces any dse_pageId entry the conversion
		// produced.
		jo.put("dse_pageId", pageId);
		return JsonConversionUtils.convertJSONObjectToString(jo);		
	}
	
	/** 
	 * Returns the command name.
	 */
	abstract protected String getCommand();
	
	protected void addRequiredDataToContext(Context context) {
		try {
			// reset dse_replyPage to null
			this.getProcessor().getContext().setValueAt("dse_replyPage", null);
		} catch (Exception e) {
			if(logger.doError()){
				logger.error("Error when reset replyPage to null in client state: ", e);
			}
		}
	}
	
	/**
	 * Failures are logged and swallowed, so activation goes on without a stored command.
	 */
	private void setCommand(String aCommand) {
		try {
			DataField data = new DataField();
			data.setName("dse_clientCommand");
			data.setValue(aCommand);
			this.getProcessor().getContext().addElement(data);
		}catch(Exception e){
			if(logger.doError()){
				logger.error("Error when setting command to processor context: ", e);
			}
		}
	}
	
	private void removeCommand() {
		try{
			// The check first makes removing an absent command a no-op rather than an error.
			if(this.getProcessor().getContext().tryGetElementAt("dse_clientCommand") != null) {
				this.getProcessor().getContext().removeAt("dse_clientCommand");
			}
		} catch(Exception e){
			if(logger.doError()){
				logger.error("Error when setting command to processor context: ", e);
			}
		}
	}
	
	/**
	 * The type is forced to "client" after superclass parsing, overriding any type read from the
	 * tag.
	 */
	public Object initializeFrom(Tag aTag) throws IOException, DSEException{
		super.initializeFrom(aTag);
		this.setType("client");
		return this;
	}
	
}
