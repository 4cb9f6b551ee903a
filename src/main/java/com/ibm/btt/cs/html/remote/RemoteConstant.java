/*
 * Holds the string keys and names shared by the remote flow classes: settings paths, request data
 * fields, servlet names and a JSP name. Several are built from others. REMOTE_PARENT_ENVDATA_KEY
 * is REMOTE_PARENT_ENVDATA plus ".request.data", IN_REMOTE_CALL_KEY is REMOTE_FLOW_ID prefixed
 * with "data.", and REMOTE_STARTUP_OP is REMOTE_CHANNEL_DEVICE_TYPE plus ".startUpOp". Renaming
 * one of these means updating the others that repeat it.
 */
package com.ibm.btt.cs.html.remote;

public class RemoteConstant {
    public static final String COPYRIGHT = "Acme(R) Multichannel Bank Transformation Toolkit " + ///$NON-NLS-1$    
            "Source Materials " + ///$NON-NLS-1$
            "Copyright(C) 2011 - 2017 Acme Software Ltd. - " + ///$NON-NLS-1$
            "All Rights Reserved "+ ///$NON-NLS-1$
            "Highly Confidential Material - "+ ///$NON-NLS-1$
            "All Rights Reserved "+ ///$NON-NLS-1$
            "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED "+ ///$NON-NLS-1$ 
            "WORK OF ACME SOFTWARE LTD. ALL RIGHTS RESERVED. NO MATERIAL "+ ///$NON-NLS-1$ 
            "FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT "+ ///$NON-NLS-1$ 
            "WRITTEN PERMISSION OF ACME SOFTWARE LTD. "+ ///$NON-NLS-1$ 
            "555-010-0100 "; ///$NON-NLS-1$ 
    
	public final static String REMOTE_REQ_URL_VAR = "remoteProjectURL";
	public final static String REMOTE_REQ_SERVLET = "RemoteFlowReqServlet";
	public final static String HTML_REQ_SERVLET = "Request";
	public final static String REMOTE_PARENT_URL="dse_remote_parent_URL";
	public final static String REMOTE_PARENT_AJAXURL="dse_remote_parent_AjaxURL";
	public final static String REMOTE_PARENT_ENVDATA ="dse_remote_parent_envdata";
	public final static String REMOTE_PARENT_ENVDATA_KEY ="dse_remote_parent_envdata.request.data";
	public final static String START_REMOTE_FLAG ="dse_startRemoteFlag";		
	public final static String REMOTE_REDIRECT_JSP ="remoteBTT_Redirect.jsp";
	public final static String IN_REMOTE_CALL_KEY = "data.dse_remoteFlowID" ;
	public final static String REMOTE_STARTUP_OP = "remoteBTTApp.startUpOp";		
    /**
     * RemoteChannelDriver uses this value both as the settings key it must find and as the device
     * type it assigns, so the channel settings need an entry with exactly this name.
     */
    public static final String REMOTE_CHANNEL_DEVICE_TYPE = "remoteBTTApp"; 
    
    public static final String REMOTE_INPUT_MAPPER="dse_remoteFlow_inputMapper";
    public static final String REMOTE_URL="dse_RemoteSubFlow_URL";
    public static final String REMOTE_FLOW_ID="dse_remoteFlowID";
   
    public static final String REMOTE_CONTEXT_JSON="dse_remoteContextJson"; 

}
