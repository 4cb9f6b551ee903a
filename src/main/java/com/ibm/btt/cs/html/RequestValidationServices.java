package com.ibm.btt.cs.html;

import com.ibm.btt.automaton.Processor;
import com.ibm.btt.automaton.html.DSEHtmlProcessorOperation;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.BTTServerOperation;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.channel.ChannelInitializer;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.cs.html.util.SessionHandler;
import com.ibm.btt.sm.CSSessionHandler;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <p>Description: This class is used mainly for
 * double click optimizations.</p>
 *
 *
 */
public class RequestValidationServices implements Serializable {
	/**
	 * The FileHeader used to include in each code header.
	 */
	public static final String COPYRIGHT = "EXAMPLESOFT(R) Multichannel Bank Transformation Toolkit "
			+ "Source Materials " + "Copyright(C) 2006 - 2017 Examplesoft Corp. - All Rights Reserved "
			+ "Highly Confidential Material - All Rights Reserved "
			+ "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLESOFT CORP. "
			+ "ALL RIGHTS RESERVED. "
			+ "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLESOFT CORP. "
			+ "555-0100 ";

	private static final long serialVersionUID = -4561774165212601114L;

	/**
	 * The key is "sessionId.pageId.operationName", plus ".nextEventName" for processor requests
	 * (see getCompositeKey), and each value is an HtmlRequestData.
	 */
	protected Hashtable pendingRequestTable = new Hashtable();
	/**
	 * Milliseconds. With 0, a finished operation's entry is closed and removed in
	 * beginAgingRequest. With a positive value, the entry is kept for that long so a resubmission
	 * can be detected as aging.
	 */
	protected long ageLimit = 0;
	
	private static BTTLog log=BTTLogFactory.getLog(RequestValidationServices.class.getName());
	/**
	 * getReqTimeOut rewrites this on every call before returning it.
	 */
	private static long reqTimeOut = -1;
	/**
	 * getDClickOptimization rewrites this on every call before returning it.
	 */
	private static boolean doubleClickOptimization = true;
	
	/**
	 * Constructor.
	 */
	public RequestValidationServices() {
		// Read the minimum resubmit time (in seconds) from the settings.
		try {
			String ageLimitString = (String)ChannelInitializer.getSettings().getValueAt("HTMLClient.minRequestResubmitTime"); //$NON-NLS-1$
			// The setting is in seconds, so "5" gives 5000 ms. A missing or non-numeric setting
			// leaves the limit at 0.
			this.ageLimit = Long.parseLong(ageLimitString)*1000;
			
			if (this.log.doDebug()) {
				this.log.debug(MessageFormat.format("The ageLimit is :{0}", new Object[] { new Long(this.ageLimit) })); //$NON-NLS-1$
			}			
		} catch (Exception ex) {
			// This setting is optional; the age limit stays at 0.
		}
	}

	/**
	 * Simple means of adding a field to the given context.
	 * @param ctx The context to add the field to.
	 * @param name The name of the field.
	 * @param value The object to hold as value.
	 * @throws Exception In case setting some value in the element or the
	 * 	context goes wrong
	 */
	public static void addFieldTo(Context ctx, String name, Object value)
			throws Exception {
		DataField df = new DataField();
		df.setName(name);
		df.setValue(value);
		ctx.addElement(df);
	}
	
	/**
	 * Adds an operation in a channel context to the pending requests table.
	 * This assumes that the channel context for this operation was already
	 *  stored in the pending list.
	 * @param channelContext The channel context for the operation.
	 * @param addOperation The operation to add.
	 * @throws DSEException In case getting the composite key goes wrong
	 */
	public void addOpToPendingRequest(
		ChannelContext channelContext,
		BTTServerOperation addOperation)
		throws DSEException {
		String compositeKey = this.getCompositeKey(channelContext);
		HtmlRequestData pendingRequestData =
			(HtmlRequestData)this.pendingRequestTable.get(compositeKey);
		// Relies on addPendingRequest having already stored an entry under the same key.
		pendingRequestData.operation = addOperation;
	}

	/**
	 * Adds a request to the pending requests table.
	 * @param requestData An object encapsulating the request data.
	 * @throws DSEException In case getting the composite key goes wrong
	 */
	public void addPendingRequest(HtmlRequestData requestData)
		throws DSEException {
		String compositeKey =
			this.getCompositeKey(requestData.channelContext);
		// An entry with the same key is replaced, so a resubmission of the same page, operation
		// and event overwrites the earlier data.
		this.pendingRequestTable.put(compositeKey, requestData);
	}

	/**
	 * Indicates the beginning of operation for a channel context.
	 * This operation will be able to optimize double click.
	 * @param channelContext The channel context to mark as pending.
	 * @throws DSEException In case retrieving data from context goes wrong
	 */
	public void beginAgingRequest(ChannelContext channelContext)
		throws DSEException {
		if (this.log.doDebug()){
			this.log.entry();
		}
		// The session id and page id are used only for the debug message. The page id comes from
		// the top-level request data, not from the "data" collection used for the key.
		String sessionId = SessionHandler.getSessionId(channelContext);
		String pageId =
			(String)channelContext
				.getRequestData()
				.getValueAt(HtmlConstants.DATAPAGEID);
		String compositeKey = this.getCompositeKey(channelContext);
		HtmlRequestData pendingRequestData =
			(HtmlRequestData)this.pendingRequestTable.get(compositeKey);
		// An age limit of 0 means the pending request is deleted immediately.
		if (this.ageLimit == 0) {
			try {
				/* Close the operation to release any resources it might be consuming.
					We need to do this because we are going to be removing the operation
					from the pending list of operations, and nobody will be able to find
					it to close it later. */
				if (pendingRequestData.operation
					instanceof DSEHtmlProcessorOperation) {					
					DSEHtmlProcessorOperation dseProcOp = (DSEHtmlProcessorOperation)pendingRequestData.operation;
					Processor proc = dseProcOp.getProcessor();
					if (proc != null && proc.getContext()!=null) {
					    Object delValField = proc.getContext().getKeyedCollection().getElements().get("dse_delegateValAssessment");
					    // Only the exact String value "true" triggers the switch to the parent
					    // context before closing.
					    if(delValField != null && ((String)((DataField) delValField).getValue()).equals("true")){
					        Context tcCtxt = proc.getContext();
					        proc.setContext(tcCtxt.getParent());
					        tcCtxt.unchain();
					    }
					    dseProcOp.closeWithoutCleanProcessor();
					}else{
					    if(this.log.doDebug())this.log
					    .debug("RequestValidationServices:beginAgingRequest() - processor is null or processor's context is null");
					}
				} else {
					// Any other BTTServerOperation: release resources for
					// the operation.
					if (pendingRequestData.getCounter() == 0) {
						pendingRequestData.operation.close();
					}
				}
			} catch (Exception e) {
				// A failed close is only logged, and the table handling below still runs.
				String error = "Exception caught when closing the operation belonging to the pending request"; //$NON-NLS-1$
				if (this.log.doError())
					this.log.error(error, e);
			}
			// Without double-click optimization, the entry is removed unless it is marked as not
			// answered. With it, the counter must also be 0. Otherwise the entry is timestamped
			// and left for removeExpiredRequests.
			if(!RequestValidationServices.getDClickOptimization()){
			    if (!this.isMarkedAsNotAnswered(channelContext)) {
			        this.deletePendingRequest(compositeKey);
                }
            }else{
                if (pendingRequestData != null && !this.isMarkedAsNotAnswered(channelContext) &&
                        pendingRequestData.getCounter()==0 ) {
                    this.deletePendingRequest(compositeKey);
                }else{
                    // Set session completion to the aging request
                    if (pendingRequestData != null) {
                        pendingRequestData.operCompleteTime = new Date(System.currentTimeMillis());
                        pendingRequestTable.put(compositeKey, pendingRequestData);
                    }
                }
            }
			if (this.log.doDebug()) {
				// This message is written even when the entry was kept.
				String debug = "Deleted pending request for sessionId/pageId = " + sessionId + " / " + pageId;
				this.log.debug(debug);
			}
		} else {
			// Set session completion to the aging request
			if (pendingRequestData != null) {
				// This timestamp starts the aging window that isRequestAging and
				// removeExpiredRequests measure against ageLimit.
				pendingRequestData.operCompleteTime =
					new Date(System.currentTimeMillis());
				pendingRequestTable.put(compositeKey, pendingRequestData);
			}
		}
		if (this.log.doDebug()){
			this.log.exit();
		}
	}

	/**
	 * Deletes the pending request from the table.
	 * @param compositeKey The key of the pending request to delete.
	 * @return <code>true</code> If the definition is found and deleted, 
			<code>false</code> otherwise.
	 */
	public boolean deletePendingRequest(String compositeKey) {
		boolean retCode = false; // Assume not deleted
		HtmlRequestData pendingRequestData =
			(HtmlRequestData)this.pendingRequestTable.remove(compositeKey);
		if (pendingRequestData != null) {
			retCode = true;
		}
		return retCode;
	}

	/**
	 * Converts a channel context to a composite key (a String) used to
	 * determine the request.
	 * @param channelContext The channelContext who contains the data which
	 * will be converted to a composite key.
	 * @return a <code>String</code> containing the composite key.
	 * @throws DSEException In case getting elements from context goes wrong
	 */
	public String getCompositeKey(ChannelContext channelContext)
		throws DSEException {
		// For example "s1.3.transfer", or "s1.3.transfer.next" for a processor request. A missing
		// value is appended as "null".
		StringBuffer compositeKeyBuffer = new StringBuffer();
		KeyedCollection requestData =
			(KeyedCollection)channelContext.getRequestData().getElementAt("data"); //$NON-NLS-1$
		String sessionId = SessionHandler.getSessionId(channelContext);
		String callingPageId =
			(String)requestData.tryGetValueAt("dse_pageId"); //$NON-NLS-1$
		String opName = null;
		opName = (String)requestData.tryGetValueAt("dse_operationName"); //$NON-NLS-1$
		compositeKeyBuffer.append(sessionId);
		compositeKeyBuffer.append("."); //$NON-NLS-1$
		compositeKeyBuffer.append(callingPageId);
		compositeKeyBuffer.append("."); //$NON-NLS-1$
		compositeKeyBuffer.append(opName);
		// The extra segment keeps different events on the same page and operation as separate
		// entries.
		if (this.isProcessorRequest(channelContext)) {
			compositeKeyBuffer.append("."); //$NON-NLS-1$
			compositeKeyBuffer.append(
				(String)requestData.tryGetValueAt("dse_nextEventName")); //$NON-NLS-1$
		}
		return compositeKeyBuffer.toString();
	}
	/**
	* Obtains the pageId sent to the browser.
	* @param sessionId The session id to browser sent the last page id.
	* @return The pageId.
	*/
	public static String getNextPageId(String sessionId) {
		// The counter starts at 0. The first call stores 0 and then 1, and returns "1". Without a
		// context, "0" is returned and nothing is stored.
		Integer pageId = new Integer(0);
		// Get the page id for the last page sent to the browser for the
		// specified session.
		try {
			Context ctx =
				SessionHandler.getCurrentContextForSessionOrApplication(sessionId);
			if (ctx == null)
				return pageId.toString();
			try {
				// Any exception here, a failed cast included, is treated as "no page sent yet".
				pageId = (Integer) ctx.getValueAt("dse_lastPageIdProcessed"); //$NON-NLS-1$
			} catch (Exception e) {
				// Assume element not found, so no pages sent to browser yet.
				// Set a fresh new value.
				if(log.doDebug()){
					String debug = MessageFormat.format("Last page id not found in context: {0}. Adding and setting a new field...", new Object[] {ctx.getName()});
					log.debug(debug);
				}
				addFieldTo(ctx, "dse_lastPageIdProcessed", pageId); //$NON-NLS-1$
			}
			int nextPageId = pageId.intValue(); 
			pageId = new Integer(++nextPageId); 			
			ctx.setValueAt("dse_lastPageIdProcessed", pageId); //$NON-NLS-1$
		} catch (Exception e2) {
			if(log.doError()){
				String error = MessageFormat.format("Exception caught while getting the next page id for session: {0}",
													new Object[] { sessionId });
				log.error(error, e2);
			}
		}
		return pageId.toString();
	}

	/**
	 * Retrieves the operation currently gettting processed for the given
	 * channel context.
	 * @param channelContext The channel to look for.
	 * @return The operation (null if none found).
	 * @throws DSEException In case management of context data values goes 
	 * 	wrong
	 */
	public BTTServerOperation getOperationInProcess(ChannelContext channelContext)
		throws DSEException {
		BTTServerOperation retOper = null; // Assume none
		String compositeKey = this.getCompositeKey(channelContext);
		HtmlRequestData pendingRequestData =
			(HtmlRequestData)this.pendingRequestTable.get(compositeKey);
		if (pendingRequestData != null)
			retOper = pendingRequestData.operation;
		return retOper;
	}

	/**
	 * Indicates whether the given channel context is marked as not answered.
	 * @param channelContext the channel of the operation to check.
	 * @return true if the pending request for the channel context is marked
	 * as not answered, false otherwise.
	 * @throws DSEException In case management of context data values goes 
	 * 	wrong
	 */
	public boolean isMarkedAsNotAnswered(ChannelContext channelContext)
		throws DSEException {
		// Only check for exactly this pending operation, but not its
		// sub pending operations.
		String compositeKey = this.getCompositeKey(channelContext);
		HtmlRequestData request =
			(HtmlRequestData)this.pendingRequestTable.get(compositeKey);
		if (request == null) {
			return false;
		} else {
			return request.answered;
		}
	}

	/**
	 * Indicates whether this request was for a processor. The behavior is to
	 * check if the DSE next event name is defined in the page.
	 * @param channelContext The channelContext to validate.
	 * @return <code>true</code> if this request was a processor.
	 *         <code>false</code> otherwise.
	 * @throws DSEException In case management of context data values goes 
	 * 	wrong
	 */
	public boolean isProcessorRequest(ChannelContext channelContext)
		throws DSEException {
		KeyedCollection requestData =
			(KeyedCollection)channelContext.getRequestData().getElementAt("data"); //$NON-NLS-1$
		String eventName;
		try {
			eventName =
				(String)requestData.getValueAt("dse_nextEventName"); //$NON-NLS-1$
		} catch (DSEObjectNotFoundException e) {
			return false;
		}
		// A missing or empty event name both count as not a processor request.
		if (eventName.equals("")) //$NON-NLS-1$
			return false;
		return true;
	}

	/**
	* Checks if the channel context is already an existing pending request and if it should be considered for
	* duplicated submission/aging.
	* @param channelContext The channel context which might be checked for aging.
	* @return <code>true</code> if this request should be considered aging (duplicated).
	*         <code>false</code> otherwise.
	*/
	public boolean isRequestAging(ChannelContext channelContext)
		throws DSEException {
		// Expired entries are swept first so that they cannot be reported as aging.
		boolean retCode = false; // Assume not duplicate.
		
		// Remove any expired requests whose completion period has already
		// passed.
		removeExpiredRequests();
		
		String compositeKey = this.getCompositeKey(channelContext);
		HtmlRequestData pendingRequestData =
			(HtmlRequestData)this.pendingRequestTable.get(compositeKey);
		if (pendingRequestData != null) {
			if ((pendingRequestData.operCompleteTime != null)) {
				// With ageLimit 5000 and completion at t=100000, a check at t=103000 is aging and
				// one at t=106000 is not. Entries whose operation is still running have no
				// completion time and never count here.
				if (pendingRequestData.operCompleteTime.after(
					new Date(System.currentTimeMillis() - this.ageLimit))) {
					retCode = true;
				}
			}
		}
		return retCode;
	}

	/**
	* Indicates whether some operation for the passed session Id/pageId is doing something
	* or not.
	* @param sessionId The session id of the request.
	* @param pageId The page id of the request. 
	* @return <code>true</code> if there is currently an operation for the specified 
	* 	session id/page id that is doing something. <code>false</code> otherwise.
	*/
	public boolean isSomeOpProcessing(String sessionId, String pageId) throws DSEException {
		boolean retCode = false; // Assume not
		int firstPoint, secondPoint;
		// Only the session and page segments are compared, so "s1.3" matches "s1.3.transfer" for
		// any operation.
		String compositeKey = sessionId+"."+pageId; //$NON-NLS-1$
		for (Enumeration keys = this.pendingRequestTable.keys(); keys.hasMoreElements(); ) {
			String key = (String) keys.nextElement();
			firstPoint = key.indexOf("."); //$NON-NLS-1$
			secondPoint = key.indexOf(".",firstPoint+1); //$NON-NLS-1$
			if (compositeKey.equals(key.substring(0,secondPoint))){
				return true;
			}
		}
		return retCode;
	}
	
	/**
	 * Indicates whether the given channel context is only composed of a 
	 * processor request (not tracking variables or subprocessors which gives
	 * information about the state of its previous executions) request
	 * which is already in the pending queue. That is, if there are sub-trees
	 * of pending processors for this processor which is not currently answered,
	 * then true will be returned. This indicates that the given channel context
	 * would lead to a duplicate request for the processor, which is 
	 * being processed now, and whose (internal subordinated) operations are
	 * currently not answered ones.
	 * @param channelContext the channel of the operation to check.
	 * @return true if there is some pending operation, false otherwise.
	 * @throws DSEException In case management of context data values goes 
	 * 	wrong
	 */
	public boolean isUnconsistentProcessor(ChannelContext channelContext) throws DSEException
	{
		// Strip the last segment (the processor event) from the key.
		String compositeKey = getCompositeKey(channelContext);
		int lastDot = compositeKey.lastIndexOf("."); //$NON-NLS-1$
		// This keeps the session, page and operation segments.
		String processorKey = compositeKey.substring(0,lastDot);
		
		Enumeration keys = this.pendingRequestTable.keys();
		while (keys.hasMoreElements()) 
		{
			String key = (String)keys.nextElement();
			if (key.startsWith(processorKey))
			{
				String subKey = key.substring(0,key.lastIndexOf("."));  //$NON-NLS-1$
				if (subKey.equals(processorKey) && !key.equals(compositeKey))
					return true;
			}
		}
		return false;
	}
	/**
	 * Marks the operation for the channel context as not answered.
	 * @param channelContext The channel whose operation will be marked.
	 * @throws DSEException In case management of context data values goes 
	 * 	wrong
	 */
	public void markAsNotAnswered(ChannelContext channelContext)
		throws DSEException {
		String compositeKey = this.getCompositeKey(channelContext);
		HtmlRequestData request =
			(HtmlRequestData)this.pendingRequestTable.get(compositeKey);
		if (request != null) {
			// The answered field holds the "not answered" mark: true is what isMarkedAsNotAnswered
			// reports.
			request.answered = true;
		}
	}

	/**
	 * Marks the operation corresponding to the channel context as answered.
	 * @param channelContext The channel whose operation will be marked.
	 * @throws DSEException In case management of context data values goes 
	 * 	wrong
	 */
	public void markAsAnswered(ChannelContext channelContext)
		throws DSEException {
		String compositeKey = this.getCompositeKey(channelContext);
		HtmlRequestData request =
			(HtmlRequestData)this.pendingRequestTable.get(compositeKey);
		if (request != null) {
			// Clearing the field removes the "not answered" mark.
			request.answered = false;
		}
	}

	/**
	 * Removes the requests that have already finished their aging. 
	 */
	protected void removeExpiredRequests() {
		if (this.log.doDebug()){
			this.log.entry();
		}
		try {
			// Hashtable key enumerations are not fail-fast, so removing the current key inside
			// this loop does not throw.
			for (Enumeration keys = this.pendingRequestTable.keys();
				keys.hasMoreElements();
				) {
				String thisKey = (String)keys.nextElement();
				HtmlRequestData next =
					(HtmlRequestData)this.pendingRequestTable.get(thisKey);
				if (next.operCompleteTime != null) {
					if (next.operCompleteTime.before(
						new Date(System.currentTimeMillis()
								- this.ageLimit))) {
						try {
							// Without double-click optimization the operation is always closed.
							// With it, the operation is closed only when the counter is at most 0.
							if(!getDClickOptimization()){
							    next.operation.close();
							}else{
							    if(next.getCounter()<= 0){
							        next.operation.close();
							    }
							    
							}
							

						} catch (Exception e) {
							if (this.log.doError())
								this.log.error(
									"Exception caught when closing the expired operation" //$NON-NLS-1$
										+ " from the pending requests table: " //$NON-NLS-1$
										+ next
										+ 
										"operation: " + next.operation, //$NON-NLS-1$
									e);
						}
						// The entry is removed even when the close was skipped or failed.
						this.pendingRequestTable.remove(thisKey);
					}
				}
			}
		} catch (Exception e) {
			// Any other failure ends the sweep early and is logged only at debug level.
			if (this.log.doDebug()){
				this.log.debug("debug", e); //$NON-NLS-1$
			}				
		}
		if (this.log.doDebug()){
			this.log.exit();
		}
	}

    public Hashtable getPendingRequestTable() throws Exception {
        // This returns the live table that the methods above update, not a copy.
        return pendingRequestTable;
    }

    /**
     * Getter method to get the request timeout property.
     * @return The request waiting timeout, or 180000 if the setting is missing or invalid.
     */
    public static long getReqTimeOut(){
        try {
            // The setting is read again on every call. A missing or non-numeric value gives
            // 180000.
            String timeoutStr = (String)ChannelInitializer.getSettings().getValueAt("HTMLClient.requestWaitingTimeout");
            reqTimeOut = Long.parseLong(timeoutStr);
            if (log.doDebug()){
                log.debug(MessageFormat.format("The request timeout is :{0}", new Object[] { Long.valueOf(reqTimeOut) })); //$NON-NLS-1$
            }           
        }catch(Exception e){
            reqTimeOut = 180000L;
        }
        return reqTimeOut;
    }
    
    // Defaults to true when the setting is missing, unless BTT rewriting is enabled.
    public static boolean getDClickOptimization(){
        try {
            // Any value other than "true", ignoring case, gives false. Only a failure while
            // reading the setting falls back to the default below.
            String dclickStr = (String)ChannelInitializer.getSettings().getValueAt("HTMLClient.doubleClickOptimization");
            doubleClickOptimization = Boolean.parseBoolean(dclickStr);
            if (log.doDebug()){
                log.debug(MessageFormat.format("The HtmlRequestHandler double click optimization is :{0}", new Object[] { Boolean.valueOf(doubleClickOptimization) })); //$NON-NLS-1$
            }           
        }catch(Exception e){
            doubleClickOptimization = true;
            if(CSSessionHandler.isBTTRewritingEnabled())
                doubleClickOptimization = false;
        }
        return doubleClickOptimization;
    }
    
}
