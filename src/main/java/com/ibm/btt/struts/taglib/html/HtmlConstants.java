package com.ibm.btt.struts.taglib.html;

/**
<p>This class contains all the constants that need to be kept for the HTML
version of the DSE framework.  For example, any form elements that should
begin with <b>"dse_"</b> should be placed here.  Items such as settings
property keys are here as well.</p>
 */
public class HtmlConstants {
    public static final String COPYRIGHT = "EXAMPLE(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2005 - 2017 Example Vendor Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR CORP. 555-010-0100 ";


    // Used to fetch the SESSIONID from the Request
    public static final String SESSIONID = "dse_sessionId";

    // The base CTC header name for this client.
    public static final String COMPID = "#HTML";
    
    // The httpsession value in the data structure
    public static final String HTTPSESSION = "dse_session";

    // Used to fetch the PAGEID from the BaseHandlerTag
    public static final String PAGEID = "dse_pageId";

    // Used to fetch the PARENTCONTEXTID from the BaseHandlerTag
    public static final String PARENTCONTEXTNAME = "dse_parentContextName";

    // Base path for this user in the user context
    public static final String JSPBASEPATH = "dse_jspBasePath";

    //  The page id of the page that caused this event
    public static final String CALLINGPAGEID="dse_callingPageId";

    //  The new page id that is being processed now.
    public static final String EXTRAPATHINFO="dse_extraPathInfo";

    // Last fully formed page id for comparison
    public static final String LASTPAGEIDPROCESSED = "dse_lastPageIdProcessed";

    // The Reply Page used to indicate which page to return page content back to
    // for processing.
    public static final String REPLYPAGE="dse_replyPage";

    // The RequestValidationServices in the datamodel used to run validation on
    // DataCollections
    public static final String RVS="requestValidationServices";

    // The exception entry in the DataCollection that is sent back to an HTML page
    public static final String EXCEPTION="dse_exception";

    // The OperationContext in the datamodel
    public static final String OPERATIONCONTEXT="dse_operCtx";

    // The name of the key that is used to find the error page information.
    public static final String ERRORPAGE = "dse_errorPage";

    // The key name that holds the error messages.
    public static final String ERRORMESSAGES = "dse_errorMessages";
    
    // Key for special HTML exceptions.
    public static final String HTMLEXCEPTION = "dse_htmlException";
    
    // Exception type key and related operation and exception code names
    public static final String TYPEEXCEPTION = "dse_typeException";
    public static final String PROCESSOROPERATIONNAME = "dse_htmlProcessorOp";
 
    public static final String NEXTEVENTNAME = "dse_nextEventName";
    public static final String OPERATIONNAME = "dse_operationName";
    public static final String AGINGEXCEPTIONCODE = "Aging";
    public static final String PENDINGEXCEPTIONCODE = "Pending";
    public static final String INCONSISTENTPROCESSOREXCEPTIONCODE ="InconsistentProcessor";

    // constant values used to load up the Settings object.
    public static final String SETTINGSERRORPAGEKEY = "HTMLClient.errorPage";
    public static final String SETTINGSSTARTUPOPKEY = "HTMLClient.startUpOp";
    public static final String SETTINGSFILEPATHKEY = "HTMLClient.filePath";
    public static final String SETTINGSHOMEPAGEKEY = "HTMLClient.homePage";
    public static final String SETTINGSFINALPAGEKEY = "HTMLClient.finalStatePage";
    public static final String MINREQUESTRESUBMITTIME = "HTMLClient.minRequestResubmitTime";
    
    // This is the subkey used for the data element that tracks our DSE data model's current state..
    // so the CTC handler knows what to pass along..
    public static final String PROCESSORSTATE = "dse_processorState";
    public static final String PROCESSORID = "dse_processorId";

    // The base data route key
    public static final String DATAKEY = "data";

    // The various keys we need to have within our DataCollection
    public static final String DATAOPERATIONNAME = "data.dse_operationName";
    public static final String DATANEXTEVENTNAME = "data.dse_nextEventName";
    public static final String DATAPARENTCONTEXTNAME = "data.dse_parentContextName";
    public static final String DATAPAGEID = "data.dse_pageId";
    public static final String DATASESSIONIDKEY = "data.dse_sessionId";
    
    // This logical key name is used when specifying the message properties for the double-click message
    public static final String SETTINGSDOUBLECLICKMESSAGE = "HTMLClient.doubleClickMessage";
    
    // This logical key name is used when specifying the message properties for the intervening 
    // exception message.  This message may be used to display the fact that our page aged between the
    // time we showed it to the user and the time we received the user's selections back on the form.
    public static final String SETTINGSAGINGMESSAGE="HTMLClient.agingMessage";
    public static final String SETTINGSINCONSISTENTPROCESSORMESSAGE="HTMLClient.inconsistentProcessorMessage";
    
    // The names of the error page variables as reserved in the servlet context
    public static final String ERRORFLAG = "dse_ErrorFlag";
    
     
    // Keys for the applicationId token.
    public static final String APPLICATIONID = "dse_applicationId";
    public static final String DATAAPPLICATIONIDKEY = "data.dse_applicationId";
    
    
    public static final String IGNORE = "-1";

    // This value represents an override value for all browser processors to use when interacting with
    // thread pool.
    public static final String DEFAULTPROCTIMEOUT = "channelHandlers.html.defaultProcessesTimeout";

    // carries the dummy session id
    public static final String DUMMYSESSIONTYPE= "dse_DummySession";
    
    // carries the session context
    public static final String SESSIONCONTEXT= "dse_sessionContext";
    
    // holds the current proc info table while waiting on processContext
    public static final String PROCINFOTABLE = "dse_procInfoTable";
    
    // location to hold the users locale passed in from the client
    public static final String LOCALE = "dse_locale";
    public static final String LOCALEDATA = "data.dse_locale";
    
    // used to exact the returned validation assessment from the HTMLProcessContext
    public static final String DELVALASSESSMENT = "dse_delegateValAssessment";
    public static final String IGNOREVALIDATIONRESULTS = "dse_ignoreValidationResults";
    
    // holds the form object holding the user submitted data
    public static final String INPUTOBJECT="dse_inputObject";
       

}
