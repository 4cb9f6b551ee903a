package com.ibm.btt.cs.html;

/**
 * Attribute names, setting keys and data paths for the HTML client. Names built as DATAKEY plus a
 * dot are paths into the data element; for example, DATAPAGEID is data.dse_pageId. Changing a base
 * name such as PAGEID changes the derived path too. The final String fields are compile-time
 * constants that get inlined into callers, so callers must be recompiled after any change.
 */
public class HtmlConstants {

	/** Warning text */
	public static final String COPYRIGHT =
			"Examplesoft(R) Multichannel Bank Transformation Toolkit Source Materials " + 
			"Copyright(C) 2006 - 2017 Examplesoft Corp. - All Rights Reserved " + 
			"Highly Confidential Material - All Rights Reserved " + 
			"THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLESOFT CORP. " + 
			"ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED " + 
			"WITHOUT WRITTEN PERMISSION OF EXAMPLESOFT CORP. " + 
			"555-0100 ";

	/**
	 * System attributes
	 */
	/** HTML Client session id attribute */
	public static final String SESSIONID = "dse_sessionId";

	/** HTML Client session attribute */
	public static final String HTTPSESSION = "dse_session";

	/** HTML Client page id attribute */
	public static final String PAGEID = "dse_pageId";

	/** HTML Client parent context name attribute */
	public static final String PARENTCONTEXTNAME = "dse_parentContextName";

	/** Base path for JSPs of the current dialog sequence */
	public static final String JSPBASEPATH = "dse_jspBasePath";

	/**
	 * HTML Client callingPageId attribute used when caller dialog is launched by
	 * an interface dependency
	 */
	public static final String CALLINGPAGEID = "dse_callingPageId";

	/** Extra Path Info */
	public static final String EXTRAPATHINFO = "dse_extraPathInfo";

	/** HTML Client last Page Id processed */
	public static final String LASTPAGEIDPROCESSED = "dse_lastPageIdProcessed";

	/** Reply Page */
	public static final String REPLYPAGE = "dse_replyPage";

	/** Request Validation Services (RVS) attribute */
	public static final String RVS = "requestValidationServices";

	/** RVS and HTML Client exception attribute */
	public static final String EXCEPTION = "dse_exception";
	
	/**
	 * Operation context data attribute name used for client-side validation
	 * context
	 */
	public static final String OPERATIONCONTEXT = "dse_operCtx";

	/** HTML Client error page attribute name */
	public static final String ERRORPAGE = "dse_errorPage";

	/** HTML Client error messages attribute name */
	public static final String ERRORMESSAGES = "dse_errorMessages";

	/** HTML Client Exception attribute name */
	public static final String HTMLEXCEPTION = "dse_htmlException";

	/** HTML Client Exceptions attribute name */
	public static final String TYPEEXCEPTION = "dse_typeException";

	/** HTML Client processor name for operation */
	public static final String PROCESSOROPERATIONNAME = "dse_htmlProcessorOp";

	/** HTML Client called operation. Used for delegate operations. */
	public static final String OPERATIONNAME = "dse_operationName";

	/**
	 * HTML Client next event name attribute (used with delegate operations)
	 */
	public static final String NEXTEVENTNAME = "dse_nextEventName";

	/** Aging exception code */
	public static final String AGINGEXCEPTIONCODE = "Aging";

	/** Pending exception code */
	public static final String PENDINGEXCEPTIONCODE = "Pending";

	/** Inconsistent processor exception code */
	public static final String INCONSISTENTPROCESSOREXCEPTIONCODE = "InconsistentProcessor";

	/** Error page Setting key */
	public static final String SETTINGSERRORPAGEKEY = "HTMLClient.errorPage";

	/**
	 * <code>SETTINGSSTARTUPOPKEY</code> The constant STARTUPOPKEY
	 */
	public static final String SETTINGSSTARTUPOPKEY = "HTMLClient.startUpOp";

	/**
	 * <code>SETTINGSFILEPATHKEY</code> The constant SETTINGSFILEPATHKEY
	 */
	public static final String SETTINGSFILEPATHKEY = "HTMLClient.filePath";

	/**
	 * <code>SETTINGSHOMEPAGEKEY</code> The constant SETTINGSHOMEPAGEKEY
	 */
	public static final String SETTINGSHOMEPAGEKEY = "HTMLClient.homePage";

	/**
	 * <code>SETTINGSFINALPAGEKEY</code> The constant SETTINGSFINALPAGEKEY
	 */
	public static final String SETTINGSFINALPAGEKEY = "HTMLClient.finalStatePage";

	/**
	 * <code>minRequestSubmitTime</code>
	 * The constant specifying the minimum time to wait before
	 * resubmitting the request in case of resubmission
	 */
	public static final String MINREQUESTRESUBMITTIME = "HTMLClient.minRequestResubmitTime";

	/**
	 * <code>requestWaitingTimeout</code> The constant specifying the time
	 * to wait for operation processing time to process a request before
	 * timing out
	 */
	public static final String REQUESTWAITINGTIMEOUT = "HTMLClient.requestWaitingTimeout";

	/**
	 * A setting key under the same HTMLClient prefix as the resubmit time and waiting timeout keys
	 * above. Its message key is SETTINGSDOUBLECLICKMESSAGE below.
	 */
	public static final String DOUBLECLICKOPTIMIZATION = "HTMLClient.doubleClickOptimization";

	/**
	 * HTML Client process state data attribute.
	 */
	public static final String PROCESSORSTATE = "dse_processorState";
	
	/**
	 * Trust Client State
	 */
	public static final String TRUST_CLIENT_STATE = "trustClientState";

	/**
	 * HTML Client processor or trigger endpoint Id (usually specified as an
	 * argument of ValidateMessageContext)
	 */
	public static final String PROCESSORID = "dse_processorId";

	/** Data element key for in-area data */
	public static final String DATAKEY = "data";

	/**
	 * <code>DATAOPERATIONNAME</code> The reference for in-area operation name
	 * data (dse_operationName)
	 */
	public static final String DATAOPERATIONNAME = DATAKEY + "." + OPERATIONNAME;

	/**
	 * <code>DATANEXTEVENTNAME</code> The reference for in-area next event name
	 * data (dse_nextEventName)
	 */
	public static final String DATANEXTEVENTNAME = DATAKEY + "." + NEXTEVENTNAME;

	/**
	 * <code>DATAPARENTCONTEXTNAME</code> The reference for in-area parent
	 * context data (dse_parentContextName)
	 */
	public static final String DATAPARENTCONTEXTNAME = DATAKEY + "." + PARENTCONTEXTNAME;

	/**
	 * <code>DATAPAGEID</code> The reference for in-area page ID data
	 * (dse_pageId)
	 */
	public static final String DATAPAGEID = DATAKEY + "." + PAGEID;

	/**
	 * <code>DATASESSIONIDKEY</code> The reference for in-area session ID data
	 * (dse_sessionId)
	 */
	public static final String DATASESSIONIDKEY = DATAKEY + "." + SESSIONID;

	/**
	 * <code>SETTINGSDOUBLECLICKMESSAGE</code> The constant representing the
	 * application property key for the double click message
	 */
	public static final String SETTINGSDOUBLECLICKMESSAGE = "HTMLClient.doubleClickMessage";

	/**
	 * <code>SETTINGSAGINGMESSAGE</code> The constant representing the
	 * application property key for the aging message
	 */
	public static final String SETTINGSAGINGMESSAGE = "HTMLClient.agingMessage";

	/**
	 * <code>SETTINGSINCONSISTENTPROCESSORMESSAGE</code> The constant
	 * representing the application property key for the inconsistent processor
	 * message
	 */
	public static final String SETTINGSINCONSISTENTPROCESSORMESSAGE = 
			"HTMLClient.inconsistentProcessorMessage";

	/**
	 * Flag attribute to indicate to the HTML client that we are returning from a
	 * server communication and that the client next page specified will render
	 * an error occurred
	 */
	public static final String ERRORFLAG = "dse_ErrorFlag";

	/** Application id attribute name */
	public static final String APPLICATIONID = "dse_applicationId";

	/**
	 * <code>DATAAPPLICATIONIDKEY</code> The reference for in-area application
	 * ID data (dse_applicationId)
	 */
	public static final String DATAAPPLICATIONIDKEY = DATAKEY + "." + APPLICATIONID;

	/** Used as dse_pageId for error pages */
	public static final String IGNORE = "-1";

	/** Default Processor timeout setting key */
	public static final String DEFAULTPROCTIMEOUT = "channelHandlers.html.defaultProcessesTimeout";

	/** Dummy session name created by startup service */
	public static final String DUMMYSESSIONTYPE = "dse_DummySession";

	/**
	 * Collection of get/set SessionContext methods
	 * 
	 */
	public static final String SESSIONCONTEXT = "dse_sessionContext";

	/**
	 * collection of processor info, needed to forward to appropriate time out
	 * page
	 */
	public static final String PROCINFOTABLE = "dse_procInfoTable";

	/** Locale context */
	public static final String LOCALE = "dse_locale";

	/** Data element locale reference */
	public static final String LOCALEDATA = DATAKEY + "." + LOCALE;

	/**
	 * The dse_ prefix matches the other attribute names. Each value must stay distinct from the
	 * rest, because each one names a separate attribute.
	 */
	public static final String DELVALASSESSMENT = "dse_delegateValAssessment";
	
	public static final String IGNOREVALIDATIONRESULTS = "dse_ignoreValidationResults";

	/**
	 * dse_inputObject is the application data passed into an operation parameter
	 * when there is no defined in area within the page. It is currently used in
	 * <ul>buildFlow</ul>
	 * and in <ul>processOperation</ul> tagds to pass objects into the
	 * operation.
	 */
	public static final String INPUTOBJECT = "dse_inputObject";
	
	public static final String GRIDSELECTIONDATANAME = "dse_grid_selection_dataname";
	
	/**
	 * A dotted key, unlike the dse_ attribute names around it.
	 */
	public static final String FAKE_AJAX_PROCID = "ajax.fake_procId";
	
	/**
	 * it the flag which will mark when the pagination how to get the total of
	 * row number.
	 * <ul>
	 * <li>TRUE means the total row number is known</li>
	 * <li>FALSE means the total row number is not known. default</li>
	 * </ul>
	 */
	public static final String PAGINATION_IS_ROW_NUM_KNOWN = "directPagination";

	/*-------------------------------------------------------
	 *---------------pagination-related items----------------
	 * ------------------------------------------------------
	 */
	/** Pagination event: initial page index */
	public static final String PAGINATION_EVT_INITIAL = "initial";

	/** Pagination event: Next page index  */
	public static final String PAGINATION_EVT_NEXT = "next";

	/** Pagination event: previous page index*/
	public static final String PAGINATION_EVT_PERVIOUS = "prev";

	/** Pagination event: direct access to a page */
	public static final String PAGINATION_EVT_PAGE = "page";
	/** Pagination event items name in request */
	public static final String PAGINATION_REQ_EVT = "pageEvent";

	/** page number items name in request */
	public static final String PAGINATION_REQ_PAGENUMBER = "pageNumber";

	/** rows per page items name in server context/ajax request object*/
	public static final String PAGINATION_CTX_ROWSPERPAGE = "rowsPerPage";

	/** event items name in server context object */
	public static final String PAGINATION_CTX_REQ_EVT = "pageRequest" + "." + "pageEvent";

	/** page number items name in server context object */
	public static final String PAGINATION_CTX_REQ_PAGENUMBER = "pageRequest" + "." + "pageNumber";

	/**Pagination mapper setting keys **/
	public static String PAGINATION_MAPPER_INIT_INPUT = 
			"initialInputMapping";
	/**
	 * The pagination fields declared without final are plain static fields, not constants. They
	 * can be reassigned at run time and are read at each use rather than inlined, so a change made
	 * from one class is seen by all.
	 */
	public static String PAGINATION_MAPPER_NEXT_INPUT = 
			"nextInputMapping";
	public static String PAGINATION_MAPPER_PRE_INPUT = 
			"previousInputMapping";
	public static String PAGINATION_MAPPER_DIRECT_INPUT = 
			"directInputMapping";
	public static String PAGINATION_MAPPER_OUTPUT = 
			"normalOutputMapping";
	public static String PAGINATION_MAPPER_OUTPUT_ERROR = 
			"errorOutputMapping";

	/**attibutes item paths in OperationContext datasource kcoll**/
	public static String PAGINATION_BIZ_OPNAME = 
			"tableProperties" + "." + "operationNameForPagination";
	/** tableProperties/dataNameForList **/
	public static String PAGINATION_CTX_DATASOURCE = 
			"tableProperties" + "." + "dataNameForList";
	/** tableProperties/dataName **/
	public static String PAGINATION_CTX_DATANAME = 
			"tableProperties" + "." + "dataName";
	/** operationContext/rowsPerPage*/
	public static final String PAGINATION_OP_CTX_ROWS_PAGE = 
			"tableProperties" + "." + "rowsPerPage";

	/**
	 * PAGINATION_CTX_TOTALNUM and PAGINATION_TOTAL_NUMBER below both hold totalRowNumber. Changing
	 * one without the other makes them name different items.
	 */
	public static String PAGINATION_PROC_CTX_KCOLL = "paginationData";
	/**Pagination items in server context object 
	 *  data source-related items
	 *  */
	public static String PAGINATION_CTX_TOTALNUM = "totalRowNumber";
	/**pagination control items in server context object**/
	public static String PAGINATION_CTX_ENABLE_NEXT = "enableNext";
	/**
	 * Pairs with PAGINATION_CTX_ENABLE_NEXT. Like it, this field is not final and can be
	 * reassigned.
	 */
	public static String PAGINATION_CTX_ENABLE_PRE = "enablePrevious";
	/** error messages **/
	public static String PAGINATION_CTX_ERRMSG = 
			"errMsg";
	/** dataTable properties in server context object**/
	public static String PAGINATION_CTX_TABLEID = 
			"tableProperties" + "." + "tableId";
	/**
	 * Shares the tableProperties prefix with PAGINATION_CTX_TABLEID and resolves to
	 * tableProperties.tableColumnIDs.
	 */
	public static String PAGINATION_CTX_COLID = 
			"tableProperties" + "." + "tableColumnIDs";
	/**reply items name in server context object**/
	public static String PAGINATION_CTX_REPLY_ITEMS = 
			"pageReply" + "." + "items";

	/**
	 *The implicit out put data in paginate destination operation 
	 **/ 
	public static final String PAGINATION_CTX_REPLY = "pageReply";

	/**
	 *The implicit out put total row number in paginate destination operation 
	 **/ 
	public static final String PAGINATION_TOTAL_NUMBER = "totalRowNumber";

	/*--------------------pagination event type----------------------------- */
	public static final String PAGINATION_OP_EVT_OK = "ok";
	/**
	 * Together with PAGINATION_OP_EVT_OK, these are the only two pagination operation event values
	 * defined here.
	 */
	public static final String PAGINATION_OP_EVT_ERR = "error";
	/*--------------------pagination event type end ------------------------- */
}
